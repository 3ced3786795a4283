/*
 * Reads panorama imagery from local files. A SQLite index maps an image id to a large data file
 * and a byte offset; that file holds, for each image, a block with a tile count, a table of tile
 * offsets and sizes, and the encoded tiles. initTileImgIO or initSPTileImgIO resolve an id to a
 * TileFileInfo; getTileImg then works out how much of a tile to keep, and readImg seeks into the
 * file, decodes the bytes and crops them through cutBitmap. Multi-byte numbers in the file are
 * stored least significant byte first and are reversed before byte2Int reads them.
 */
package com.qualelin.panorama.io;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.qualelin.TV.Utils.ConfigureUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class panoramaDataIOOffLine {
   
	public panoramaDataIOOffLine(){}
	
	/**
	 * Locates one image's block: the file name under mStrDataBasePath, the byte offset of the
	 * block, and its tile count. mImgID is used only by the online path.
	 */
	public static class TileFileInfo{
		String mFileName;
		String mImgID;
		int mTileOffset;
		int mTileNum;
		public TileFileInfo(String name,int offset,int num){
			mFileName = name;
			mTileOffset = offset;
			mTileNum = num;
		}
		public TileFileInfo(String imgId){
			mImgID = imgId;
		}
		public void setFileName(String value){
			mFileName = value;
		}
		public void setTileOffset(int value ){
			mTileOffset = value;
		}
		public void setTileNum(int value){
			mTileNum = value;
		}
		public String getFileName(){
			return mFileName;
		}
		public int getTileOffset(){
			return mTileOffset;
		}
		public int getTileNum(){
			return mTileNum;
		}
	}
	
	/**
	 * Base directory for the data files and, in initTileImgIO, for the database;
	 * panoramaDataIO.setOffLineImgPath replaces it.
	 */
	public static String mStrDataBasePath = "/sdcard/hdf";
	public static int curLevel = 0;
	public static void setCurLevel(int level){
		curLevel = level;
	}
	public static int getCurLevel(){
		return curLevel;
	}
	
	/**
	 * @TileImgIO 数据库相关信息定义
	 */
	public static final String dbName = "truemap.db";
	public static final String Table_Truemap_station = "Truemap_station";
	public static final String Table_truemap_segment = "Truemap_segment";
	public static final String Table_Truemap_Junction = "Truemap_Junction";
	public static final String Table_TrueMap_HdfImageOffSet = "TrueMap_HdfImageOffSet";
	public static final String Table_TrueMap_Symbol = "TrueMap_Symbol";
	public static final String Table_TrueMap_Marker = "TrueMap_Marker";
	public static final String Table_TrueMap_Marker_Attribute = "TrueMap_Marker_Attribute";
	
	/**
	 ** @TileFileInitialize 
	 **@说明  初始化所有Tile文件
	 */
	public static TileFileInfo initSPTileImgIO(String id,int level){
		
		//初始化文件目录
		String filePath = mStrDataBasePath + "/";
		String targetFileName = "";
		int targetOffset = -1;
		// The single-panorama location comes from the thirdName and thirdOffset columns of
		// LBS_Panorama, read through dbManager; a failed lookup returns null.
		dbManager.DataModel data = dbManager.getDataByGuid(id);
		if(data==null)
			return null;
		targetFileName = data.thirdName;
		targetOffset = data.thirdOffset;
		int tileNum = 0;
		filePath = filePath+targetFileName;
		try {
			DataInputStream inReadfileInfo = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
			// The first four bytes of the block hold the tile count, least significant byte first.
			inReadfileInfo.skipBytes(targetOffset);
			byte[] tileNumByt = new byte[4];
			inReadfileInfo.read(tileNumByt);
			inReadfileInfo.close();
			
			byte[] tileNumRe = new byte[4];
			// Reversing puts the bytes in the order byte2Int expects. For example, file bytes 0x10
			// 0x00 0x00 0x00 become 0x00 0x00 0x00 0x10, which gives 16.
			for (int i = 0; i < tileNumByt.length; i++) {
				tileNumRe[i] = tileNumByt[tileNumByt.length - 1 - i];
			}
			tileNum = byte2Int(tileNumRe);
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A count outside 0 to 80 is rejected with null.
		if (tileNum >= 0 && tileNum <= 80) {
			TileFileInfo info = new TileFileInfo(targetFileName, targetOffset, tileNum);
			return info;
		}
		return null;
		
	}
	/**
	 * Reads TrueMap_HdfImageOffSet directly through its own connection, and records the requested
	 * level in curLevel. Returns null when the database fails, no row matches the id, no file name
	 * carries the level, or the tile count is out of range.
	 */
	public static TileFileInfo initTileImgIO(String id,int level)
	{
		String fileName = "";
		int offset = 0;
		int tileNum = 0;
		
		//初始化文件目录
		String filePath = mStrDataBasePath + "/";
		
		curLevel = level;
		
		//定义Offset不定长数组以1供选择
		ArrayList<HashMap<String,Object>> fileInfo = new ArrayList<HashMap<String,Object>>();
		
		SQLiteDatabase mSQLDB = null;
		File file = new File(mStrDataBasePath + "/" +dbName);
		Cursor cur = null;
		try {
			mSQLDB = SQLiteDatabase.openDatabase(file.getPath(), null,SQLiteDatabase.OPEN_READWRITE);
			
			String sqlQuery = "select * from "+
			Table_TrueMap_HdfImageOffSet+" "+"where ImageName=?";
			cur = mSQLDB.rawQuery(sqlQuery, new String[]{String.valueOf(id)});
			if(cur!=null && cur.getCount()>0){
				if(cur.moveToFirst()){
					do{
						
						String bigFileName = "";
						int OrginalOffSet = -1;
						int Idx_OrginalOffSet = cur.getColumnIndex("OrginalOffSet");
						int Idx_FileName = cur.getColumnIndex("HDFFileName");
						OrginalOffSet = cur.getInt(Idx_OrginalOffSet);
						bigFileName = cur.getString(Idx_FileName);
						
						
						// Rows with no file name, or with the -1 placeholder offset, are not
						// collected.
						if(OrginalOffSet!=-1 && bigFileName!=null){
							
							//在Offset不定长数组中添加要加载的HDF文件
							HashMap<String,Object> tmpMap = new HashMap<String,Object>();
							tmpMap.put("BFN", bigFileName);
							tmpMap.put("OO", OrginalOffSet);
							fileInfo.add(tmpMap);
							
						}
					}while(cur.moveToNext());
				}
			}
			else
				return null;
			cur.close();
			mSQLDB.close();
		} catch (Exception ex) {
			return null;
		}
		finally{
			if(mSQLDB!=null)
				mSQLDB.close();
			if(cur!=null)
				cur.close();
		}
		
		String targetFileName = "";
		int targetOffset = -1;
		boolean bIsDataExsit = false;
		for(int i=0;i<fileInfo.size();i++){
			
			targetFileName = (String) fileInfo.get(i).get("BFN");
			String[] arrStr = targetFileName.split("_");
			// The level is the third underscore-separated part of the file name, so a name such as
			// a_b_2_c is chosen for level 2. The first match wins, and every collected name must
			// have at least three parts.
			if(arrStr[2].equals(String.valueOf(level)))
			{
				bIsDataExsit = true;
				targetFileName = (String) fileInfo.get(i).get("BFN");
				targetOffset = (Integer)fileInfo.get(i).get("OO");
				break;
			}
		}
		if(!bIsDataExsit)
			return null;
		if(targetFileName.equals(""))
			return null;
		else{
			fileName = targetFileName;
			offset = targetOffset;
		}	
		
		filePath = filePath+fileName;
		
		//获取数据的tileNum进行判断，不超过80个，超过则返回
		try {
			DataInputStream inReadfileInfo = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
			inReadfileInfo.skipBytes(targetOffset);
			byte[] tileNumByt = new byte[4];
			inReadfileInfo.read(tileNumByt);
			
			inReadfileInfo.close();
			
			byte[] tileNumRe = new byte[4];
			for (int i = 0; i < tileNumByt.length; i++) {
				tileNumRe[i] = tileNumByt[tileNumByt.length - 1 - i];
			}
			tileNum = byte2Int(tileNumRe);
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		if(tileNum >= 0 && tileNum <=80){
		TileFileInfo info = new TileFileInfo(fileName, offset, tileNum);
		return info;
		}
		
		return null;		
	}
	
	
	
	/**
	 * @功能说明 全景列表用，输入id，取得图片
	 */
	public static Bitmap getSPZeroLevelImgByIDOffLine(String id){
		//初始化文件目录
		String filePath = mStrDataBasePath + "/" + id  + "/" + id + ".jpg";
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 4 decodes each side at a quarter of its size, so a 4096 by 2048 image comes
		// back as 1024 by 512.
		options.inSampleSize = 4;
		Bitmap bret = BitmapFactory.decodeFile(filePath, options);
		// A missing or undecodable file gives null from decodeFile, and null is returned.
		if(bret == null)
			return null;
		return bret;
	}
	
	public static Bitmap getZeroLevelImgByIDOffLine(String id){
		Bitmap bmpRet = null;
	
			int level = 0;
			int row = 0;
			int col = 0;
			
			// The zero-level image is the single tile at row 0, column 0 of level 0, and
			// getTileImg crops it to its top half.
			TileFileInfo info =	initTileImgIO(id,level);
			if(info==null)
				return null;
			
			bmpRet = getTileImg(info, row, col, level);
		
		return bmpRet;
	}
	
	/**
	 * @readImg 取得Tile图片
	 */
	
	protected static Bitmap readImg(String filePath,int bigOffset,int row,int col,float cutrow,float cutcol,int curlevel){
		
		// tileNum[0] is the number of entries per row when indexing the offset table.
		int[] tileNum = tileParamCalcu.getTileNum(curlevel);
		
		Bitmap bmpRet = null;
		int offsetInt = 0;
		int imgSizeInt = 0;
		
		

		try {
			DataInputStream inReadfileInfo = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
			inReadfileInfo.skipBytes(bigOffset);
			// Skips the four-byte tile count at the start of the block.
			inReadfileInfo.skipBytes(4);
			// Each table entry is 12 bytes, an 8-byte offset followed by a 4-byte size, stored row
			// by row. With 4 columns, row 1 column 2 is entry 6, which starts 72 bytes in.
			int tileOffset = 12*(row*tileNum[0]+col);
			inReadfileInfo.skipBytes(tileOffset);
			byte[] offset = new byte[8];
			byte[] imgSize = new byte[4];
			inReadfileInfo.read(offset);
			inReadfileInfo.read(imgSize);
			
			inReadfileInfo.close();
			
			byte[] offsetRe = new byte[8];
			byte[] imgSizeRe = new byte[4];
			
			for(int i=0;i<offset.length;i++){
				offsetRe[i] = offset[offset.length-1-i];
			}
			for(int i=0;i<imgSizeRe.length;i++){
				imgSizeRe[i] = imgSize[imgSizeRe.length-1-i];
			}
			
			// With dataVersion 1 the stored offset is an absolute position in the file; otherwise
			// it is relative to the block. For example, a block at 1000 with a stored offset of
			// 500 gives 1500.
			if(ConfigureUtils.dataVersion !=1){
				offsetInt = bigOffset+byte2Int(offsetRe);}
			else
				offsetInt = byte2Int(offsetRe);
			imgSizeInt = byte2Int(imgSizeRe);
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		

		try {
			byte[] bmpBuf = new byte[imgSizeInt];
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
			in.skipBytes(offsetInt);
			in.read(bmpBuf);
			in.close();
			// A whole tile is decoded as it is; otherwise the decoded image is cropped, with
			// cutcol as the width ratio and cutrow as the height ratio.
			if(cutcol==1.0f && cutrow == 1.0f){
				return BitmapFactory.decodeByteArray(bmpBuf, 0, bmpBuf.length);
			}
			
			bmpRet = cutBitmap(BitmapFactory.decodeByteArray(bmpBuf, 0, bmpBuf.length), cutcol, cutrow);
		

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bmpRet;
	}
	
	
	/**
	 * @getTileImg  获取Tile图片
	 */
	
	public static Bitmap getTileImg(TileFileInfo info,int row,int col,int level){
		Bitmap bmpRet = null;
		
		String filePath = mStrDataBasePath + "/";
		filePath += info.getFileName();
		int targetOffset = info.getTileOffset();
		
		float cutRow = 0.0f;
		float cutCol = 0.0f;
		
		// Level 0 keeps the full width and the top half of the height. At other levels only the
		// last row or last column can be partial: a positive tile[2] or tile[3] sets the kept
		// ratio through getRowRatio or getColRatio, and 0 keeps the edge tile whole.
		if(level==0){
			cutRow  = 0.5f;
			cutCol = 1.0f;}
		else{
			// tile[0] and tile[1] serve as the column and row counts for this level.
			int[] tile = tileParamCalcu.getValidTileNum(level);
			int totalRow = tile[1]; 
			int totalcol = tile[0];
			
		if(row< (totalRow - 1)  ){
			cutRow = 1.0f;
		}
		else{
			if(tile[2]>0){
				cutRow = tileParamCalcu.getRowRatio(tile[2]);
			}
			else{
				cutRow = 1.0f;
			}
		}
		
		if(col<(totalcol - 1)){
			cutCol = 1.0f;
		}
		else{
			if(tile[3]>0){
				cutCol = tileParamCalcu.getColRatio(tile[3]);
			}
			else{
				cutCol = 1.0f;
			}
		}
		}
		
		bmpRet = readImg(filePath,targetOffset, row, col,cutRow,cutCol,level);
		return bmpRet;
		
	}
	
	/**
	 * Writes the bitmap as a PNG named after bitName directly under /sdcard, creating the file if
	 * needed; PNG ignores the quality value of 100.
	 */
	public static void saveMyBitmap(String bitName,Bitmap bmp) throws IOException{    
	    File f = new File("/sdcard/" + bitName + ".png");    
	    f.createNewFile();    
	    FileOutputStream fOut = null;    
	    try {    
	      fOut = new FileOutputStream(f);    
	    } catch (FileNotFoundException e) {    
	      e.printStackTrace();    
	    }    
	    bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);    
	    try {    
	      fOut.flush();    
	    } catch (IOException e) {    
	      e.printStackTrace();    
	    }    
	    try {    
	      fOut.close();    
	    } catch (IOException e) {    
	      e.printStackTrace();    
	    }    
	  }    
	
	
	/**
	 * Keeps the top-left part of srcBmp: a 1024 by 1024 source with ratios 1 and 0.5 gives a 1024
	 * by 512 ARGB_8888 copy. The source is recycled, so callers must not use it afterwards; a null
	 * source gives null.
	 */
	public static Bitmap cutBitmap(Bitmap srcBmp,float ratioW,float ratioH){
		if(srcBmp==null)
			return null;
		
		//新bitmap的宽与高
		int srcW = srcBmp.getWidth();
		int srcH = srcBmp.getHeight();
		int destW = (int) (srcW*ratioW);
		int destH = (int)(srcH*ratioH);
		//创建新的Bitmap来承载新的图片
		Bitmap bmpRet = Bitmap.createBitmap(destW, destH, Bitmap.Config.ARGB_8888);
		//创建画布，在画布上面画图
		Canvas cv = new Canvas(bmpRet);
		//裁析图片
		Rect srcRect = new Rect(0,0,destW,destH);
		//画图
		cv.drawBitmap(srcBmp, srcRect, srcRect, null);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		
		srcBmp.recycle();
		return bmpRet;
		
	}
	
	public static int  byte2Int(byte[] b){

        int intValue=0;  
        for(int i=0;i<b.length;i++)  
        { 

      	 
        // Byte 0 is the most significant. For the four-byte array {0,0,1,2}, the result is 256
        // plus 2, that is 258.
        intValue+=(b[i]&0xFF)<<(8*(3-i));
          
        }  
        return intValue;  
	}
}
