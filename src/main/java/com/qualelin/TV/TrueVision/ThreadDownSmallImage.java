/*
 * Fetches one small index image by ID on a pool thread and hands it to a Handler, which files it
 * by tag into the view's small-image strip. It tries `tvCache` first, then an online search. It
 * rechecks the manager's cancel flag before each step. A null bitmap or any exception ends the
 * task without a message.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;

class ThreadDownSmallImage extends Thread  {


	String imageID;
	PicDownManager thisManager;
	int imageTag;

    //构造方法
	public ThreadDownSmallImage(String imageID, int tag, PicDownManager manager) {

		this.imageID = imageID;
		thisManager = manager;
		imageTag = tag;
		
	}


	public void run() {
		Bitmap bm = null;
		Message msg = new Message();
		msg.what = imageTag;
		try {
			if(thisManager.cancelDownThread==true){
				return;
			}
			else if (TrueVision.tvCache.contains(imageID,0, 0, 0, 2)) {
				
				if(thisManager.cancelDownThread==true){
					return;
				}
				bm = TrueVision.tvCache.get(imageID,0, 0, 0, 2);	
				msg.obj = bm;
				handlerGetImage.sendMessage(msg);
				return;
			} else {
				
				if(thisManager.cancelDownThread==true){
					return;
				}
				bm = LDViewManager.searchImagebyid(imageID, 0, 0, 0,
						DataTypeEnum.onLine_Type);

				
				if (bm == null) {
					return;
				} 
				else if (!thisManager.cancelDownThread) {
					msg.obj = bm;
					handlerGetImage.sendMessage(msg);					
				}
			
				else {					
					return;
				}
			}
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Created in the field initializer, so it is tied to the Looper of the thread that constructs
	 * the task; the view updates below run on that thread, not the pool thread.
	 */
	private  Handler handlerGetImage = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			Bitmap bm = (Bitmap) msg.obj;
			// Tag 1 sets the left image, 2 the right and 0 the middle; each then calls
			// `getAllImageInCur` on the view, and other tags are ignored.
			if (msg.what ==1) {
				thisManager.thisView.smallImage.setLeftBm(bm);
				try {
					thisManager.thisView.getAllImageInCur();
				} catch (TrueMapException ex) {
					ex.printStackTrace();
				}
			} else if (msg.what == 2) {
				thisManager.thisView.smallImage.setRightBm(bm);
				try {
					thisManager.thisView.getAllImageInCur();
				} catch (TrueMapException ex) {
					ex.printStackTrace();
				}
			} else if (msg.what == 0) {
				thisManager.thisView.smallImage.setMiddleBm(bm);
				try {
					thisManager.thisView.getAllImageInCur();
				} catch (TrueMapException ex) {
					ex.printStackTrace();
				}
			}

		}
	};

}
