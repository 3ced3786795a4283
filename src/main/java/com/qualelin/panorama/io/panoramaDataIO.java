/*
 * Routes image requests to the offline or online loader according to the static IO_MODE, which
 * starts in offline mode. For offline loading it also chooses between the single-panorama file
 * layout and the tiled layout. Callers set the mode, the offline path and the single-panorama flag
 * before asking for zero-level images or tiles.
 */
package com.qualelin.panorama.io;

import android.graphics.Bitmap;

public class panoramaDataIO {
	
	public static final int OnLineMode = 0;
	public static final int OffLineMode = 1;
	
	public static boolean IsSinglePano = false;
	
	/** 
	* @Fields IO_MODE : 加载方式:0为联网，1为离线加载
	*/ 
	public static int IO_MODE = OffLineMode;

	/**
	 *@指定加载方式:0为联网加载,1为离线加载
	 *@ 
	 * mode 
	 */
	public static void setIOMode(int mode){
		IO_MODE = mode;
	}
	public static int getIOMode(){
		return IO_MODE;
	}
	
	/**
	 *@指定离线加载路径
	 *@ 
	 * path 
	 */
	public static void setOffLineImgPath(String path){
		// The tile-file reader and the database helper both take their base directory from this
		// one path.
		panoramaDataIOOffLine.mStrDataBasePath = path;
		dbManager.setDataPath(path);
	}
	public static void setIsSinglePanorama(boolean value){
		IsSinglePano = value;
	}
	public static Bitmap[] getZeroLevelImgById(String id){
		if(IO_MODE==OffLineMode  ){
			// The offline branch returns a one-element array; a mode value that is neither
			// constant gives null.
			Bitmap[] bmpRet = new Bitmap[1];
			if(IsSinglePano){
				bmpRet[0] = panoramaDataIOOffLine.getSPZeroLevelImgByIDOffLine(id);
			}else{
				bmpRet[0] = panoramaDataIOOffLine.getZeroLevelImgByIDOffLine(id);
			}
			return bmpRet;
		}else if(IO_MODE==OnLineMode){
			return panoramaDataIOOnLine.getZeroLevelImgByIDOffLine(id);
		}
		
		return null;
	}
	
	public static Bitmap getTileImg(panoramaDataIOOffLine.TileFileInfo info,int row,int col,int level){
		if(IO_MODE == OffLineMode){
			return panoramaDataIOOffLine.getTileImg(info, row, col, level);
		}else if(IO_MODE==OnLineMode){
			// The online path needs only the image id, which only the TileFileInfo constructor
			// that takes an id sets.
			return panoramaDataIOOnLine.getTileImg(info.mImgID, row, col, level);
		}
		
		return null;
	}
}
