/*
 * A Runnable that loads a list of tiles at one level and posts each loaded bitmap to a Handler as
 * a message whose what is 0, arg1 row, arg2 col and obj the bitmap. Tiles that come back null or
 * throw are skipped silently, and when type is 1 a final TileGetStartEnd message marks the batch
 * as done.
 */
package com.qualelin.panorama.frame;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.qualelin.panorama.io.panoramaDataIO;
import com.qualelin.panorama.io.panoramaDataIOOffLine;
import com.qualelin.panorama.io.tileParamCalcu;

import java.util.ArrayList;
import java.util.List;

public class TileGetRunable implements Runnable {
	public int row = 0;
	public int col = 0;
	public static int TileGetStartSuccess = 0;
	public static int TileGetStartFailure = 1;
	public static int TileGetStartEnd = 2;

	public int mLevel = 0;

	public panoramaDataIOOffLine.TileFileInfo mTileInfo;

	public void setLevel(int value) {
		mLevel = value;
	}

	public void setTileInfo(panoramaDataIOOffLine.TileFileInfo info) {
		mTileInfo = info;
	}

	public Handler handlerTileGet;

	public void setHandlerTileGet(Handler hd) {
		handlerTileGet = hd;
	}

	public List<tileParamCalcu.Position> mLstPos = new ArrayList<tileParamCalcu.Position>();
	public int type;

	public void setPositionLst(List<tileParamCalcu.Position> lst, int t) {
		type = t;
		// Copies the given positions into this object's own list, so the caller may clear its list
		// afterwards.
		mLstPos.addAll(lst);
	}

	public void run() {
		try {
			for (int i = 0; i < mLstPos.size(); i++) {
				// These locals hide the row and col fields, which are never set here.
				int row = mLstPos.get(i).row;
				int col = mLstPos.get(i).col;
				int iRet = TileGetStartSuccess;
				Bitmap tileBmp = null;
				try {
					tileBmp = panoramaDataIO.getTileImg(mTileInfo, row, col,
							mLevel);
					if (tileBmp != null) {
						Message msgEnd = Message.obtain(null, iRet, row, col,
								tileBmp);
						handlerTileGet.sendMessage(msgEnd);
					}
				}
				catch (Exception ex) {
				}
			}
			// Emptied after the batch so reusing this object does not reload the same tiles.
			mLstPos.clear();
			if (type == 1) {
				Message msgEnd = new Message();
				msgEnd.what = TileGetStartEnd;
				handlerTileGet.sendMessage(msgEnd);
			}
		}
		catch (Exception ex) {
		}

	}
}
