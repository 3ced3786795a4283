/*
 * Fetches panorama imagery over the network, choosing the request by the renderer's current model
 * type. A TrueMapException is printed, and the method returns whatever it had built, which may be
 * null. A model type that is neither cube nor sphere also gives null.
 */
package com.qualelin.panorama.io;

import android.graphics.Bitmap;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByHttp;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.panorama.frame.PanoramaRenderer;

@SuppressWarnings("unused")
public class panoramaDataIOOnLine {
	
	
	public panoramaDataIOOnLine(){}
	
	
	/**
	 * Cube mode takes the image set from LDViewManager. Sphere mode fetches tile 0,0,0 and keeps
	 * its top half as a single bitmap, recycling the fetched one.
	 */
	public static Bitmap[] getZeroLevelImgByIDOffLine(String id){
		
		Bitmap[] bmpRet = null;
		
		try {
			if(PanoramaRenderer.mMode == PanoramaRenderer.MODEL_TYPE_CUBE){
			bmpRet = LDViewManager.searchImagebyid(id);
			}
			else if(PanoramaRenderer.mMode == PanoramaRenderer.MODEL_TYPE_SPHERE){
				bmpRet = new Bitmap[1];
				bmpRet[0] = GetInfoByHttp.GetImageTileByImageID(id, 0, 0, 0);
				bmpRet[0] = panoramaDataIOOffLine.cutBitmap(bmpRet[0], 1f, 0.5f);
			}
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		
		return bmpRet;
	}
	
	public static Bitmap getTileImg(String id,int row,int col,int level){
		Bitmap bmpRet = null;
		
		int zoomScale = 0;
		
		// The zoom value passed on is 3 for cube, 4 for sphere, and stays 0 otherwise.
		if(PanoramaRenderer.mMode == PanoramaRenderer.MODEL_TYPE_CUBE){
			zoomScale = 3;
		}
		else if(PanoramaRenderer.mMode == PanoramaRenderer.MODEL_TYPE_SPHERE){
		    zoomScale = 4;
		}
		
	    try {
	    	bmpRet = LDViewManager.searchImagebyid(id, zoomScale, row, col,
					DataTypeEnum.onLine_Type);
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		
		
		
		return bmpRet;
	}
}
