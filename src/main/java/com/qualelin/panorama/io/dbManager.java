/*
 * Looks up panorama records in a SQLite file named truemap.db, inside a directory set at run time,
 * and returns them as DataModel objects. All queries share one static connection. Each query
 * method opens it through openSqlite, reads rows through a cursor, and closes it again in a
 * finally block, so the connection is closed when either query method returns. setDataPath must
 * run before any query, because the file path is built from the stored directory.
 */
package com.qualelin.panorama.io;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class dbManager {
	/**
	 * Directory that holds the database file; it is set through setDataPath, which
	 * panoramaDataIO.setOffLineImgPath calls.
	 */
	public static String mDataDir;
	public static final String mDBName = "truemap.db";
	
	public dbManager(){}
	
	public static void setDataPath(String value){
		mDataDir = value;
	}
	
	public static String getDataAbsPath(){
		// Example: a directory of /sdcard/hdf gives /sdcard/hdf/truemap.db.
		String ret = mDataDir + "/" + mDBName;
		return ret;
	}
	
	
	/**
	 * One row of the LBS_Panorama table, with coordinates kept as text. Both constructors leave
	 * the zero and third fields as null and 0; only getDataByGuid fills them.
	 */
	public static class DataModel{
		public String mGuid;
		public String mName;
		public String mLon;
		public String mLat;
		public String mPublishTime;
		
		public String zeroName;
		public int zeroOffset;
		public String thirdName;
		public int thirdOffset;
	
		public DataModel(){
			mGuid = "";
			mName = "";
			mLon = "";
			mLat = "";
			mPublishTime = "";
		}
		
		public DataModel(String guid,String name,String lon,String lat,String publishtime){
			mGuid = guid;
			mName = name;
			mLon = lon;
			mLat = lat;
			mPublishTime = publishtime;
		}
	}
	
	/**
	 * Shared by both query methods, and reopened by openSqlite whenever it is null or has been
	 * closed.
	 */
	public static SQLiteDatabase mSQLDB = null;
	@SuppressWarnings("unused")
	public static boolean openSqlite(){
		if(mSQLDB==null||!mSQLDB.isOpen()){
			File file = new File(getDataAbsPath());
			try {
				// NO_LOCALIZED_COLLATORS with no read-only flag opens the file for reading and
				// writing without locale collation; a missing or unreadable file throws, and the
				// method then returns false.
				mSQLDB = SQLiteDatabase.openDatabase(file.getPath(), null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				if(mSQLDB!=null)
					return true;
				else
					return false;
			} catch (Exception ex) {
				return false;
			}
		}
		
		return true;
	}
	
	@SuppressWarnings("unused")
	public static void closeSqlite(){
		if(mSQLDB!=null&&mSQLDB.isOpen()){
			mSQLDB.close();
		}
	}
	
	/**
	 * Returns null when the database cannot be opened or the query throws. When no row matches, it
	 * returns a DataModel with empty strings rather than null, so callers must check the fields to
	 * detect that no record was found.
	 */
	public static DataModel getDataByGuid(String guid){
		DataModel dataRet = new DataModel();	
		boolean isOK = openSqlite();
		if(!isOK)
			return null;
		Cursor cur = null;
		try{
			String sqlQuery = "select Guid,Name,Lon,Lat,publishtime,zeroName,zeroOffset,thirdName,thirdOffset from LBS_Panorama where Guid=?";
			cur = mSQLDB.rawQuery(sqlQuery, new String[]{String.valueOf(guid)});
			if (cur != null && cur.getCount() > 0){
				if (cur.moveToFirst()){
					// Each matching row overwrites the same object, so if the guid occurs more
					// than once, the last row read wins.
					do{
						int Idx_Guid = cur.getColumnIndex("Guid");
						int Idx_Name = cur.getColumnIndex("Name");
						int Idx_Lon = cur.getColumnIndex("Lon");
						int Idx_Lat = cur.getColumnIndex("Lat");
						int Idx_publicshtime = cur.getColumnIndex("publishtime");
						int Idx_zeroName = cur.getColumnIndex("zeroName");
						int Idx_zeroOffset = cur.getColumnIndex("zeroOffset");
						int Idx_thirdName = cur.getColumnIndex("thirdName");
						int Idx_thirdOffset = cur.getColumnIndex("thirdOffset");
						String Guid = cur.getString(Idx_Guid);
						String Name = cur.getString(Idx_Name);
						// Coordinates are read as float and then turned into text, so a stored
						// value with more digits than a float holds is rounded first.
						float lon = cur.getFloat(Idx_Lon);
						float lat = cur.getFloat(Idx_Lat);
						String slon = String.valueOf(lon);
						String slat = String.valueOf(lat);
						String time = cur.getString(Idx_publicshtime);
						String zeroName = cur.getString(Idx_zeroName);
						int zeroOffset = cur.getInt(Idx_zeroOffset);
						String thirdName = cur.getString(Idx_thirdName);
						int thirdOffset = cur.getInt(Idx_thirdOffset);
						
						dataRet.mGuid = Guid;
						dataRet.mName = Name;
						dataRet.mLat = slat;
						dataRet.mLon = slon;
						dataRet.mPublishTime = time;
						
						dataRet.zeroName = zeroName;
						dataRet.zeroOffset = zeroOffset;
						dataRet.thirdName = thirdName;
						dataRet.thirdOffset = thirdOffset;
						
					}while(cur.moveToNext());
				}
			}
			cur.close();
		}catch(Exception e){
			return null;
		}
		finally{
			if(cur!=null){
				cur.close();
			}
			// Because the connection is closed here, the next query opens it again.
			closeSqlite();
		}
		
		return dataRet;
	}
	
	/**
	 * Builds one DataModel per table row, filling only guid, name, coordinates and time. It
	 * returns an empty list when the table is empty and null when opening or reading fails.
	 */
	public static  List<DataModel> getAllPOIInfo(){
		List<DataModel> lstRet =  new ArrayList<DataModel>();			
		boolean isOK = openSqlite();
		if(!isOK)
			return null;
		Cursor cur = null;
		try{
			String sqlQuery = "select Guid,Name,Lon,Lat,publishtime from LBS_Panorama";
			cur = mSQLDB.rawQuery(sqlQuery, null);
			if (cur != null && cur.getCount() > 0){
				if (cur.moveToFirst()){
					do{
						int Idx_Guid = cur.getColumnIndex("Guid");
						int Idx_Name = cur.getColumnIndex("Name");
						int Idx_Lon = cur.getColumnIndex("Lon");
						int Idx_Lat = cur.getColumnIndex("Lat");
						int Idx_publicshtime = cur.getColumnIndex("publishtime");
						
						String Guid = cur.getString(Idx_Guid);
						String Name = cur.getString(Idx_Name);
						float lon = cur.getFloat(Idx_Lon);
						float lat = cur.getFloat(Idx_Lat);
						String slon = String.valueOf(lon);
						String slat = String.valueOf(lat);
						String time = cur.getString(Idx_publicshtime);
						
						DataModel data = new DataModel(Guid, Name, slon, slat, time);
						lstRet.add(data);
					}while(cur.moveToNext());
				}
			}
			cur.close();
		}catch(Exception e){
			return null;
		}
		finally{
			if(cur!=null){
				cur.close();
			}
			closeSqlite();
		}
		
		return lstRet;
	}
}
