/*
 * Runs a loop that, on each pass, packs the pending tile positions into a new TileGetRunable,
 * hands it to a three-thread pool and then waits on the shared static lock. The next batch is
 * dispatched only after another thread calls notify on that lock, and the loop ends only after
 * mbIsExit is set false and the lock is notified. Any exception, including an interrupt during the
 * wait, ends the loop and posts TileGetStartFailure to the handler.
 */
package com.qualelin.panorama.frame;

import android.os.Handler;
import android.os.Message;

import com.qualelin.panorama.io.panoramaDataIOOffLine;
import com.qualelin.panorama.io.tileParamCalcu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TileGetStartRunable implements Runnable {

	public int countThread = 3;
	public ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors
			.newFixedThreadPool(this.countThread);

	/**
	 * True means keep looping; setExitThread and endThread both set it false, which the loop sees
	 * only after it wakes from the wait.
	 */
	public boolean mbIsExit = true;
	/**
	 * Static, so every instance shares one lock.
	 */
	protected static byte[] lock = new byte[0];

	public void setExitThread() {
		mbIsExit = false;
	}

	public TileGetStartRunable() {

	}

	public static int TileGetStartSuccess = 0;
	public static int TileGetStartFailure = 1;
	public static int TileGetStartEnd = 2;

	public static TileGetStartRunable getRunable() {
		TileGetStartRunable runable = new TileGetStartRunable();
		return runable;
	}

	public panoramaDataIOOffLine.TileFileInfo mTileInfo = null;

	public void setTileInfo(panoramaDataIOOffLine.TileFileInfo info) {
		mTileInfo = info;
	}

	public Handler handlerTileGet;

	public void setHandlerTileGet(Handler hd) {
		handlerTileGet = hd;
	}

	public void endThread() {
		mbIsExit = false;
	}

	public void startThread() {
		mbIsExit = true;
	}

	public int mLevel = 4;

	public List<tileParamCalcu.Position> mLstPos = new ArrayList<tileParamCalcu.Position>();
	public int type;

	public void setPositionLst(List<tileParamCalcu.Position> lst, int t) {
		mLstPos.addAll(lst);
		type = t;
	}

	public void setLevel(int value) {
		mLevel = value;
	}

	public void run() {
		try {
			while (mbIsExit) {
				synchronized (lock) {
					TileGetRunable tileGet = new TileGetRunable();
					tileGet.setTileInfo(mTileInfo);
					// The worker copies the positions before the list is cleared, so the batch it
					// gets does not change.
					tileGet.setPositionLst(mLstPos, type);
					tileGet.setLevel(mLevel);
					tileGet.setHandlerTileGet(handlerTileGet);
					mLstPos.clear();
					Thread thd = new Thread(tileGet);
					// The pool calls this Thread's run directly, which runs the TileGetRunable;
					// the Thread object itself is never started.
					executor.execute(thd);
					// Releases the lock while waiting, which lets other threads take it to add
					// positions and then notify.
					lock.wait();
				}
			}
		}
		catch (Exception ex) {
			Message msgEnd = Message.obtain(null, TileGetStartFailure, null);
			handlerTileGet.sendMessage(msgEnd);
		}
	}
}
