/*
 * Tile worker: it pops row, column and zoom entries from the manager's shared stack until the
 * stack is empty. For each entry it records the tile in the manager's `partImageList`, takes the
 * bitmap from `tvCache` or from an online search, and adds it to the view's part image list. When
 * `downInRectImg` returns, `run` posts message 1 to a Handler, which reports completion to the
 * view through `getCutImageComplete`. The manager's cancel flag is checked between almost every
 * step, and a true value makes the worker return early.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImageRowCol;
import com.qualelin.TV.Listeners.ImageGetListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Stack;

public class ThreadDwonCutImage extends Thread implements ImageGetListener {

	private TrueVisionOnline thisView;
	
	private PicDownManager thisManager;
	
	private ImageGetListener downCutImage;
	
	public HttpURLConnection conn;
	
	//构造方法
	public ThreadDwonCutImage (TrueVisionOnline thisView,PicDownManager manager){
		this.thisView=thisView;
		thisManager=manager;
		// Each worker constructed raises the manager's thread count.
		thisManager.threadConut++;
		// Completion is reported to the view.
		downCutImage=thisView;
	}
	
	//下载需要的瓦片
	void downInRectImg() throws TrueMapException{
				
		//需要的行列号
		Bitmap bm = null;
		
        // Taken once, so if the manager replaces `needToImageList` later, this worker keeps
        // draining the stack it started with.
        Stack<ImageRowCol>imageRowColList = thisManager.needToImageList;
        
        //栈不为空
        while(!imageRowColList.isEmpty()){
            
            //拉出栈顶
            ImageRowCol newImageRowCol;
            // Another worker may pop the last tile between the test above and this pop.
            synchronized (imageRowColList) {
                if (imageRowColList.isEmpty()) {
                    break;
                }
                newImageRowCol = imageRowColList.pop();
            }
            
            int i = newImageRowCol.getRow();
            int j = newImageRowCol.getCol();
            int zoom = newImageRowCol.getZoom();
            String imageID = newImageRowCol.getImageID();
			
			// Zoom 0, row 0, column 0 ends this worker only; the tiles left on the stack stay
			// there for the other workers.
			if (zoom == 0 && i == 0 && j == 0) {
				//第0级0行0列时结束下载
				return ;
			}
			
			//判断需要下载的瓦片是否已经包含在partImageList中
			ArrayList<ImageRowCol> partImageList=thisManager.partImageList;
			// Matched on ID equality plus zoom, row and column; the tile is recorded before its
			// bitmap is obtained.
			boolean isBeContain=false;
			
			int partImageListSize =partImageList.size();
			for (int i2=0;i2<partImageListSize;i2++){
				ImageRowCol thisImageRowCol=partImageList.get(i2);
				boolean imageEqual=thisImageRowCol.getImageID().equals(imageID);
				boolean zoomEqual=thisImageRowCol.getZoom()==zoom;
				boolean rowEqual=thisImageRowCol.getRow()==i;
				boolean colEqual=thisImageRowCol.getCol()==j;
				if(imageEqual&&zoomEqual&&rowEqual&&colEqual){
					isBeContain=true;
					break;
				}
			}
			
			//如果没有包含,则加到partImageList现有项最后
			if(!isBeContain){
				thisManager.partImageList.add(newImageRowCol);
			}

			
			if(thisManager.cancelDownThread){
				return;
			}
		else if (TrueVision.tvCache.contains(imageID, i, j, zoom, 2)) {
			
		
			if(thisManager.cancelDownThread){
				return;
			}
			bm = TrueVision.tvCache.get(imageID, i, j, zoom, 2);
				
				if(thisManager.cancelDownThread){
					return;
				}
			ImageRowCol imageRowCol = new ImageRowCol(thisView.getContext());
			imageRowCol.setZoom(zoom);
			imageRowCol.setCol(j);
			imageRowCol.setRow(i);
			imageRowCol.setImageID(imageID);
			imageRowCol.setBm(bm);
			
				
				if(thisManager.cancelDownThread){
					return;
				}
			thisView.getPartImageList().addPartImage(imageRowCol);
			
				if(thisManager.cancelDownThread){
					return;
				}
			} else {						
				if(thisManager.cancelDownThread){
					return;
				}
			
			// The online search takes zoom before row and column, unlike the cache key above.
			bm = LDViewManager.searchImagebyid(imageID, zoom, i, j,DataTypeEnum.onLine_Type);
					
				if(thisManager.cancelDownThread){
					return;
				}
			
			if (bm != null) {		
					
					if(thisManager.cancelDownThread){
						return;
					}
					
				ImageRowCol imageRowCol = new ImageRowCol(thisView.getContext());
				imageRowCol.setZoom(zoom);
				imageRowCol.setCol(j);
				imageRowCol.setRow(i);
				imageRowCol.setImageID(imageID);
				imageRowCol.setBm(bm);
						
					if(thisManager.cancelDownThread){
						return;
					}
				thisView.getPartImageList().addPartImage(imageRowCol);
					
					if(thisManager.cancelDownThread){
						return;
					}
				
			 } else {
				 // No bitmap: the tile is skipped and the next one is popped.
				 continue;
			 }		
			}
		}			
	}
	
	/**
	 * Created at construction, so it is tied to the constructing thread's Looper and the view
	 * callback runs there.
	 */
	private Handler handlerCutImageComplete = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				downCutImage.getCutImageComplete(true,null,null);
			} 

		}
	};
	
	public void run (){


				try {
					downInRectImg();
					// Also sent when `downInRectImg` returned because of cancellation; only an
					// exception skips it.
					handlerCutImageComplete.sendEmptyMessage(1);
				} catch (Exception e) {

				}
	
	}


	/**
	 * The listener methods are implemented with empty bodies.
	 */
	@Override
	public void getStationComplete(boolean isOk,String info, TrueMapException ex) {
		
	}


	@Override
	public void getSmallImageComplete(boolean isOk, String imageID,
			TrueMapException ex) {
		
	}


	@Override
	public void getCutImageComplete(boolean isOk, String imageID,
			TrueMapException ex) {
		
	}


	@Override
	public void getCamerasComplete(boolean isOk, TrueMapException ex) {
		
	}

}
