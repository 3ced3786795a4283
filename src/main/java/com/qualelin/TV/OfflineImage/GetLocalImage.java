/*
 * Reads and writes an offline SQLite map database and the large image files stored beside it:
 * street stations with their pose and neighbours, junction links, image tiles, marker symbols,
 * markers with their attributes, and camera calibration rows. All database work goes through one
 * shared static connection. A method opens it with openSqlite, walks Android cursors, fills an
 * object the caller passed in or builds a list, and closes the cursors and the connection again,
 * usually in a finally block. Coordinates are stored as integers scaled by 10^10 and angles as
 * integers scaled by 1000. getdoubleInfo and getMeasureCCD turn them back into degrees, and the
 * search methods scale their query bounds up by the same factors. Marker shapes are stored as
 * 28-byte blobs built by getPixStructByString and parsed by getPixStructByByts, and symbol bitmaps
 * as PNG blobs with a 4-byte prefix.
 */
package com.qualelin.TV.OfflineImage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Marker.MarkerAttribute;
import com.qualelin.TV.Marker.MarkerForAR;
import com.qualelin.TV.Marker.MarkerInfoEx;
import com.qualelin.TV.Marker.MarkerSymbol;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.LogHelper;
import com.qualelin.TV.Utils.StringAnlaysis;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class GetLocalImage {
	/**
	 * Directory that holds the database file and the large image files read by
	 * GetImageTileByImageID. It must be set before the first openSqlite, because both the database
	 * path and the image paths are built from it.
	 */
	public static String mStrDataBasePath;
	/**
	 * The one connection shared by every database method. Each method opens it on entry and closes
	 * it on exit. A method that calls another database method therefore finds the connection
	 * closed by the inner call, and it is reopened on the next openSqlite.
	 */
	static SQLiteDatabase mSQLDB = null; 
		
	/**
	 * Reuses the shared connection while it is still open; otherwise opens mStrDataBasePath + "/"
	 * + dbName. The flags do not include CREATE_IF_NECESSARY, so the file must already exist.
	 * OPEN_READWRITE is zero, so the connection can also write, which the add and delete methods
	 * rely on. NO_LOCALIZED_COLLATORS skips setting up the locale collator. Any failure to open is
	 * passed to TrueMapException.throwNotFindDB.
	 */
	public static void openSqlite() throws TrueMapException {
		if(mSQLDB == null || !mSQLDB.isOpen()) {
			File file=new File(mStrDataBasePath+"/"+GetLocalImage.dbName); 
			try {
				mSQLDB = SQLiteDatabase.openDatabase(file.getPath(), null, 
			     	SQLiteDatabase.NO_LOCALIZED_COLLATORS); 
			} catch (Exception e) {
				TrueMapException.throwNotFindDB();
			} 
		} 
		
	}
	
	/**
	 * Closes only a connection that exists and is still open, so a second call, as happens after
	 * nested lookups, does nothing.
	 */
	public static void closeSqlite() throws TrueMapException {
		if(mSQLDB != null && mSQLDB.isOpen()) {
			mSQLDB.close(); 
		}
	}

	/**
	 * File name of the database under mStrDataBasePath. It is a public, non-final field, so a new
	 * value takes effect at the next openSqlite that finds the connection closed.
	 */
	public static String dbName = "truemap.db"; 
	/**
	 * Table names used to build the SQL. Several station queries spell Truemap_station out as a
	 * literal, so renaming that table means changing those strings as well.
	 */
	public static final String Table_Truemap_station = "Truemap_station"; 
	public static final String Table_truemap_segment = "Truemap_segment";
	public static final String Table_Truemap_Junction = "Truemap_Junction"; 
	public static final String Table_TrueMap_HdfImageOffSet = "TrueMap_HdfImageOffSet"; 
	public static final String Table_TrueMap_Symbol = "TrueMap_Symbol"; 
	public static final String Table_TrueMap_Marker = "TrueMap_Marker"; 
	public static final String Table_TrueMap_Marker_Attribute = "TrueMap_Marker_Attribute"; 
	public static final String Table_Truemap_Camera = "Truemap_Camera"; 
	
	
	 /**
	  * Turns a stored scaled coordinate string back into degrees by dividing by 10^10 with
	  * BigDecimal, so the digits stay exact until the final doubleValue. Example: "1163975000000"
	  * gives 116.3975. Null gives 0, and a non-numeric string makes the BigDecimal constructor
	  * throw NumberFormatException. Dividing by a power of ten always terminates, so divide
	  * without a MathContext does not throw.
	  */
	 static double getdoubleInfo(String strInfo) {
	 if(strInfo == null) {
		 return 0;
	 }
		BigDecimal bInfo = new BigDecimal(strInfo); 
		BigDecimal bXAf = bInfo.divide(BigDecimal.valueOf(GetLocalImage.getThousandMillion())); 		
		return bXAf.doubleValue(); 
	}
	
	/**
	 * Copies the current row of cur into info. The cursor must already be on a row and carry every
	 * column named below, as the joined station-and-segment queries select them. X, Y, L, B and H
	 * go through getdoubleInfo, and Yaw, Pitch and Roll are divided by 1000. The version number is
	 * always set to 1.
	 */
	private static void RecordSet2StationInfoEx(StationInfoEx info, Cursor cur) 
		throws TrueMapException {
		// 根据列名获取列索引。   
		int Idx_Guid = cur.getColumnIndex("Guid");
		int Idx_X = cur.getColumnIndex("X");
		int Idx_Y = cur.getColumnIndex("Y");
		int Idx_L = cur.getColumnIndex("L");
		int Idx_B = cur.getColumnIndex("B");
		int Idx_H = cur.getColumnIndex("H");
		int Idx_Yaw = cur.getColumnIndex("Yaw");
		int Idx_Pitch = cur.getColumnIndex("Pitch");
		int Idx_Roll = cur.getColumnIndex("Roll");
		int Idx_Time = cur.getColumnIndex("Time");
		int Idx_SegmentGuid = cur.getColumnIndex("SegmentGuid");
		int Idx_SortIDX = cur.getColumnIndex("SortIDX");
		int Idx_LinkGuid = cur.getColumnIndex("LinkGuid");
		int Idx_Direction = cur.getColumnIndex("Direction");
		int Idx_DataType = cur.getColumnIndex("DataType");
		int Idx_Extend = cur.getColumnIndex("Extend");
		int Idx_RoadName = cur.getColumnIndex("RoadName");
		int Idx_MarkerNum = cur.getColumnIndex("MarkerNum");
		int Idx_History = cur.getColumnIndex("History");
		int Idx_NarrowImg = cur.getColumnIndex("NarrowImg");
		int Idx_WideImg = cur.getColumnIndex("WideImg");
		int Idx_SequencePano = cur.getColumnIndex("SequencePano");
		int Idx_SinglePano = cur.getColumnIndex("SinglePano"); 
		int Idx_PortableImg = cur.getColumnIndex("PortableImg");
		int Idx_ReverseImg = cur.getColumnIndex("ReverseImg");
		 
		String guid = cur.getString(Idx_Guid); 
		// The vid is parsed out of the station Guid by StringAnlaysis. The VID column that the
		// joined queries also select from the segment table is not read here.
		String vid = StringAnlaysis.getVidByStaionID(guid); 
		
		String strX = cur.getString(Idx_X); 
		String strY = cur.getString(Idx_Y); 
		String strLon = cur.getString(Idx_L); 
		String strLat = cur.getString(Idx_B); 
		String strH = cur.getString(Idx_H); 
		 double doubleX = GetLocalImage.getdoubleInfo(strX); 
		 double doubleY = GetLocalImage.getdoubleInfo(strY); 
		 double doubleLon = GetLocalImage.getdoubleInfo(strLon); 
		 double doubleLat = GetLocalImage.getdoubleInfo(strLat); 
		 double doubleH = GetLocalImage.getdoubleInfo(strH); 
		 
		info.setStationId(guid); 
		info.setVid(vid); 
		info.setVersionNum(1); 
		info.setX(doubleX); 
		info.setY(doubleY); 
		info.setLon(doubleLon); 
		info.setLat(doubleLat); 
		info.setH(doubleH); 
		// Angles are stored in thousandths of a degree: a Yaw of 90500 becomes 90.5 degrees.
		info.setYaw(cur.getDouble(Idx_Yaw) / GetLocalImage.getMeasureCCD()); 
		info.setPich(cur.getDouble(Idx_Pitch) / GetLocalImage.getMeasureCCD()); 
		info.setRoll(cur.getDouble(Idx_Roll) / GetLocalImage.getMeasureCCD()); 
		info.setTime(cur.getString(Idx_Time)); 
		info.setSegmentGuid(cur.getString(Idx_SegmentGuid)); 
		
		info.setSortIDX(cur.getInt(Idx_SortIDX)); 
		
		info.setLinkGuid(cur.getString(Idx_LinkGuid)); 
		info.setDirection(cur.getInt(Idx_Direction)); 
		info.setDataType(cur.getInt(Idx_DataType)); 
		info.setExtend(cur.getString(Idx_Extend)); 
		info.setAddress(cur.getString(Idx_RoadName)); 
		
		// Each has-flag is true only when the column holds exactly 1; 0, 2 or any other number
		// gives false.
		if (cur.getInt(Idx_MarkerNum) == 1) 
			info.sethasMarkerNum(true); 
		else 
			info.sethasMarkerNum(false); 
		if (cur.getInt(Idx_History) == 1) 
			info.sethasHistory(true); 
		else 
			info.sethasHistory(false); 
		if (cur.getInt(Idx_NarrowImg) == 1) 
			info.sethasNarrowImg(true); 
		else 
			info.sethasNarrowImg(false); 
		if (cur.getInt(Idx_WideImg) == 1) 
			info.sethasWideImg(true); 
		else 
			info.sethasWideImg(false); 
		if (cur.getInt(Idx_SequencePano) == 1) 
			info.setHasSequencePano(true); 
		else 
			info.setHasSequencePano(false); 
		if (cur.getInt(Idx_SinglePano) == 1) 
			info.setHasSinglePano(true); 
		else 
			info.setHasSinglePano(false); 
		if (cur.getInt(Idx_PortableImg) == 1) 
			info.setHasPortableImg(true); 
		else 
			info.setHasPortableImg(false); 
		if (cur.getInt(Idx_ReverseImg) == 1) 
			info.setHasReversed(true); 
		else 
			info.setHasReversed(false); 
	}
	
	/**
	 * Fills info with the station nearest to Guid on the same link in the opposite direction,
	 * within tolerance degrees. Returns false on any exception, and when the station found is not
	 * in the table with its segment, as for a Guid that is not found.
	 */
	public static boolean getStationOppositeDirection(StationInfoEx info, 
			String Guid, double tolerance) throws TrueMapException {
		// Called before the try, so a failure to open the database surfaces as TrueMapException
		// instead of being turned into a false result.
		GetLocalImage.openSqlite(); 
		Cursor cur = null; 
		Cursor cur2 = null; 
		 
		 try {
			 	
			 	String strX = "";
			 	String strY = "";
				// These defaults stay when Guid matches no row. DataType 0 then takes the branch
				// that looks Guid up directly, and that lookup returns false.
				int direction = 0,idatatype = 0;
				String linkGuid = ""; 
				//查询所在车道信息sql串 
				String sqlQuery = "select X,Y,direction,datatype,LinkGuid from " + 
					GetLocalImage.Table_Truemap_station + " where Guid=?"; 
				// If several rows share the Guid, the loop leaves the values of the last one.
				cur = mSQLDB.rawQuery(sqlQuery, new String[]{ String.valueOf(Guid) }); 
				if(cur != null) {
					 
					if (cur.getCount()>0) {
						//数据库操作，必须先moveToFirst 
						if(cur.moveToFirst()) {
							do {
								//获取经x，y,direction,datatype,LinkGuid
								int Idx_X = cur.getColumnIndex("X"); 
								int Idx_Y = cur.getColumnIndex("Y"); 
								int Idx_direction = cur.getColumnIndex("Direction"); 
								int Idx_datatype = cur.getColumnIndex("DataType"); 
								int Idx_linkGuid = cur.getColumnIndex("LinkGuid"); 
								
								strX = cur.getString(Idx_X); 
								strY = cur.getString(Idx_Y); 
								direction = cur.getInt(Idx_direction); 
								idatatype = cur.getInt(Idx_datatype); 
								linkGuid = cur.getString(Idx_linkGuid);  
								 
							} while(cur.moveToNext() ); 
						}
					} 
					if( ! cur.isClosed()) {
						cur.close(); 
						cur = null; 
					}
				}
				
				//如果该图像信息为路口采集
				String tGuid = ""; 
				// Only a station of DataType 2 gets a search on the opposite side. Any other type,
				// including the default 0 for a Guid that was not found, just reloads the given
				// Guid.
				if(idatatype != 2) {
					tGuid = Guid; 
				}
				else {//普通图像信息 	
					//查找同一link上反方向距离最近的点位
					
					String sqlExe = "select Guid,X,Y from " + GetLocalImage.Table_Truemap_station + " where " + 
					" linkGuid='" + linkGuid + "'" + 
					" and X between ? and ? " + 
					" and Y between ? and ?" + 
					" and DataType=" + idatatype + " and Direction=" + (1-direction)  ; 
				
					//计算公差左右的值
					String[] selectionArgs = new String[]{
							String.valueOf(Long.valueOf(strX) - tolerance * GetLocalImage.getThousandMillion()), 
							String.valueOf(Long.valueOf(strX) + tolerance * GetLocalImage.getThousandMillion()), 
							String.valueOf(Long.valueOf(strY) - tolerance * GetLocalImage.getThousandMillion()), 
							String.valueOf(Long.valueOf(strY) + tolerance * GetLocalImage.getThousandMillion()) }; 
					// Keeps stations on the same link and of the same DataType whose Direction is
					// 1 minus this one, so 0 and 1 swap, inside a square of plus or minus
					// tolerance degrees scaled by 10^10. Example: tolerance 0.0001 widens X and Y
					// by 1,000,000 stored units each way. strX and strY must hold whole numbers,
					// because Long.valueOf rejects anything else and the catch then returns false.
					cur2 = mSQLDB.rawQuery(sqlExe, selectionArgs); 
					// dis holds the smallest squared distance found so far, in stored units. The
					// first row seeds it, and a later row replaces it only when strictly closer,
					// so ties keep the earlier row. With no rows, tGuid stays empty, the final
					// lookup finds nothing, and the method returns false.
					double dis = 0; 
					if(cur2 != null) {
							if(cur2.moveToFirst()) {
								do {
									//获取guid和坐标
									int Idx_Guid = cur2.getColumnIndex("Guid"); 
									int indexX = cur2.getColumnIndex("X"); 
									int indexY = cur2.getColumnIndex("Y");  
									double disX = cur2.getDouble(indexX); 
									double disY = cur2.getDouble(indexY); 
									//记录第一条数据 
									if (cur2.isFirst()) {
										tGuid = cur2.getString(Idx_Guid); 
										dis = (disX-Double.valueOf(strX))*(disX-Double.valueOf(strX)) + (disY-Double.valueOf(strY))*(disY-Double.valueOf(strY)); 
									} 
									//计算最小值所在的点
									if ((disX-Double.valueOf(strX))*(disX-Double.valueOf(strX)) + (disY-Double.valueOf(strY))*(disY-Double.valueOf(strY)) < dis) {
										tGuid = cur2.getString(Idx_Guid); 
										dis = (disX-Double.valueOf(strX))*(disX-Double.valueOf(strX)) + (disY-Double.valueOf(strY))*(disY-Double.valueOf(strY)); 
									}
							   } while(cur2.moveToNext()); 
						 }
						if( ! cur2.isClosed()) {
							cur2.close(); 
							cur2 = null; 
						}
					}				
				}
				// Reads the chosen station together with its neighbours. That call opens and
				// closes the shared connection itself, so the closeSqlite in the finally block
				// below finds it already closed.
				return getStationByStationId(tGuid, info); 
		 } catch (Exception e) {
			 // Any exception, such as a non-numeric X, ends in false. The finally block still
			 // closes both cursors and the connection.
			 return false; 
		 } finally {
			 if(cur != null) {
					if(! cur.isClosed()) {
						cur.close(); 
						cur = null; 
					}						 
			}
			if(cur2 != null) {
				if(! cur2.isClosed()) {
					cur2.close(); 
					cur2 = null; 
				}
			}
			GetLocalImage.closeSqlite(); 
		 }
	}
	
	/**
	 * <para>lstStationInfo 路口点信息</para>
	 * <para>stationGuid 点位Guid</para>
	 * <para>isSourceStation 判断stationGuid 是否为路口图像的起点：0表示不是；1表示是； </para>
	 */
	public static boolean getStationJunction(ArrayList<StationInfoEx> lstStationInfo,
			String stationGuid, int isSourceStation) throws TrueMapException {
		
		// Opened outside the try, so a missing database throws TrueMapException rather than
		// returning false.
		GetLocalImage.openSqlite(); 
		// The two lists grow together, so entry i of the Guid list pairs with entry i of the angle
		// list.
		ArrayList<String> stationArr = new ArrayList<String>();//路口关联点位Guid数组
		ArrayList<Double> stationAngleArr = new ArrayList<Double>();//关联点与点位夹角数组
		Cursor cur1=null;
		Cursor cur2=null;
		
		try {
			// With isSourceStation 1, reads the junction rows that leave stationGuid and collects
			// their target stations. Any other value reads the rows that arrive at stationGuid and
			// collects their source stations.
			if (isSourceStation == 1) {
				//查询路口关联点位sql串 
				String sqlQuery = "select TargetStationID ,Angle from " + 
					GetLocalImage.Table_Truemap_Junction + " where SourceStationID = ?"; 
				cur1 = mSQLDB.rawQuery(sqlQuery, new String[]{ String.valueOf(stationGuid) }); 
				if(cur1 != null) {
					 
					if (cur1.getCount()>0) {
						//数据库操作，必须先moveToFirst 
						if(cur1.moveToFirst()) {
							do {
								//获取TargetStationID,Angle
								int Idx_TargetStationID = cur1.getColumnIndex("TargetStationID"); 
								int Idx_Angle = cur1.getColumnIndex("Angle");
								
								String targetStationID = cur1.getString(Idx_TargetStationID);
								double angle = cur1.getDouble(Idx_Angle);
								stationAngleArr.add(angle);
								stationArr.add(targetStationID);
							} while(cur1.moveToNext() ); 
						}
					} 
					if( ! cur1.isClosed()) {
						cur1.close(); 
						cur1 = null; 
					}				
				}
				
			} else {
				//查询路口关联点位sql串
				String sqlQuery = "select SourceStationID ,Angle from " +
						GetLocalImage.Table_Truemap_Junction + " where TargetStationID = ?"; 
					cur2 = mSQLDB.rawQuery(sqlQuery, new String[]{ String.valueOf(stationGuid) }); 
					if(cur2 != null) {
						 
						if (cur2.getCount()>0) {
							//数据库操作，必须先moveToFirst 
							if(cur2.moveToFirst()) {
								do {
									//获取SourceStationID,Angle
									int Idx_SourceStationID = cur2.getColumnIndex("SourceStationID"); 
									int Idx_Angle = cur2.getColumnIndex("Angle");
									
									String SourceStationID = cur2.getString(Idx_SourceStationID);
									double angle = cur2.getDouble(Idx_Angle);
									stationAngleArr.add(angle);
									stationArr.add(SourceStationID);
								} while(cur2.moveToNext() ); 
							}
						} 
						if( ! cur2.isClosed()) {
							cur2.close(); 
							cur2 = null; 
						}				
					}
			}
			// Both cursors are already closed by this point. That matters because each
			// getStationByStationId call below opens and then closes the shared connection.
			int stationArrSize = stationArr.size();
			for (int i = 0; i < stationArrSize; i++) {
				StationInfoEx info = new StationInfoEx();
				// The result is not checked. A station missing from the station table still
				// produces an entry that carries only the junction yaw.
				getStationByStationId(stationArr.get(i), info);
				//获取每个info yaw值
				double yaw = stationAngleArr.get(i);
				// The junction row's Angle replaces the station's own yaw as stored, without the
				// division by 1000 that RecordSet2StationInfoEx applies.
				info.setYaw(yaw);
				lstStationInfo.add(info);	
			}
			// Returns true even when no junction row matched, leaving lstStationInfo unchanged.
			// Entries are appended after whatever the caller's list already holds.
			return true; 
		} catch (Exception e) {
			return false; 
		} finally {
			if(cur1 != null) {
				if(! cur1.isClosed()) {
					cur1.close(); 
					cur1 = null; 
				}
			}	
			if(cur2 != null) {
				if(! cur2.isClosed()) {
					cur2.close(); 
					cur2 = null; 
				}
			}	
			GetLocalImage.closeSqlite();
		}
		
	}
	
	/**
	 * Fills stationInfoExRet from the station row joined to its segment. For a DataType other than
	 * 0, 1 and 8, it also sets the Guid, coordinates and road name of the previous and next
	 * stations in the same segment, ConfigureUtils.mJumpSize SortIDX steps away and clamped to the
	 * segment's range. Returns false when the join finds no row or any step throws; neighbour
	 * fields stay untouched when no neighbour row exists.
	 */
	public static boolean getStationByStationId(String stationId, StationInfoEx stationInfoExRet) 
		throws TrueMapException {
 
		// Opened outside the try, so a missing database throws TrueMapException instead of
		// returning false.
		GetLocalImage.openSqlite(); 
		
		Cursor cur = null; 
		Cursor cur2 = null;
		Cursor cur3 = null;
		 
		try {
			 String sqlExe = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll,"  
 	        		+ " a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, a.DataType,"  
 	        		+ " a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg,"  
 	          		+ " a.SequencePano,a.SinglePano, a.PortableImg, a.ReverseImg, b.VID, b.VersionNum, b.ImgNOs"  
 	        		+ " from " + GetLocalImage.Table_Truemap_station + " a," + GetLocalImage.Table_truemap_segment + " b"  
 	        		+ " where a.segmentguid=b.guid and a.Guid=?"; 
			 // The inner join drops a station whose SegmentGuid has no segment row, so such a
			 // station is treated as not found.
			 cur = mSQLDB.rawQuery(sqlExe, new String[]{ String.valueOf(stationId) }); 
			 
			 if(cur != null) {
				//判断查询位置点信息是否为空
				 if (!cur.moveToFirst()) {
					 cur.close(); 
					 cur = null; 
					 return false; 
				} 
				// If the join returned more than one row, each row overwrites the last, leaving
				// the values of the last row.
				do {
					RecordSet2StationInfoEx(stationInfoExRet, cur); 
				} while (cur.moveToNext()); 
			 }
			if(! cur.isClosed()) {
				cur.close(); 
				cur = null; 
			}			 
			 //路口或者链接星体，singlePano为盲区球幕，直接返回 
			 if (stationInfoExRet.getDataType()==0 || stationInfoExRet.getDataType() == 1
				 || stationInfoExRet.getDataType() == 8)
			 	return true; 
			 LogHelper.writeLog("preNextBegin");
			 				 
			 //计算相邻车道的位置点信息 
			 String sqlSort = "select SortIDX from " + GetLocalImage.Table_Truemap_station + 
					 " where Segmentguid='" + stationInfoExRet.getSegmentGuid() + "'" +  
					 " and direction=" +  stationInfoExRet.getDirection() + 
					 " and datatype=" + stationInfoExRet.getDataType() + 
					 " order by SortIDX desc"; 
			 // Reads the SortIDX values for the same segment, direction and type in descending
			 // order, so the first row holds the largest index and the last row the smallest. An
			 // empty result leaves both bounds at 0. This range query filters by direction for
			 // every type, while the neighbour query below does so only for DataType 2.
			 cur3 = mSQLDB.rawQuery(sqlSort, null); 
			 int bigSort = 0, smallSort = 0;
			 if(cur3 != null) {
				int num = cur3.getCount();
				 if(cur3.moveToPosition(0)) {
					 bigSort = cur3.getInt(cur3.getColumnIndex("SortIDX")); 
				 }
				if(cur3.moveToPosition(num-1)) {
					smallSort = cur3.getInt(cur3.getColumnIndex("SortIDX")); 
				}
			 }
			if (! cur3.isClosed()) {
				 cur3.close(); 
				 cur3= null; 
			 }		
			 // before is the larger of SortIDX minus the jump and the smallest index; after is the
			 // smaller of SortIDX plus the jump and the largest index. Example: SortIDX 5, jump 3
			 // and range 1 to 6 give before 2 and after 6. At SortIDX 1, before clamps to 1, which
			 // is the station itself and is skipped below, so no previous station is set.
			 int before = 0, after = 0;
			 before = stationInfoExRet.getSortIDX()-ConfigureUtils.mJumpSize > smallSort ? 
					 stationInfoExRet.getSortIDX()-ConfigureUtils.mJumpSize:smallSort;
			 after = stationInfoExRet.getSortIDX()+ConfigureUtils.mJumpSize > bigSort ? 
					 bigSort:stationInfoExRet.getSortIDX()+ConfigureUtils.mJumpSize; 
			 String szSql = "";
			 //普通图像按序号查找前后相邻的点 
			 //路口图像按sortIDX的前后两个去判断 
			 if (stationInfoExRet.getDataType() == 2) {
				 szSql = "select Guid,SortIDX,X,Y,RoadName from " + GetLocalImage.Table_Truemap_station + 
					 " where Segmentguid='" + stationInfoExRet.getSegmentGuid() + "'" +  
					 " and direction=" +  stationInfoExRet.getDirection() + 
					 " and datatype=" + stationInfoExRet.getDataType() + 
					 " and SortIDX in (" + before + "," + after + ") order by SortIDX";  
			 } else {
				 szSql = "select Guid,SortIDX,X,Y,RoadName from " + GetLocalImage.Table_Truemap_station + 
						 " where Segmentguid='" + stationInfoExRet.getSegmentGuid() + "'" +  
						 " and datatype=" + stationInfoExRet.getDataType() + 
						 " and SortIDX in (" + before + "," + after + ") order by SortIDX"; 
			 } 
			 cur2 = mSQLDB.rawQuery(szSql, null); 
			 
			 if(cur2 != null) {
				  
				Integer num = cur2.getCount();
				 if (num.intValue()>0) {
					//数据库操作，必须先moveToFirst 
					if(cur2.moveToFirst()) {
						do {
							//获取经x，y,序号,guid
							int Idx_guid = cur2.getColumnIndex("Guid"); 
							int Idx_sortIDX = cur2.getColumnIndex("SortIDX"); 
							int Idx_X = cur2.getColumnIndex("X"); 
							int Idx_Y = cur2.getColumnIndex("Y"); 
							int Idx_roadName = cur2.getColumnIndex("RoadName"); 
							String strX = cur2.getString(Idx_X); 
							String strY = cur2.getString(Idx_Y); 
							 
							 double doubleX = GetLocalImage.getdoubleInfo(strX); 
							 double doubleY = GetLocalImage.getdoubleInfo(strY); 
							 String roadName = cur2.getString(Idx_roadName); 
							int sortIDX = cur2.getInt(Idx_sortIDX); 
							
							// Skips the station itself, which appears in the result when before or
							// after was clamped onto its own SortIDX.
							if (sortIDX != stationInfoExRet.getSortIDX()) {
								// The row at before, clamped or not, is the previous station. Any
								// other row left after the skip above is treated as the next one.
								if (sortIDX == before) {
									stationInfoExRet.setStationIdPre(cur2.getString(Idx_guid)); 
									stationInfoExRet.setPreLatitude(doubleY); 
									stationInfoExRet.setPreLongitude(doubleX); 
									stationInfoExRet.setPreRoadName(roadName); 
								} else {
									stationInfoExRet.setStationIdNext(cur2.getString(Idx_guid));
									stationInfoExRet.setNextLatitude(doubleY); 
									stationInfoExRet.setNextLongitude(doubleX); 
									stationInfoExRet.setNextRoadName(roadName);  
								}
							}
					   } while(cur2.moveToNext() ); 
				 }
				} 
				if(! cur2.isClosed()) {
					cur2.close(); 
					cur2 = null; 
				}
			  }
			LogHelper.writeLog("preNextEnd");
			// Also reached whenever no neighbour rows exist. Types 0, 1 and 8 return true earlier,
			// through the early return above.
			return true; 	
		 } catch (Exception e) {
			 return false; 
		 } finally {
			 if(cur != null) {
					if(! cur.isClosed()) {
						cur.close(); 
						cur = null; 
					}						 
			}
			 if(cur2 != null) {
				 if (! cur2.isClosed()) {
					 cur2.close(); 
					 cur2 = null; 
				 }
			 }
			 GetLocalImage.closeSqlite(); 
		 }
	}

	/**
	 * Loads one image from a large file. The HdfImageOffSet row for imageID gives the file name
	 * and the position of a 16-byte header. The header gives the image offset and byte size, and
	 * those bytes are decoded with BitmapFactory. Returns null when no row exists, the query
	 * throws, the file cannot be read, or the bytes do not decode.
	 */
	public static Bitmap GetImageTileByImageID(String imageID) 
		throws TrueMapException{ 
		Bitmap bmpRet = null; 
		String filePath = GetLocalImage.mStrDataBasePath+"/"; 
		
		String bigFileName = null; 
		// -1 marks that no offset was found; it, or a null file name, makes the method return null
		// below.
		int OrginalOffSet = -1; 
		
		//通过库查询偏移和文件名字
		GetLocalImage.openSqlite(); 
		Cursor cur = null; 
		try {
			String sqlQuery = "select * from " + GetLocalImage.Table_TrueMap_HdfImageOffSet  + 
					" where ImageName=?"; 
			
			cur = mSQLDB.rawQuery(sqlQuery, new String[]{ String.valueOf(imageID) }); 

			if(cur != null && cur.getCount() > 0){
				if(! cur.moveToFirst()) {
					 cur.close(); 
					 cur = null; 
					 return null; 
				} 
				// If several rows share the image name, the last row's offset and file name win.
				do {	
					int Idx_OrginalOffSet = cur.getColumnIndex("OrginalOffSet"); 
					int Idx_FileName = cur.getColumnIndex("HDFFileName"); 					
					OrginalOffSet = cur.getInt(Idx_OrginalOffSet); 
					bigFileName = cur.getString(Idx_FileName); 					
		      } while(cur.moveToNext() ); 
			} 
			if(! cur.isClosed()) {
				cur.close(); 
				cur = null; 
			}	
		} catch (Exception e) {
			return null; 
		} finally {
			 if(cur != null) {
					if(! cur.isClosed()) {
						cur.close(); 
						cur = null; 
					}						 
			}
		}
		// Closed before the file reads, so the connection is not held open while the image loads.
		GetLocalImage.closeSqlite(); 

		if (OrginalOffSet != -1 && bigFileName != null) {
			//读取大文件原始流中的数据 
			filePath += bigFileName; 
			//文件中TileNum/Offset/ImageSize的字节流解析成为整型
			int offsetInt=0;
			int imgSizeInt=0;
			try {
				DataInputStream inReadfileInfo = new DataInputStream(new BufferedInputStream(
						new FileInputStream(filePath)));
				// Header layout at OrginalOffSet: 4 bytes of tile number, then 8 bytes of offset,
				// then 4 bytes of image size.
				inReadfileInfo.skipBytes(OrginalOffSet);

				byte[] tileNum = new byte[4];
				byte[] offset = new byte[8];
				byte[] imgSize = new byte[4];

				inReadfileInfo.read(tileNum);
				inReadfileInfo.read(offset);
				inReadfileInfo.read(imgSize);
				inReadfileInfo.close();

				byte[] tileNumRe = new byte[4];
				byte[] offsetRe = new byte[8];
				byte[] imgSizeRe = new byte[4];

				// Each header field is stored least significant byte first. Reversing it gives the
				// most-significant-first order that byte2Int reads. Example: size bytes 00 10 00
				// 00 become 00 00 10 00, which byte2Int turns into 4096.
				for (int i = 0; i < tileNum.length; i++)
				{
					tileNumRe[i] = tileNum[tileNum.length - 1 - i];
				}
				for (int i = 0; i < offset.length; i++)
				{
					offsetRe[i] = offset[offset.length - 1 - i];
				}
				for (int i = 0; i < imgSizeRe.length; i++)
				{
					imgSizeRe[i] = imgSize[imgSizeRe.length - 1 - i];
				}

				// For a dataVersion other than 1, the stored offset counts from OrginalOffSet and
				// is added to it. Version 1 files store it counted from the start of the file.
				if (ConfigureUtils.dataVersion != 1) {
					offsetInt = GetLocalImage.byte2Int(offsetRe) + OrginalOffSet;//应该跳的偏移量
				} else {
					offsetInt = GetLocalImage.byte2Int(offsetRe);
				}
				imgSizeInt = byte2Int(imgSizeRe);

			} catch (FileNotFoundException e1)
			{
				// A read failure only prints the trace. offsetInt and imgSizeInt then stay 0, the
				// next step decodes an empty buffer, and the method returns null.
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			
			//取图像
			byte[] bmpBuf;
			
			try {
				// A second stream is opened from the start of the file and skipped to offsetInt,
				// because the header stream has already been closed.
				bmpBuf = new byte[imgSizeInt];
				DataInputStream in = new DataInputStream(
						new BufferedInputStream(
								new FileInputStream(filePath)));
				in.skipBytes(offsetInt);
				in.read(bmpBuf);
				in.close();
				bmpRet = BitmapFactory.decodeByteArray(bmpBuf, 0,
						bmpBuf.length);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			
			// decodeByteArray returns null when the bytes are not a decodable image.
			if (bmpRet == null)
				return null; 
			bmpRet.getWidth(); 
			bmpRet.getHeight(); 
			return bmpRet; 
		} 
		else {
			return null; 
		}

	}
	
	/**
	 * Scale between stored coordinate integers and degrees, 10^10. Example: 116.3975 degrees is
	 * stored as 1163975000000.
	 */
	private static long getThousandMillion() { 
		return Long.parseLong("10000000000"); 
	}
	/**
	 * Scale between stored angle integers and degrees, 1000. Example: a stored 90500 is 90.5
	 * degrees.
	 */
	private static long getMeasureCCD() {
		return Long.parseLong("1000"); 
	}
	
	/**
	 * Finds the station of any DataType nearest to the point inside a square of plus or minus
	 * tolerance degrees and fills stationInfoExRet from its joined row. For types other than 0, 1
	 * and 8, it then adds the stations at SortIDX minus 1 and plus 1 as previous and next.
	 * Distances are squared differences in stored units, so ties keep the first row. Returns false
	 * when the square holds no station, the joined row is missing, or anything throws.
	 */
	public static boolean getStationByCoord(  
			double longitude, double latitude, double tolerance, 
			StationInfoEx stationInfoExRet ) 
			throws TrueMapException {
		GetLocalImage.openSqlite(); 
		
		Cursor cur = null; 
		Cursor cur2 = null; 
		
		try {
			LogHelper.writeLog("CoordBegin");
			String sqlExe = "select Guid,X,Y from Truemap_station where" 
				+ " X between ? and ? "  
				+ " and Y between ? and ? "; 
			
			//计算公差左右的值
			String[] selectionArgs = new String[]{
					String.valueOf(longitude*GetLocalImage.getThousandMillion() - tolerance*GetLocalImage.getThousandMillion()), 
					String.valueOf(longitude*GetLocalImage.getThousandMillion() + tolerance*GetLocalImage.getThousandMillion()), 
					String.valueOf(latitude*GetLocalImage.getThousandMillion() - tolerance*GetLocalImage.getThousandMillion()), 
					String.valueOf(latitude*GetLocalImage.getThousandMillion() + tolerance*GetLocalImage.getThousandMillion()) }; 
			// Bounds are the point times 10^10 plus or minus tolerance times 10^10. Example:
			// longitude 116.4 with tolerance 0.0005 gives X between about 1163995000000 and
			// 1164005000000, passed as the text of those double values.
			cur = mSQLDB.rawQuery(sqlExe, selectionArgs); 
			double dis = 0.0; 
			String indexGuidStr = null; 
			if(cur != null) {
				if(! cur.moveToFirst()) {
					 cur.close(); 
					 cur = null; 
					 return false; 
				} 
				do {	
					int indexGuid = cur.getColumnIndex("Guid"); 
					int indexX = cur.getColumnIndex("X"); 
					int indexY = cur.getColumnIndex("Y");  
					
					double disX = cur.getDouble(indexX); 
					double disY = cur.getDouble(indexY); 
					
					//记录第一条数据 
					if (cur.isFirst()) {
						// The first row seeds dis and the Guid, so the comparison below is false
						// for that row. Each later row replaces the choice only when it is
						// strictly closer.
						dis = (disX - longitude*GetLocalImage.getThousandMillion())*(disX - longitude*GetLocalImage.getThousandMillion()) 
								+ (disY-latitude*GetLocalImage.getThousandMillion())*(disY-latitude*GetLocalImage.getThousandMillion());
						indexGuidStr = cur.getString(indexGuid); 
					} 
					//计算最小值所在的点   
					if ((disX - longitude*GetLocalImage.getThousandMillion())*(disX - longitude*GetLocalImage.getThousandMillion()) 
							+ (disY-latitude*GetLocalImage.getThousandMillion())*(disY-latitude*GetLocalImage.getThousandMillion()) <  dis) {
						dis = (disX - longitude*GetLocalImage.getThousandMillion())*(disX - longitude*GetLocalImage.getThousandMillion()) 
								+ (disY-latitude*GetLocalImage.getThousandMillion())*(disY-latitude*GetLocalImage.getThousandMillion());
						indexGuidStr = cur.getString(indexGuid); 
					}
			      } while(cur.moveToNext() ); 
			} 
			if(! cur.isClosed()) {
				cur.close(); 
				cur = null; 
			}	
			LogHelper.writeLog("CoordEnd");
			//查询距离该点位最近的信息Guid和X,Y
		    sqlExe = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll,"  
 	        		+ " a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, a.DataType,"  
 	        		+ " a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg,"  
 	          		+ " a.SequencePano,a.SinglePano, a.PortableImg, a.ReverseImg, b.VID, b.VersionNum, b.ImgNOs"  
 	        		+ " from " + GetLocalImage.Table_Truemap_station + " a," + GetLocalImage.Table_truemap_segment + " b"  
 	        		+ " where a.segmentguid=b.guid and a.Guid='" + indexGuidStr + "'"; 
			 
			 // indexGuidStr is placed inside quotes in the SQL text; its value is the Guid column
			 // read above.
			 cur = mSQLDB.rawQuery(sqlExe, null); 
			
			 if(cur != null) {
				 //判断查询位置点信息是否为空
				 if (!cur.moveToFirst()) {
					 cur.close(); 
					 cur = null; 
					 return false; 
				 } 
				 	do {
						RecordSet2StationInfoEx(stationInfoExRet, cur); 
					} while (cur.moveToNext());
			 }
			if(! cur.isClosed()) {
				cur.close(); 
				cur = null; 
			}			 
			 //路口或者链接星体，singlePano 单幅图像，直接返回 
			 if (stationInfoExRet.getDataType()==0 || stationInfoExRet.getDataType() == 1
				|| stationInfoExRet.getDataType() == 8)
			 	return true; 
			 LogHelper.writeLog("preNextBegin"); 
			 	
			  String szSql = "";
			 //普通图像按序号查找前后相邻的点 
			 //路口图像按sortIDX的前后两个去判断 
			 if (stationInfoExRet.getDataType() == 2) {
				 // Unlike getStationByStationId, neighbours here are exactly one SortIDX step
				 // away, with no clamping, and a missing neighbour leaves its fields unset.
				 // DataType 2 also requires the same direction.
				 szSql = "select Guid,SortIDX,X,Y,RoadName from Truemap_station where" + 
						 " Segmentguid='" + stationInfoExRet.getSegmentGuid() + "'" + 
						 " and direction=" + stationInfoExRet.getDirection() + 
						 " and datatype=" + stationInfoExRet.getDataType() + 
						 " and SortIDX in (" + (stationInfoExRet.getSortIDX()-1) + "," + 
						 (stationInfoExRet.getSortIDX()+1) + ") order by SortIDX";  
			 
			 } else {
				 szSql = "select Guid,SortIDX,X,Y,RoadName from Truemap_station where" + 
						 " Segmentguid='" + stationInfoExRet.getSegmentGuid() + "'" + 
						 " and datatype=" + stationInfoExRet.getDataType() + 
						 " and SortIDX in (" + (stationInfoExRet.getSortIDX()-1) + "," + 
						 (stationInfoExRet.getSortIDX()+1) + ") order by SortIDX";  
			 }
			 cur2 = mSQLDB.rawQuery(szSql, null); 
			 
			 if(cur2 != null) {
				  
				Integer num = cur2.getCount();
				 if (num.intValue()>0) {
					//数据库操作，必须先moveToFirst 
					if(cur2.moveToFirst()) {
						do {
							//获取经x，y,序号,guid
							int Idx_guid = cur2.getColumnIndex("Guid"); 
							int Idx_sortIDX = cur2.getColumnIndex("SortIDX"); 
							int Idx_X = cur2.getColumnIndex("X"); 
							int Idx_Y = cur2.getColumnIndex("Y"); 
							int Idx_roadName = cur2.getColumnIndex("RoadName"); 
							String strX = cur2.getString(Idx_X); 
							String strY = cur2.getString(Idx_Y); 
							 
							 double doubleX = GetLocalImage.getdoubleInfo(strX); 
							 double doubleY = GetLocalImage.getdoubleInfo(strY); 
							 String roadName = cur2.getString(Idx_roadName); 
								
							int sortIDX = cur2.getInt(Idx_sortIDX); 
							// The IN list holds only SortIDX minus 1 and SortIDX plus 1, so any
							// row that is not the previous station is the next one.
							if (sortIDX == stationInfoExRet.getSortIDX()-1) {
								stationInfoExRet.setStationIdPre(cur2.getString(Idx_guid)); 
								stationInfoExRet.setPreLatitude(doubleY); 
								stationInfoExRet.setPreLongitude(doubleX); 
								stationInfoExRet.setPreRoadName(roadName); 
							} else {
								stationInfoExRet.setStationIdNext(cur2.getString(Idx_guid));
								stationInfoExRet.setNextLatitude(doubleY); 
								stationInfoExRet.setNextLongitude(doubleX); 
								stationInfoExRet.setNextRoadName(roadName); 
							}
							
					   } while(cur2.moveToNext() ); 
				 }
				} 
				if(! cur2.isClosed()) {
					cur2.close(); 
					cur2 = null; 
				}
			 }
			LogHelper.writeLog("preNextEnd"); 
			 return true; 
		} catch (Exception e) {
			 return false; 
		 } finally {
			 if(cur != null) {
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}							 
			 }
			 if(cur2 != null) {
				if (! cur2.isClosed()) {
					cur2.close(); 
					cur2 = null; 
				}
			 }			 
			 GetLocalImage.closeSqlite(); 			 
		 }		
	}
	
	/**
	 * Same search as the four-argument overload, but limited to DataType 2 and to stations whose
	 * heading roughly matches yaw in degrees. A station counts when its stored Yaw divided by 1000
	 * differs from yaw by under 90 or over 270 degrees. Example: headings 350 and 10 differ by
	 * 340, so the station counts; headings 190 and 10 differ by 180, so it does not.
	 */
	public static boolean getStationByCoord(  
			double longitude, double latitude, double tolerance, double yaw, 
			StationInfoEx stationInfoExRet ) 
			throws TrueMapException {
		GetLocalImage.openSqlite(); 
		
		Cursor cur = null; 
		Cursor cur2 = null; 
		 
		try {
			LogHelper.writeLog("CoordBegin");
			String sqlExe = "select Guid,X,Y,Yaw from Truemap_station where DataType = 2 and" 
				+ " X between ? and ? "  
				+ " and Y between ? and ? "; 
			
			//计算公差左右的值
			String[] selectionArgs = new String[]{
					String.valueOf(longitude*GetLocalImage.getThousandMillion() - tolerance*GetLocalImage.getThousandMillion()), 
					String.valueOf(longitude*GetLocalImage.getThousandMillion() + tolerance*GetLocalImage.getThousandMillion()), 
					String.valueOf(latitude*GetLocalImage.getThousandMillion() - tolerance*GetLocalImage.getThousandMillion()), 
					String.valueOf(latitude*GetLocalImage.getThousandMillion() + tolerance*GetLocalImage.getThousandMillion()) }; 
			cur = mSQLDB.rawQuery(sqlExe, selectionArgs); 
			double dis = 0.0; 
			String indexGuidStr = null; 
			if(cur != null){
				if(cur.moveToFirst()){
					do{	
						int indexGuid = cur.getColumnIndex("Guid"); 
						int indexX = cur.getColumnIndex("X"); 
						int indexY = cur.getColumnIndex("Y");  
						int indexYaw = cur.getColumnIndex("Yaw"); 
						
						double disX = cur.getDouble(indexX); 
						double disY = cur.getDouble(indexY); 
						double doubledisYaw = cur.getDouble(indexYaw); //点位航向角
						
						// 计算度数，夹角 1000 为系数
						double disYaw = doubledisYaw / GetLocalImage.getMeasureCCD(); 
						// 两度角相差低于90度、或者高于270度算为同向
						if (Math.abs(disYaw - yaw) < 90 || Math.abs(disYaw - yaw) > 270) {							
							//记录第一条数据 
							if (cur.isFirst()) {
								// A first row within the heading range seeds the nearest Guid and
								// its squared distance. Every later row, matching or not, goes
								// through the other branches.
								dis = (disX - longitude*GetLocalImage.getThousandMillion())*(disX - longitude*GetLocalImage.getThousandMillion()) 
										+ (disY-latitude*GetLocalImage.getThousandMillion())*(disY-latitude*GetLocalImage.getThousandMillion());
								indexGuidStr = cur.getString(indexGuid); 
							} else {
								//计算最小值所在的点   
								if ((disX - longitude*GetLocalImage.getThousandMillion())*(disX - longitude*GetLocalImage.getThousandMillion()) 
										+ (disY-latitude*GetLocalImage.getThousandMillion())*(disY-latitude*GetLocalImage.getThousandMillion()) <  dis) {
									dis = (disX - longitude*GetLocalImage.getThousandMillion())*(disX - longitude*GetLocalImage.getThousandMillion()) 
											+ (disY-latitude*GetLocalImage.getThousandMillion())*(disY-latitude*GetLocalImage.getThousandMillion());
									indexGuidStr = cur.getString(indexGuid); 
								}
								
							}
						} else {
							// A first row outside the heading range sets dis to Double.MAX_VALUE,
							// so the strict comparison accepts the first matching row that comes
							// later.
							if (cur.isFirst()) {
								dis = Double.MAX_VALUE; 
							}
						}
					}while(cur.moveToNext() ); 
				} 
			} else {
				// Only a null cursor returns here. An empty result, or no row within the heading
				// range, leaves indexGuidStr null. The joined query then looks for the text null,
				// finds no row, and returns false.
				return false; 
			}
			if(! cur.isClosed()) {
				cur.close(); 
				cur = null; 
			}	
			LogHelper.writeLog("CoordEnd");
			//查询距离该点位最近的信息Guid和X,Y
		    sqlExe = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll,"  
 	        		+ " a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, a.DataType,"  
 	        		+ " a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg," +  
			          " a.SequencePano,a.SinglePano," +
			          " a.PortableImg," +
			          " a.ReverseImg, b.VID, b.VersionNum, b.ImgNOs"  
 	        		+ " from " + GetLocalImage.Table_Truemap_station + " a," + GetLocalImage.Table_truemap_segment + " b"  
 	        		+ " where a.segmentguid=b.guid and a.Guid='" + indexGuidStr + "'"; 
			 
			 cur = mSQLDB.rawQuery(sqlExe, null); 
			
			 if(cur != null) {
				 //判断查询位置点信息是否为空
				 if (!cur.moveToFirst()) {
					 cur.close(); 
					 cur = null; 
					 return false; 
				 } 
				 	do {
						RecordSet2StationInfoEx(stationInfoExRet, cur); 
					} while (cur.moveToNext());
			 }
			if(! cur.isClosed()) {
				cur.close(); 
				cur = null; 
			}			 
			 //路口或者链接星体，singlePano 单幅图像，直接返回 
			 if (stationInfoExRet.getDataType()==0 || stationInfoExRet.getDataType() == 1
				|| stationInfoExRet.getDataType() == 8)
			 	return true; 
			 LogHelper.writeLog("preNextBegin");
			  String szSql = "";
			 //普通图像按序号查找前后相邻的点 
			 //路口图像按sortIDX的前后两个去判断 
			 if (stationInfoExRet.getDataType() == 2) {
				 // The found station always has DataType 2, because the search above filters on
				 // it. So this branch is the one taken, and the early return for 0, 1 and 8 never
				 // fires.
				 szSql = "select Guid,SortIDX,X,Y,RoadName from Truemap_station where" + 
						 " Segmentguid='" + stationInfoExRet.getSegmentGuid() + "'" + 
						 " and direction=" + stationInfoExRet.getDirection() + 
						 " and datatype=" + stationInfoExRet.getDataType() + 
						 " and SortIDX in (" + (stationInfoExRet.getSortIDX()-1) + "," + 
						 (stationInfoExRet.getSortIDX()+1) + ") order by SortIDX";  
			 
			 } else {
				 szSql = "select Guid,SortIDX,X,Y,RoadName from Truemap_station where" + 
						 " Segmentguid='" + stationInfoExRet.getSegmentGuid() + "'" + 
						 " and datatype=" + stationInfoExRet.getDataType() + 
						 " and SortIDX in (" + (stationInfoExRet.getSortIDX()-1) + "," + 
						 (stationInfoExRet.getSortIDX()+1) + ") order by SortIDX";  
			 }
			 cur2 = mSQLDB.rawQuery(szSql, null); 
			 if(cur2 != null) {
				 Integer num = cur2.getCount();
				 if (num.intValue() > 0) {
					//数据库操作，必须先moveToFirst 
					if(cur2.moveToFirst()) {
						do {
							//获取经x，y,序号,guid
							int Idx_guid = cur2.getColumnIndex("Guid"); 
							int Idx_sortIDX = cur2.getColumnIndex("SortIDX"); 
							int Idx_X = cur2.getColumnIndex("X"); 
							int Idx_Y = cur2.getColumnIndex("Y"); 
							int Idx_roadName = cur2.getColumnIndex("RoadName"); 
							String strX = cur2.getString(Idx_X); 
							String strY = cur2.getString(Idx_Y); 
							 
							 double doubleX = GetLocalImage.getdoubleInfo(strX); 
							 double doubleY = GetLocalImage.getdoubleInfo(strY); 
							 String roadName = cur2.getString(Idx_roadName); 
								
							int sortIDX = cur2.getInt(Idx_sortIDX); 
							if (sortIDX == stationInfoExRet.getSortIDX()-1) {
								stationInfoExRet.setStationIdPre(cur2.getString(Idx_guid)); 
								stationInfoExRet.setPreLatitude(doubleY); 
								stationInfoExRet.setPreLongitude(doubleX); 
								stationInfoExRet.setPreRoadName(roadName); 
							} else {
								stationInfoExRet.setStationIdNext(cur2.getString(Idx_guid));
								stationInfoExRet.setNextLatitude(doubleY); 
								stationInfoExRet.setNextLongitude(doubleX); 
								stationInfoExRet.setNextRoadName(roadName); 
							}
							
					   } while(cur2.moveToNext() ); 
				 }
				} 
				if(! cur2.isClosed()) {
					cur2.close(); 
					cur2 = null; 
				}
			 }
			 LogHelper.writeLog("preNextEnd");
			 return true; 
		} catch (Exception e) {
			 return false; 
		 } finally {
			 if(cur != null) {
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}							 
			 }
			 if(cur2 != null) {
				if (! cur2.isClosed()) {
					cur2.close(); 
					cur2 = null; 
				}
			 }			 
			 GetLocalImage.closeSqlite(); 			 
		 }		
	}
	
	/**
	 * Same as the yaw overload, except that the DataType filter uses dataType, written straight
	 * into the SQL, instead of 2.
	 */
	public static boolean getStationByCoord(  
			double longitude, double latitude, double tolerance, double yaw, 
			int dataType, StationInfoEx stationInfoExRet )
				throws TrueMapException {
		GetLocalImage.openSqlite(); 
		
		Cursor cur = null; 
		Cursor cur2 = null; 
		 
		try {
			LogHelper.writeLog("CoordBegin");
			String sqlExe = "select Guid,X,Y,Yaw from Truemap_station where DataType = " + dataType + " and" 
					+ " X between ? and ? "  
					+ " and Y between ? and ? "; 
				
				//计算公差左右的值
				String[] selectionArgs = new String[]{
						String.valueOf(longitude*GetLocalImage.getThousandMillion() - tolerance*GetLocalImage.getThousandMillion()), 
						String.valueOf(longitude*GetLocalImage.getThousandMillion() + tolerance*GetLocalImage.getThousandMillion()), 
						String.valueOf(latitude*GetLocalImage.getThousandMillion() - tolerance*GetLocalImage.getThousandMillion()), 
						String.valueOf(latitude*GetLocalImage.getThousandMillion() + tolerance*GetLocalImage.getThousandMillion()) }; 
				// The bounds use the same 10^10 scaling as the other coordinate searches. Only
				// stations of dataType inside the square are read, together with their Yaw for the
				// heading test below.
				cur = mSQLDB.rawQuery(sqlExe, selectionArgs); 
				double dis = 0.0; 
				String indexGuidStr = null; 
				if(cur != null){
					if(cur.moveToFirst()){
						do{	
							int indexGuid = cur.getColumnIndex("Guid"); 
							int indexX = cur.getColumnIndex("X"); 
							int indexY = cur.getColumnIndex("Y");  
							int indexYaw = cur.getColumnIndex("Yaw"); 
							
							double disX = cur.getDouble(indexX); 
							double disY = cur.getDouble(indexY); 
							double doubledisYaw = cur.getDouble(indexYaw); //点位航向角
							
							// 计算度数，夹角 1000 为系数
							double disYaw = doubledisYaw / GetLocalImage.getMeasureCCD(); 
							// 两度角相差低于90度、或者高于270度算为同向
							if (Math.abs(disYaw - yaw) < 90 || Math.abs(disYaw - yaw) > 270) {							
								//记录第一条数据 
								if (cur.isFirst()) {
									// A first row within the heading range seeds the nearest Guid
									// and its squared distance.
									dis = (disX - longitude*GetLocalImage.getThousandMillion())*(disX - longitude*GetLocalImage.getThousandMillion()) 
											+ (disY-latitude*GetLocalImage.getThousandMillion())*(disY-latitude*GetLocalImage.getThousandMillion());
									indexGuidStr = cur.getString(indexGuid); 
								} else {
									//计算最小值所在的点   
									if ((disX - longitude*GetLocalImage.getThousandMillion())*(disX - longitude*GetLocalImage.getThousandMillion()) 
											+ (disY-latitude*GetLocalImage.getThousandMillion())*(disY-latitude*GetLocalImage.getThousandMillion()) <  dis) {
										dis = (disX - longitude*GetLocalImage.getThousandMillion())*(disX - longitude*GetLocalImage.getThousandMillion()) 
												+ (disY-latitude*GetLocalImage.getThousandMillion())*(disY-latitude*GetLocalImage.getThousandMillion());
										indexGuidStr = cur.getString(indexGuid); 
									}
									
								}
							} else {
								if (cur.isFirst()) {
									dis = Double.MAX_VALUE; 
								}
							}
						}while(cur.moveToNext() ); 
					} 
				} else {
					// Only a null cursor returns here. With no matching row, indexGuidStr stays
					// null and the joined query below returns false.
					return false; 
				}
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}	
				LogHelper.writeLog("CoordEnd");
				//查询距离该点位最近的信息Guid和X,Y
			    sqlExe = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll,"  
	 	        		+ " a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, a.DataType,"  
	 	        		+ " a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg," +  
				          " a.SequencePano,a.SinglePano," +
				          " a.PortableImg," +
				          " a.ReverseImg, b.VID, b.VersionNum, b.ImgNOs"  
	 	        		+ " from " + GetLocalImage.Table_Truemap_station + " a," + GetLocalImage.Table_truemap_segment + " b"  
	 	        		+ " where a.segmentguid=b.guid and a.Guid='" + indexGuidStr + "'"; 
				 
				 cur = mSQLDB.rawQuery(sqlExe, null); 
				
				 if(cur != null) {
					 //判断查询位置点信息是否为空
					 if (!cur.moveToFirst()) {
						 cur.close(); 
						 cur = null; 
						 return false; 
					 } 
					 	do {
							RecordSet2StationInfoEx(stationInfoExRet, cur); 
						} while (cur.moveToNext());
				 }
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}			 
				 //路口或者链接星体，singlePano 单幅图像，直接返回 
				 if (stationInfoExRet.getDataType()==0 || stationInfoExRet.getDataType() == 1
					|| stationInfoExRet.getDataType() == 8)
				 	return true; 
				 LogHelper.writeLog("preNextBegin");
				  String szSql = "";
				 //普通图像按序号查找前后相邻的点 
				 //路口图像按sortIDX的前后两个去判断 
				 if (stationInfoExRet.getDataType() == 2) {
					 // The found station has DataType equal to dataType. So the direction filter
					 // applies only when dataType is 2, and for dataType 0, 1 or 8 the method has
					 // already returned above without neighbours.
					 szSql = "select Guid,SortIDX,X,Y,RoadName from Truemap_station where" + 
							 " Segmentguid='" + stationInfoExRet.getSegmentGuid() + "'" + 
							 " and direction=" + stationInfoExRet.getDirection() + 
							 " and datatype=" + stationInfoExRet.getDataType() + 
							 " and SortIDX in (" + (stationInfoExRet.getSortIDX()-1) + "," + 
							 (stationInfoExRet.getSortIDX()+1) + ") order by SortIDX";  
				 
				 } else {
					 szSql = "select Guid,SortIDX,X,Y,RoadName from Truemap_station where" + 
							 " Segmentguid='" + stationInfoExRet.getSegmentGuid() + "'" + 
							 " and datatype=" + stationInfoExRet.getDataType() + 
							 " and SortIDX in (" + (stationInfoExRet.getSortIDX()-1) + "," + 
							 (stationInfoExRet.getSortIDX()+1) + ") order by SortIDX";  
				 }
				 cur2 = mSQLDB.rawQuery(szSql, null); 
				 if(cur2 != null) {
					 Integer num = cur2.getCount();
					 if (num.intValue() > 0) {
						//数据库操作，必须先moveToFirst 
						if(cur2.moveToFirst()) {
							do {
								//获取经x，y,序号,guid
								int Idx_guid = cur2.getColumnIndex("Guid"); 
								int Idx_sortIDX = cur2.getColumnIndex("SortIDX"); 
								int Idx_X = cur2.getColumnIndex("X"); 
								int Idx_Y = cur2.getColumnIndex("Y"); 
								int Idx_roadName = cur2.getColumnIndex("RoadName"); 
								String strX = cur2.getString(Idx_X); 
								String strY = cur2.getString(Idx_Y); 
								 
								 double doubleX = GetLocalImage.getdoubleInfo(strX); 
								 double doubleY = GetLocalImage.getdoubleInfo(strY); 
								 String roadName = cur2.getString(Idx_roadName); 
									
								int sortIDX = cur2.getInt(Idx_sortIDX); 
								if (sortIDX == stationInfoExRet.getSortIDX()-1) {
									stationInfoExRet.setStationIdPre(cur2.getString(Idx_guid)); 
									stationInfoExRet.setPreLatitude(doubleY); 
									stationInfoExRet.setPreLongitude(doubleX); 
									stationInfoExRet.setPreRoadName(roadName); 
								} else {
									stationInfoExRet.setStationIdNext(cur2.getString(Idx_guid));
									stationInfoExRet.setNextLatitude(doubleY); 
									stationInfoExRet.setNextLongitude(doubleX); 
									stationInfoExRet.setNextRoadName(roadName); 
								}
								
						   } while(cur2.moveToNext() ); 
					 }
					} 
					if(! cur2.isClosed()) {
						cur2.close(); 
						cur2 = null; 
					}
				 }
				 LogHelper.writeLog("preNextEnd");
				 return true; 
			} catch (Exception e) {
				 return false; 
			 } finally {
				 if(cur != null) {
					if(! cur.isClosed()) {
						cur.close(); 
						cur = null; 
					}							 
				 }
				 if(cur2 != null) {
					if (! cur2.isClosed()) {
						cur2.close(); 
						cur2 = null; 
					}
				 }			 
				 GetLocalImage.closeSqlite(); 			 
			 }		
	}
	
	
	/**
	 * Nearest station of the given dataType in the square, with no heading check. The rest follows
	 * the four-argument overload, including the early return for types 0, 1 and 8 and neighbours
	 * one SortIDX step away.
	 */
	public static boolean getStationByCoord(  
			double longitude, double latitude, double tolerance, 
			int dataType, StationInfoEx stationInfoExRet ) 
			throws TrueMapException {
		GetLocalImage.openSqlite(); 
		
		Cursor cur = null; 
		Cursor cur2 = null; 
		 
		try {
			LogHelper.writeLog("CoordBegin");
			// dataType is concatenated into the SQL as a number, while the four bounds are passed
			// as bound arguments.
			String sqlExe = "select Guid,X,Y,Yaw from Truemap_station where DataType=" + dataType + " and" 
				+ " X between ? and ? "  
				+ " and Y between ? and ? "; 
			
			//计算公差左右的值
			String[] selectionArgs = new String[]{
					String.valueOf(longitude*GetLocalImage.getThousandMillion() - tolerance*GetLocalImage.getThousandMillion()), 
					String.valueOf(longitude*GetLocalImage.getThousandMillion() + tolerance*GetLocalImage.getThousandMillion()), 
					String.valueOf(latitude*GetLocalImage.getThousandMillion() - tolerance*GetLocalImage.getThousandMillion()), 
					String.valueOf(latitude*GetLocalImage.getThousandMillion() + tolerance*GetLocalImage.getThousandMillion()) }; 
			cur = mSQLDB.rawQuery(sqlExe, selectionArgs); 
			double dis = 0.0; 
			String indexGuidStr = null; 
			if(cur != null) {
				if(! cur.moveToFirst()) {
					 cur.close(); 
					 cur = null; 
					 return false; 
				} 
				do {	
					int indexGuid = cur.getColumnIndex("Guid"); 
					int indexX = cur.getColumnIndex("X"); 
					int indexY = cur.getColumnIndex("Y");  
					
					double disX = cur.getDouble(indexX); 
					double disY = cur.getDouble(indexY); 
					
					//记录第一条数据 
					if (cur.isFirst()) {
						dis = (disX - longitude*GetLocalImage.getThousandMillion())*(disX - longitude*GetLocalImage.getThousandMillion()) 
								+ (disY-latitude*GetLocalImage.getThousandMillion())*(disY-latitude*GetLocalImage.getThousandMillion());
						indexGuidStr = cur.getString(indexGuid); 
					} 
					//计算最小值所在的点   
					if ((disX - longitude*GetLocalImage.getThousandMillion())*(disX - longitude*GetLocalImage.getThousandMillion()) 
							+ (disY-latitude*GetLocalImage.getThousandMillion())*(disY-latitude*GetLocalImage.getThousandMillion()) <  dis) {
						dis = (disX - longitude*GetLocalImage.getThousandMillion())*(disX - longitude*GetLocalImage.getThousandMillion()) 
								+ (disY-latitude*GetLocalImage.getThousandMillion())*(disY-latitude*GetLocalImage.getThousandMillion());
						indexGuidStr = cur.getString(indexGuid); 
					}
			      } while(cur.moveToNext() ); 
			} 
			if(! cur.isClosed()) {
				cur.close(); 
				cur = null; 
			}	
			LogHelper.writeLog("CoordEnd");
			//查询距离该点位最近的信息Guid和X,Y
		    sqlExe = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll,"  
 	        		+ " a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, a.DataType,"  
 	        		+ " a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg,"
					+ " a.SequencePano,a.SinglePano," +
		          " a.PortableImg," + 
		          " a.ReverseImg, b.VID, b.VersionNum, b.ImgNOs"  
 	        		+ " from " + GetLocalImage.Table_Truemap_station + " a," + GetLocalImage.Table_truemap_segment + " b"  
 	        		+ " where a.segmentguid=b.guid and a.Guid='" + indexGuidStr + "'"; 
			 
			 cur = mSQLDB.rawQuery(sqlExe, null); 
			
			 if(cur != null) {
				 //判断查询位置点信息是否为空
				 if (!cur.moveToFirst()) {
					 cur.close(); 
					 cur = null; 
					 return false; 
				 } 
				 	do {
						RecordSet2StationInfoEx(stationInfoExRet, cur); 
					} while (cur.moveToNext());
			 }
			if(! cur.isClosed()) {
				cur.close(); 
				cur = null; 
			}			 
			 //路口或者链接星体，singlePano 单幅图像，直接返回 
			 if (stationInfoExRet.getDataType()==0 || stationInfoExRet.getDataType() == 1
				|| stationInfoExRet.getDataType() == 8)
			 	return true; 
			 LogHelper.writeLog("preNextBegin");		 
			  String szSql = "";
			 //普通图像按序号查找前后相邻的点 
			 //路口图像按sortIDX的前后两个去判断 
			 if (stationInfoExRet.getDataType() == 2) {
				 // As in the overload that takes both yaw and dataType, this branch runs only when
				 // dataType is 2.
				 szSql = "select Guid,SortIDX,X,Y,RoadName from Truemap_station where" + 
						 " Segmentguid='" + stationInfoExRet.getSegmentGuid() + "'" + 
						 " and direction=" + stationInfoExRet.getDirection() + 
						 " and datatype=" + stationInfoExRet.getDataType() + 
						 " and SortIDX in (" + (stationInfoExRet.getSortIDX()-1) + "," + 
						 (stationInfoExRet.getSortIDX()+1) + ") order by SortIDX";  
			 
			 } else {
				 szSql = "select Guid,SortIDX,X,Y,RoadName from Truemap_station where" + 
						 " Segmentguid='" + stationInfoExRet.getSegmentGuid() + "'" + 
						 " and datatype=" + stationInfoExRet.getDataType() + 
						 " and SortIDX in (" + (stationInfoExRet.getSortIDX()-1) + "," + 
						 (stationInfoExRet.getSortIDX()+1) + ") order by SortIDX";  
			 }
			 cur2 = mSQLDB.rawQuery(szSql, null); 
			 if(cur2 != null) {
				  
				Integer num = cur2.getCount();
				 if (num.intValue()>0) {
					//数据库操作，必须先moveToFirst 
					if(cur2.moveToFirst()) {
						do {
							//获取经x，y,序号,guid
							int Idx_guid = cur2.getColumnIndex("Guid"); 
							int Idx_sortIDX = cur2.getColumnIndex("SortIDX"); 
							int Idx_X = cur2.getColumnIndex("X"); 
							int Idx_Y = cur2.getColumnIndex("Y"); 
							int Idx_roadName = cur2.getColumnIndex("RoadName"); 
							String strX = cur2.getString(Idx_X); 
							String strY = cur2.getString(Idx_Y); 
							 
							 double doubleX = GetLocalImage.getdoubleInfo(strX); 
							 double doubleY = GetLocalImage.getdoubleInfo(strY); 
							 String roadName = cur2.getString(Idx_roadName); 
								
							int sortIDX = cur2.getInt(Idx_sortIDX); 
							if (sortIDX == stationInfoExRet.getSortIDX()-1) {
								stationInfoExRet.setStationIdPre(cur2.getString(Idx_guid)); 
								stationInfoExRet.setPreLatitude(doubleY); 
								stationInfoExRet.setPreLongitude(doubleX); 
								stationInfoExRet.setPreRoadName(roadName); 
							} else {
								stationInfoExRet.setStationIdNext(cur2.getString(Idx_guid));
								stationInfoExRet.setNextLatitude(doubleY); 
								stationInfoExRet.setNextLongitude(doubleX); 
								stationInfoExRet.setNextRoadName(roadName); 
							}
							
					   } while(cur2.moveToNext() ); 
				 }
				} 
				if(! cur2.isClosed()) {
					cur2.close(); 
					cur2 = null; 
				}
			 }
			 LogHelper.writeLog("preNextEnd");			 
			 return true; 
		} catch (Exception e) {
			 return false; 
		 } finally {
			 if(cur != null) {
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}							 
			 }
			 if(cur2 != null) {
				if (! cur2.isClosed()) {
					cur2.close(); 
					cur2 = null; 
				}
			 }			 
			 GetLocalImage.closeSqlite(); 			 
		 }		
	}
	
	/**
	 * Rough metres per degree, used to turn a radius into a tolerance in degrees. Example: a 55.5
	 * m radius becomes 0.0005 degrees.
	 */
	private static double lonlatToM = 111000; 
	/**
	 * Returns the markers whose centre lies in a square of plus or minus raidus metres around the
	 * point, joined with their symbol and limited to symbols named in symbolNames. Each marker
	 * carries its decoded symbol bitmap and its straight-line distance from the centre. The square
	 * is not trimmed to a circle. Exceptions are swallowed, so the list may be partial or empty.
	 */
	public static ArrayList<MarkerForAR> searchMarkerByCircleEx(double centerLon, 
		double centerLat, double raidus, String[] symbolNames) throws TrueMapException {
		ArrayList<MarkerForAR> newMarkerForARList = new ArrayList<MarkerForAR>(); 
		
		// The same degree tolerance applies to longitude and latitude, so the square's east-west
		// extent in metres shrinks as latitude moves away from the equator.
		double tolerance = raidus / lonlatToM; 
		GetLocalImage.openSqlite(); 
		
		Cursor cur = null; 
		try {
				// The bounds are written into the SQL as double literals. The join pairs each
				// marker with the symbol whose Guid is aliased as Guidsymbol.
				String sqlExe = 
						"select a.Guid,a.GeoCenterX,a.GeoCenterY,a.GeoCenterZ,b.Name,a.SymbolGuid,a.ImageID,b.Guid as Guidsymbol,b.Symbol" +
									" from " + GetLocalImage.Table_TrueMap_Marker + " a," + GetLocalImage.Table_TrueMap_Symbol + " b" +
									" where " + 
									" a.GeoCenterX between " + 
									((centerLon-tolerance) *GetLocalImage.getThousandMillion()) + " and " + 
									((centerLon+tolerance) *GetLocalImage.getThousandMillion()) +  
									" and a.GeoCenterY between  " + 
									((centerLat-tolerance) *GetLocalImage.getThousandMillion()) + " and " + 
									((centerLat+tolerance) *GetLocalImage.getThousandMillion()) +
									" and SymbolGuid=Guidsymbol "; 
									
				
				//拼接符号名称过滤条件 
				int symbolsLen = symbolNames.length; 
				// Builds the IN list with one placeholder per name: one name gives " and b.name in
				// (?)" and three give "(?,?,?)". An empty symbolNames adds no name filter at all.
				String[] selectionArgs = new String[symbolsLen]; 
				for (int i = 0; i < symbolsLen; i++) {
					if (i == 0) {
						sqlExe += " and b.name in (?";  
						if (symbolsLen == 1) {
							sqlExe += ")"; 
						}
					} else if (i == symbolsLen - 1) {
						sqlExe += ",?)";  
					} else {
						sqlExe += ",?"; 
					}
					selectionArgs[i] = String.valueOf(symbolNames[i]); 
				}
				 
				// selectionArgs has exactly one entry per placeholder, which rawQuery needs for
				// binding.
				cur = mSQLDB.rawQuery(sqlExe, selectionArgs); 
				 
				if(cur != null) {
					if(cur.moveToFirst()) {
						do {  	
							int  index_Guid = cur.getColumnIndex("GUID"); 
							int index_X =  cur.getColumnIndex("GeoCenterX"); 
							int index_Y =  cur.getColumnIndex("GeoCenterY");  
							int index_H = cur.getColumnIndex("GeoCenterZ"); 
							int index_Name =  cur.getColumnIndex("Name");  
							int index_imageID = cur.getColumnIndex("ImageID");
							int Idx_Symbol = cur.getColumnIndex("Symbol");
							
							String guid = cur.getString(index_Guid); 
							String xStr = cur.getString(index_X);  
							String yStr = cur.getString(index_Y);  
							
							double h = cur.getDouble(index_H); 
					
							double x = getdoubleInfo(xStr); 
							double y = getdoubleInfo(yStr); 
							String imageID = cur.getString(index_imageID); 
							String name = cur.getString(index_Name); 
							
							// Symbol blobs carry a 4-byte prefix before the image data, as
							// addMarkerSymbol writes them, so the first 4 bytes are dropped before
							// decoding. A blob shorter than 4 bytes gives a negative array size,
							// throws, and ends the loop through the silent catch.
							byte[] bmpbyts = cur.getBlob(Idx_Symbol); 
							byte[] bmpShow = new byte[bmpbyts.length-4]; 
							for (int i = 0; i < bmpbyts.length-4; i++) {
								bmpShow[i] = bmpbyts[i+4];
							}	
							Bitmap markerARBm = BitmapFactory.decodeByteArray(bmpShow, 0, bmpShow.length); 
							MarkerForAR newMarkerForAR = new MarkerForAR(); 
							newMarkerForAR.setMarkerGuid(guid); 
							newMarkerForAR.setImageID(imageID); 
							
							newMarkerForAR.setStaionH(h); 
							newMarkerForAR.setLon(x); 
							newMarkerForAR.setLat(y); 
							newMarkerForAR.setName(name); 
							newMarkerForAR.setMarkerBm(markerARBm); 
							
							//设置Marker点的距离，中心点经纬度和marker点的经纬度直线距离
							double distance = Math.pow(
									(Math.pow(centerLon - x, 2) + Math.pow(centerLat - y, 2)), 0.5); 
							// The distance stays in degrees. It is a plain Euclidean distance over
							// the longitude and latitude differences, with no conversion to
							// metres. Example: differences of 0.0003 and 0.0004 give 0.0005.
							newMarkerForAR.setDistance(distance); 
							
							newMarkerForARList.add(newMarkerForAR);
						  } while(cur.moveToNext() ); 
					} 				
				}
		} catch (Exception e) {
		
		}finally {			
			if(cur != null) { 	
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}	
			} 
			GetLocalImage.closeSqlite(); 	
		} 
		return newMarkerForARList; 
	}
	
	/**
	 * Same as the filtered overload but with no symbol-name filter: every marker in the square,
	 * joined with its symbol.
	 */
	public static ArrayList<MarkerForAR> searchMarkerByCircleEx(double centerLon, 
		double centerLat, double raidus) throws TrueMapException {
			ArrayList<MarkerForAR> newMarkerForARList = new ArrayList<MarkerForAR>(); 
		
			double tolerance = raidus / lonlatToM; 
			GetLocalImage.openSqlite(); 
		
			Cursor cur = null; 
			try {
				String sqlExe = 
						"select a.Guid,a.GeoCenterX,a.GeoCenterY,a.GeoCenterZ,b.Name,a.SymbolGuid,a.ImageID,b.Guid as Guidsymbol,b.Symbol" +
									" from " + GetLocalImage.Table_TrueMap_Marker + " a," + GetLocalImage.Table_TrueMap_Symbol + " b" +
									" where " + 
									" a.GeoCenterX between " + 
									((centerLon-tolerance) *GetLocalImage.getThousandMillion()) + " and " + 
									((centerLon+tolerance) *GetLocalImage.getThousandMillion()) +  
									" and a.GeoCenterY between  " + 
									((centerLat-tolerance) *GetLocalImage.getThousandMillion()) + " and " + 
									((centerLat+tolerance) *GetLocalImage.getThousandMillion()) +
									" and SymbolGuid=Guidsymbol "; 
									
				cur = mSQLDB.rawQuery(sqlExe, null); 
				 
				if(cur != null) {
					if(cur.moveToFirst()) {
						do {
							int index_Guid = cur.getColumnIndex("GUID"); 
							int index_X = cur.getColumnIndex("GeoCenterX"); 
							int index_Y = cur.getColumnIndex("GeoCenterY");
							int index_H = cur.getColumnIndex("GeoCenterZ");
							int index_Name = cur.getColumnIndex("Name");
							int index_imageID = cur.getColumnIndex("ImageID");
							int Idx_Symbol = cur.getColumnIndex("Symbol");
							
							String guid = cur.getString(index_Guid); 
							String xStr = cur.getString(index_X); 
							String yStr = cur.getString(index_Y);
							
							double h = cur.getDouble(index_H);
							
							double x = getdoubleInfo(xStr); 
							double y = getdoubleInfo(yStr); 
							String imageID = cur.getString(index_imageID); 
							String name = cur.getString(index_Name);
							
							byte[] bmpbyts = cur.getBlob(Idx_Symbol); 
							byte[] bmpShow = new byte[bmpbyts.length-4]; 
							for (int i = 0; i < bmpbyts.length-4; i++) {
								bmpShow[i] = bmpbyts[i+4];
							}		
							Bitmap markerARBm = BitmapFactory.decodeByteArray(bmpShow, 0, bmpShow.length); 
							MarkerForAR newMarkerForAR = new MarkerForAR(); 
							newMarkerForAR.setMarkerGuid(guid); 
							newMarkerForAR.setImageID(imageID); 
							
							newMarkerForAR.setStaionH(h); 
							newMarkerForAR.setLon(x); 
							newMarkerForAR.setLat(y); 
							newMarkerForAR.setName(name);
							newMarkerForAR.setMarkerBm(markerARBm); 
							
							double distance = Math.pow(
									(Math.pow(centerLon - x, 2) + Math.pow(centerLat - y, 2)), 0.5); 
							newMarkerForAR.setDistance(distance); 
							
							newMarkerForARList.add(newMarkerForAR);
						} while(cur.moveToNext() );
					}
				}
		} catch (Exception e) {	
		}finally {			
			if(cur != null) { 	
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}	
			} 
			GetLocalImage.closeSqlite(); 	
		} 
		return newMarkerForARList; 
	}
	
	/**
	 * Appends every DataType 2 station inside the square to stationIdList, with only Guid, X, Y
	 * and H set. Returns true after adding at least one station or when the cursor is null.
	 * Returns false when the square is empty or a query throws.
	 */
	public static boolean getStationByCoordList(
			double longitude, double latitude, double tolerance,
			ArrayList<StationInfoEx> stationIdList) throws TrueMapException 
	{
		 GetLocalImage.openSqlite(); 
		 Cursor cur = null; 
		 try {		

				String sqlExe = "select Guid,X,Y,H from Truemap_station where DataType = 2 and" 
						+ " X between ? and ? "  
						+ " and Y between ? and ? "; 
					
					//计算公差左右的值
					String[] selectionArgs = new String[]{
							String.valueOf(longitude*GetLocalImage.getThousandMillion() - tolerance*GetLocalImage.getThousandMillion()), 
							String.valueOf(longitude*GetLocalImage.getThousandMillion() + tolerance*GetLocalImage.getThousandMillion()), 
							String.valueOf(latitude*GetLocalImage.getThousandMillion() - tolerance*GetLocalImage.getThousandMillion()), 
							String.valueOf(latitude*GetLocalImage.getThousandMillion() + tolerance*GetLocalImage.getThousandMillion()) }; 
					cur = mSQLDB.rawQuery(sqlExe, selectionArgs); 					
					
					if(cur != null){										
						if(cur.moveToFirst()){
							do{	
								int  index_Guid = cur.getColumnIndex("Guid"); 
								int index_X =  cur.getColumnIndex("X"); 
								int index_Y =  cur.getColumnIndex("Y"); 
								
								int index_H = cur.getColumnIndex("H"); 
								
								String stationId = cur.getString(index_Guid); 
								String xStr = cur.getString(index_X);  
								String yStr = cur.getString(index_Y);  
								// H is read as stored with getDouble, while X and Y go through
								// getdoubleInfo to become degrees.
								double h = cur.getDouble(index_H); 
								
								double x = getdoubleInfo(xStr); 
								double y = getdoubleInfo(yStr); 
								
								StationInfoEx newStationInfoEx = new StationInfoEx();
								newStationInfoEx.setStationId(stationId); 
								newStationInfoEx.setH(h); 
								newStationInfoEx.setX(x); 
								newStationInfoEx.setY(y); 
								stationIdList.add(newStationInfoEx); 
							 }while(cur.moveToNext() ); 
							 // Returning from inside the try still runs the finally block, which
							 // closes the cursor and the connection.
							 return true; 
						}
						else {
							cur.close(); 
							cur = null; 
						}
				} else {
					return true; 
				}
		} catch (Exception e){	
		}finally {		
			if(cur != null) { 
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}	
			} 
			GetLocalImage.closeSqlite(); 	
		}
		return false; 
	}
	/**
	 * The station distance places along the segment of stationID by SortIDX (negative goes back),
	 * or null when there is none.
	 */
	public static StationInfoEx getStationNeighbor(   
			String stationID, int distance)  throws TrueMapException 
	{
		// The self-join finds the row in the same segment whose SortIDX equals this station's
		// SortIDX plus distance. Example: SortIDX 12 with distance -2 looks for SortIDX 10. No
		// direction or DataType filter applies, and when several rows match only the first is
		// used.
		ArrayList<StationInfoEx> list = getStationsByQuery("select b.Guid from Truemap_station a, Truemap_station b" + 
				" where a.Guid=? and b.SegmentGuid=a.SegmentGuid and b.SortIDX=a.SortIDX+?", stationID, String.valueOf(distance)); 
		return list.isEmpty() ? null : list.get(0); 
	}
	
	/**
	 * Runs a query whose first column is a station Guid, then reads each station with its
	 * neighbours, in the order of the rows.
	 */
	private static ArrayList<StationInfoEx> getStationsByQuery(String sqlExe, String... args) throws TrueMapException {
		// All Guids are gathered and the connection closed before any station is read.
		// getStationByStationId opens and closes the same shared connection, so doing it while
		// this cursor is still being read would close the database underneath the cursor.
		ArrayList<String> guids = new ArrayList<String>(); 
		GetLocalImage.openSqlite(); 
		Cursor cur = null; 
		try {
			// Query errors are not caught here. They reach the caller after the finally block has
			// closed the cursor and the connection.
			cur = mSQLDB.rawQuery(sqlExe, args); 
			// Starting from the position before the first row, moveToNext visits every row, so no
			// moveToFirst is needed.
			while (cur.moveToNext()) {
				guids.add(cur.getString(0)); 
			}
		} finally {
			if (cur != null) {
				cur.close(); 
			}
			GetLocalImage.closeSqlite(); 
		}
		ArrayList<StationInfoEx> list = new ArrayList<StationInfoEx>(); 
		for (String guid : guids) {
			StationInfoEx info = new StationInfoEx(); 
			// The result is ignored, so a Guid that fails to load still adds a blank entry at its
			// place in the order.
			getStationByStationId(guid, info); 
			list.add(info); 
		}
		return list; 
	}
	
	/**
	 * Up to count stations of dataType inside the box of plus or minus tolerance degrees, nearest
	 * first.
	 */
	public static ArrayList<StationInfoEx> getStationsByCoord(double longitude, double latitude, 
			double tolerance, int dataType, int count) throws TrueMapException {
		// The centre, in stored units, is bound four times for the ORDER BY expression, which
		// sorts by squared distance so that LIMIT keeps the count nearest. Example: count 3 with
		// five stations in the square returns the three closest.
		String x = String.valueOf(longitude * GetLocalImage.getThousandMillion()); 
		String y = String.valueOf(latitude * GetLocalImage.getThousandMillion()); 
		return getStationsByQuery("select Guid from Truemap_station where DataType=? and X between ? and ? and Y between ? and ?" + 
				" order by (X-?)*(X-?)+(Y-?)*(Y-?) limit ?", String.valueOf(dataType), 
				String.valueOf((longitude - tolerance) * GetLocalImage.getThousandMillion()), 
				String.valueOf((longitude + tolerance) * GetLocalImage.getThousandMillion()), 
				String.valueOf((latitude - tolerance) * GetLocalImage.getThousandMillion()), 
				String.valueOf((latitude + tolerance) * GetLocalImage.getThousandMillion()), x, x, y, y, String.valueOf(count)); 
	}
	
	/**
	 *根据GUID获得Symbol图像 
	 */ 
	public static Bitmap getSymbolBitmapByGuid(String guid) throws TrueMapException {
		// Decodes the Symbol blob of the symbol row with this Guid after dropping its 4-byte
		// prefix; if several rows share the Guid, the last one wins. Returns null when no row
		// exists or decoding fails, and exceptions are swallowed.
		Bitmap bmpRet = null; 
		GetLocalImage.openSqlite(); 
		
		Cursor cur = null; 
		 try {
			 String sqlExe = "select Symbol from " + GetLocalImage.Table_TrueMap_Symbol + 
					 " where Guid=?"; 
			 cur = mSQLDB.rawQuery(sqlExe, new String[]{ String.valueOf(guid) }); 
			 if(cur != null) {
					 //数据库操作，必须先moveToFirst 
					 if(! cur.moveToFirst()) {
						 // Returning here still runs the finally block, which closes the cursor
						 // and the connection.
						 return null; 
					 } 
					 do {		 
						 int Idx_Symbol = cur.getColumnIndex("Symbol");
						 byte[] bmpbyts = cur.getBlob(Idx_Symbol);
						 byte[] bmpShow = new byte[bmpbyts.length-4];
						 for (int i = 0; i < bmpbyts.length-4; i++) {
							 bmpShow[i] = bmpbyts[i+4];
						 }								
						 bmpRet = BitmapFactory.decodeByteArray(bmpShow, 0, 
						 bmpShow.length); //解码图像
					} while (cur.moveToNext());					
			 }
			if(! cur.isClosed()) {
				cur.close(); 
				cur = null; 
			}	
		} catch (Exception e) {
		
		}finally {		
			if(cur != null) {
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}	
			} 
			GetLocalImage.closeSqlite(); 	
		}
		return bmpRet; 
	}
	/**
	 *根据GUID获得Symbol 信息 
	 */ 
	public static MarkerSymbol getMarkerSymbol(String guid) throws TrueMapException {
		// Returns an empty MarkerSymbol when the cursor is null, and null when no row matches or
		// an exception occurs. Otherwise it returns a symbol filled from the last matching row.
		MarkerSymbol markerSymbol = new MarkerSymbol(); 
		GetLocalImage.openSqlite(); 
		
		Cursor cur = null; 
		try {
			String sqlExe = "select Guid,Name,Tag,Symbol from " + GetLocalImage.Table_TrueMap_Symbol + " where Guid=?"; 
			 cur = mSQLDB.rawQuery(sqlExe, new String[]{ String.valueOf(guid) }); 
			 if(cur == null) {
					 return markerSymbol; 
			 }
			 if(cur.moveToFirst()) {
					do {					
							int Idx_Name = cur.getColumnIndex("Name");
							int Idx_Tag = cur.getColumnIndex("Tag"); 
							int Idx_Symbol = cur.getColumnIndex("Symbol");
							
							String name = cur.getString(Idx_Name); 
							String tag = cur.getString(Idx_Tag); 
							
							Bitmap bmpRet = null;
							
							byte[] bmpbyts = cur.getBlob(Idx_Symbol);
							byte[] bmpShow = new byte[bmpbyts.length-4]; 
							for (int i = 0; i < bmpbyts.length-4; i++) {
								 bmpShow[i] = bmpbyts[i+4];
							}								
							bmpRet = BitmapFactory.decodeByteArray(bmpShow, 0, bmpShow.length); //解码图像
							// The stored Guid is the argument itself; the loop reads only Name,
							// Tag and Symbol from the row.
							markerSymbol.setGuid(guid); 
							markerSymbol.setName(name); 
							markerSymbol.setTag(tag); 
							markerSymbol.setSymolBm(bmpRet); 
					} while (cur.moveToNext());
					return markerSymbol; 				
			}
		} catch (Exception e) {
			return null; 
		} finally {
			if(cur != null) {
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}	
			} 
			GetLocalImage.closeSqlite(); 	
		}
		return null; 
	}
	
	/**
	 *获取SymbolGuid 
	 */ 
	public static String getSymbolGuidByTagName(String tag, String name) throws TrueMapException {
		// Returns the Guid of the last symbol row with this Tag and Name, or null when none
		// matches.
		String guid = null; 
		GetLocalImage.openSqlite(); 
		
		Cursor cur = null; 
		
		 try {
			 String sqlExe = "select Guid from " + GetLocalImage.Table_TrueMap_Symbol +
				" where Tag=?" + 
				" and Name=?";  
			 cur = mSQLDB.rawQuery(sqlExe, new String[]{ String.valueOf(tag), String.valueOf(name) }); 
			 if(cur != null) {
				//数据库操作，必须先moveToFirst 
				if(! cur.moveToFirst()) {
					return null; 
				} 
				
				do {
						int guidIndex = cur.getColumnIndex("Guid"); 
						guid = cur.getString(guidIndex); 
				} while (cur.moveToNext());
			}
			if(! cur.isClosed()) {
				cur.close(); 
				cur = null; 
			}
			 
		} catch (Exception e) {
			 return guid; 
		} finally {
			 if(cur != null) {
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}	
			} 
		}
		return guid; 
	}
	
	/**
	 *根据符号Name获得MarkerSymbol信息 
	 */ 
	public static MarkerSymbol getMarkerSymbolByName(String tag, String name) throws TrueMapException {
		// Fills a MarkerSymbol from the row that matches Tag and Name, keeping the tag and name
		// passed in. Returns null when no row matches, and a blank or partly filled MarkerSymbol
		// when an exception occurs.
		MarkerSymbol markerSymbol = new MarkerSymbol(); 
		GetLocalImage.openSqlite(); 
		
		Cursor cur = null; 
		
		 try {
			 String sqlExe = 
					 "select Guid,Symbol from " + GetLocalImage.Table_TrueMap_Symbol +
					" where Tag=?" + 
				   " and Name=?"; 
			 cur = mSQLDB.rawQuery(sqlExe, new String[]{ String.valueOf(tag), String.valueOf(name) }); 
			 if(cur != null) {
						 //数据库操作，必须先moveToFirst 
						 if(! cur.moveToFirst()) {
							 	return null; 
						 } 
						 
						 do {
							 int guidIndex = cur.getColumnIndex("Guid"); 
							 int Idx_Symbol = cur.getColumnIndex("Symbol");
							
							 Bitmap bmpRet = null;
							
							 byte[] bmpbyts = cur.getBlob(Idx_Symbol);
							 byte[] bmpShow = new byte[bmpbyts.length-4]; 
							 for (int i = 0; i < bmpbyts.length-4; i++) {
								 bmpShow[i] = bmpbyts[i+4];
							 }								
							 bmpRet = BitmapFactory.decodeByteArray(bmpShow, 0, bmpShow.length); //解码图像
							
							 String guid = cur.getString(guidIndex); 
							 markerSymbol.setGuid(guid); 
							 markerSymbol.setName(name); 
							 markerSymbol.setTag(tag); 
							 markerSymbol.setSymolBm(bmpRet); 
					} while (cur.moveToNext());
				}
				cur.close(); 
				cur = null; 
		} catch (Exception e) {
			return markerSymbol; 
		} finally {
			if(cur != null) {
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}	
			} 
			GetLocalImage.closeSqlite(); 	
		}
		return markerSymbol; 
	}
	
	/**
	 *向标注符号表添加图元信息 
	 */ 
	public static boolean addMarkerSymbol(String guid, String name, String tag, 
		Bitmap symbolBm) throws TrueMapException {
	  // Stores symbolBm as PNG bytes behind a 4-byte prefix, the layout the symbol readers expect
	  // when they drop the first 4 bytes. The prefix stays zero because a new byte array starts
	  // zeroed. Returns true once insert returns without throwing. Errors such as a null bitmap
	  // are caught and give false.
	  boolean isAdd = false; 
	  GetLocalImage.openSqlite(); 
	  try{
		  try {
				// The quality value 100 passed to compress is ignored for PNG, which is lossless.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				//Bitmap图片压缩返回字节流
				symbolBm.compress(Bitmap.CompressFormat.PNG, 100, out);
													
				try {
					out.flush(); 
					out.close(); 
				} catch (IOException e) {
					e.printStackTrace();
				} 
				byte[] bmpShow =  out.toByteArray();		
				byte[] bmpbyts = new byte[bmpShow.length + 4]; 
				for (int i = 0; i < bmpShow.length; i++) {
						bmpbyts[i+4] = bmpShow[i]; 
				}
				ContentValues cv = new ContentValues(); 
				cv.put("Guid", guid); 
				cv.put("Name", name); 
				cv.put("Tag", tag); 
				cv.put("Symbol", bmpbyts); 
				mSQLDB.insert(GetLocalImage.Table_TrueMap_Symbol, null, cv); 
				isAdd = true; 
		  } catch (Exception e) {
			  isAdd = false; 
		  }
	} catch(Throwable e) {
	}
	// Closed outside any finally block. The outer catch of Throwable keeps errors from skipping
	// this close.
	GetLocalImage.closeSqlite(); 
	return isAdd;  
  }

	/**
	 * Appends the Guid of every symbol row to lstSymbolGuid. Returns false when the table is empty
	 * or a query throws, and true otherwise.
	 */
	public static boolean getSymbolGuids(
			ArrayList<String> lstSymbolGuid) throws TrueMapException {
		GetLocalImage.openSqlite(); 
		
		 Cursor cur = null; 
		 try {
			 String sqlExe = "select * from " + GetLocalImage.Table_TrueMap_Symbol; 
			 cur = mSQLDB.rawQuery(sqlExe, null);
			 if(cur != null) {
					 //数据库操作，必须先moveToFirst
					 if(! cur.moveToFirst()) {
						 cur.close(); 
						 cur = null; 
						 return false; 
					 } 
				 
					 do {		 
						int Idx_Guid = cur.getColumnIndex("Guid");
						 
						String guid = cur.getString(Idx_Guid); 
						lstSymbolGuid.add(guid); 
					} while (cur.moveToNext());
					 
				}
				cur.close(); 
				cur = null; 
		} catch (Exception e) {
			return false; 
		} finally {
			if(cur != null) {
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}	
			} 
			GetLocalImage.closeSqlite(); 	
		}
		return true; 
	}
	
	/**
	 * Appends one Tag_Name string per symbol row, such as "A_B" for tag A and name B. Returns
	 * false when the table is empty or an exception occurs.
	 */
	public static boolean getSymbolNameAndTags(
			ArrayList<String> lstSymbolNameAndTag) throws TrueMapException {
		GetLocalImage.openSqlite(); 
		
		 Cursor cur = null; 
		 try {
			 String sqlExe = "select * from " + GetLocalImage.Table_TrueMap_Symbol; 
			 cur = mSQLDB.rawQuery(sqlExe, null);
			 if(cur != null) {
					 //数据库操作，必须先moveToFirst
					 if(! cur.moveToFirst()) {
						 cur.close(); 
						 cur = null; 
						 return false; 
					 } 
				 
					 do {		 
						int idx_Tag = cur.getColumnIndex("Tag");
						String tag = cur.getString(idx_Tag); 
						
						int idx_Name = cur.getColumnIndex("Name"); 
						String name = cur.getString(idx_Name); 
						
						lstSymbolNameAndTag.add(tag + "_" + name); 
					} while (cur.moveToNext());
					 
				}
				cur.close(); 
		} catch (Exception e) {
			return false; 
		} finally {
			if(cur != null) {
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}			 
			}
			GetLocalImage.closeSqlite(); 		
		}
		 return true; 
	}
		
	/**
	 *删除图标Marker标注信息 
	 */
	public static boolean deleteImageMarker(String guid) throws TrueMapException {
		// Deletes the marker with this GUID, then all of its attribute rows. The two deletes run
		// without a transaction, so if the second one throws, the marker is already gone and false
		// is returned.
		boolean iRet = false; 
		GetLocalImage.openSqlite(); 
				
		try {
			String sqlExe = "delete from " + GetLocalImage.Table_TrueMap_Marker + 
					" where GUID=?"; 
			 mSQLDB.execSQL(sqlExe, new Object[]{ String.valueOf(guid) }); 
			 
			 String sqlExe2 = "delete from " + GetLocalImage.Table_TrueMap_Marker_Attribute + 
					 " where GUID=?"; 
			  mSQLDB.execSQL(sqlExe2, new Object[]{ String.valueOf(guid) }); 
			 iRet = true; 
		} catch (Exception e) {
			iRet = false; 
		}finally {
			GetLocalImage.closeSqlite(); 
		}
		return iRet; 
	}
	
	/**
	 * Deletes every marker of imageID. Unlike deleteImageMarker, it leaves the attribute rows of
	 * those markers in place.
	 */
	public static boolean deleteImageMarkerByImage(String imageID) throws TrueMapException {
		boolean iRet = false; 
		GetLocalImage.openSqlite(); 
		try {
			String sqlExe = "delete from " + GetLocalImage.Table_TrueMap_Marker + 
					" where ImageID=?"; 
			mSQLDB.execSQL(sqlExe, new Object[]{ String.valueOf(imageID) }); 
			iRet = true; 
		} catch (Exception e) {
			iRet = false; 
		} finally {
			GetLocalImage.closeSqlite(); 
		}
		return iRet; 
	}
	
	/**
	 * Inserts a marker under a fresh random UUID and returns that UUID as a string, or "" when any
	 * step throws. pixShape and geoShape arrive as X|Y|Z, get the point-count prefix "1|", and are
	 * packed into 28-byte blobs. A null geoShape stores a null GeoShape.
	 */
	public static String addMarkerToDb(String pixShape, String imageID,
		String name, String tag, int type, String geoShape, 
		String symbolGuid) throws TrueMapException {
		String strRet = ""; 
		GetLocalImage.openSqlite(); 
		 
		String pntNum = "1|"; 
		String strPixShape = pntNum + pixShape; 
		String strGeoShape = null; 
		if (geoShape != null) {
			strGeoShape = pntNum + geoShape; 
		}
		try {
			// The UUID's text is used both as the new row's GUID and as the return value.
			UUID uid = UUID.randomUUID(); 
			ContentValues cv = new ContentValues(); 
			cv.put("GUID", uid.toString()); 
			cv.put("Name", name); 
			cv.put("ImageID", imageID); 
			cv.put("Tag", tag); 
			cv.put("Type", type); 
			// Example: pixShape "120.5|80.25|0" becomes "1|120.5|80.25|0". A shape with fewer than
			// three values makes getPixStructByString throw, and the method returns "". A shape
			// with four values gives more than four fields, which packs to null.
			cv.put("PixShape", getPixStructByString(strPixShape)); 
			cv.put("GeoShape", getPixStructByString(strGeoShape)); 
			cv.put("SymbolGuid", symbolGuid); 	
			mSQLDB.insert(GetLocalImage.Table_TrueMap_Marker, null, cv); 
			 strRet = uid.toString(); 
		} catch (Exception e) {
			strRet = ""; 
		} finally {
			 GetLocalImage.closeSqlite(); 
		}
		return strRet; 
	}
	
	/**
	 * Packs count|X|Y|Z into 28 bytes: the count in bytes 0 to 3, then X, Y and Z as 8-byte
	 * doubles, each field least significant byte first. Null input, or more than four fields,
	 * gives null. Fewer than four fields throw ArrayIndexOutOfBoundsException, and non-numbers
	 * throw NumberFormatException. getPixStructByByts reads the same layout back.
	 */
	public static byte[] getPixStructByString(String geoPix) {
		if(geoPix == null) {
			return null; 
		}
		byte[] bytRet = new byte[28]; 
		String[] strNum = geoPix.split("\\|"); 
		if (strNum.length > 4) {
			return null; 
		} 
		int pntNum = Integer.valueOf(strNum[0]); 
		double X = Double.valueOf(strNum[1]); 
		double Y = Double.valueOf(strNum[2]); 
		double Z = Double.valueOf(strNum[3]); 
		byte[] bytNum = GetLocalImage.intToByte(pntNum); 
		byte[] bytX = GetLocalImage.doubleToByte(X); 
		byte[] bytY = GetLocalImage.doubleToByte(Y); 
		byte[] bytZ = GetLocalImage.doubleToByte(Z); 
		
		//整型相关字节转化 
	    for (int i = 0; i < bytRet.length; i++) {
				if (i < 4) {
					// intToByte returns the count most significant byte first, so reading it
					// backwards stores it least significant byte first: a count of 1 gives 01 00
					// 00 00.
					bytRet[i] = bytNum[3-i]; 
				} else if (i >= 4 && i < 12) {
					// doubleToByte already yields the lowest byte first, so the double bytes are
					// copied straight through.
					bytRet[i] = bytX[i-4]; 
				} else if (i >= 12 && i < 20) {
					bytRet[i] = bytY[i-12]; 
				} else if (i >= 20 && i < 28 ) {
					bytRet[i] = bytZ[i-20]; 
				}
	    }  	
		return bytRet; 
	}
	
	/**
	 * Splits number into 4 bytes, most significant first, by taking the low 8 bits and then
	 * shifting right by 8. Example: 258 gives 00 00 01 02, and -1 gives FF FF FF FF.
	 */
	public static byte[] intToByte(int number) {  
		int temp = number;  
		byte[] b=new byte[4];  
		for (int i = b.length - 1; i > -1; i--) {  
		b[i] = new Integer(temp & 0xff).byteValue();
		temp = temp >> 8; // 向右移8位  
		}  
		return b;  
	}
	
	/**
	 * For a 4-byte array, each byte is masked with 0xFF so that a negative byte adds only its own
	 * 8 bits instead of a sign-extended value. Example: 00 00 01 02 gives 258, and FF 00 00 00
	 * gives -16777216.
	 */
	public static int byte2Int(byte[] b)  {
		// 按大端序将前4个字节拼成int
		int intValue = 0;  
	    for (int i = 0; i < b.length; i++) {  
	       intValue += (b[i] & 0xFF) << (8 * (3 - i));    
	    }  
	    return intValue; 
	}
	
	/**
	 * Joins 8 bytes, least significant first, into the raw bits of a double. Each cast of a byte
	 * to long sign-extends, so the mask after each OR clears the high bits before the next byte is
	 * added; the last byte needs no mask. Calling doubleToByte and then this method returns the
	 * same double.
	 */
	public static double byteToDouble(byte[] b) {
		long l;
		l = b[0];
		l &= 0xff;
		l |= ((long) b[1] << 8);
		l &= 0xffff;
		l |= ((long) b[2] << 16);
		l &= 0xffffff;
		l |= ((long) b[3] << 24);
		l &= 0xffffffffl;
		l |= ((long) b[4] << 32);
		l &= 0xffffffffffl;
		l |= ((long) b[5] << 40);
		l &= 0xffffffffffffl;
		l |= ((long) b[6] << 48);
		l &= 0xffffffffffffffl;
		l |= ((long) b[7] << 56);
		return Double.longBitsToDouble(l);
	  }
	
	/**
	 * Writes the IEEE 754 bits of d into 8 bytes, lowest byte first; byteValue keeps the low 8
	 * bits of l on each round. Example: 1.0 has the bits 3FF0000000000000, so the result is 00 00
	 * 00 00 00 00 F0 3F.
	 */
	public static byte[] doubleToByte(double d) {
		byte[] b = new byte[8];  
	    long l = Double.doubleToLongBits(d);  
	    for (int i = 0; i < b.length; i++) {  
	      b[i] = new Long(l).byteValue();  
	      l = l >> 8;  
	    }  
	    return b;  
	  } 
	
	/**
	 * Reads the 28-byte layout written by getPixStructByString and returns X|Y|Z with the point
	 * count dropped; null gives "". A shorter array leaves the missing fields zero, and bytes past
	 * index 27 are ignored. Example: a blob packed from "1|120.5|80.25|0" returns
	 * "120.5|80.25|0.0".
	 */
	public static String getPixStructByByts(byte[] bytdata) {
		if(bytdata == null) {
			return ""; 
		}
		byte[] tmpNodeNum = new byte[4]; 
		byte[] tmpX = new byte[8]; 
		byte[] tmpY = new byte[8]; 
		byte[] tmpZ = new byte[8]; 
		//整型相关字节转化 
		    for (int i = 0; i < bytdata.length; i++) {
					if (i < 4) {				//|4|实际上为第1到4位
						tmpNodeNum[3-i] = bytdata[i]; 
					} else if (i >= 4 && i < 12) {  //|8|实际上为第5到12位 
						tmpX[i-4] = bytdata[i]; 
					} else if (i >= 12 && i < 20) {
						tmpY[i-12] = bytdata[i]; 
					} else if (i >= 20 && i < 28) {
						tmpZ[i-20] = bytdata[i]; 
					}
		    }  	
		double dX = GetLocalImage.byteToDouble(tmpX); 
		double dY = GetLocalImage.byteToDouble(tmpY); 
		double dZ = GetLocalImage.byteToDouble(tmpZ); 
	
		return dX + "|" + dY +  "|" + dZ; 
	}
	
	/**
	 * Returns every marker whose ImageID is imgGuid, with shapes decoded to X|Y|Z and the ImageID
	 * stored as the station Guid. A null GeoShape blob becomes "0.0|0.0|0.0". Returns an empty
	 * list when nothing matches and null when an exception occurs.
	 */
	public static ArrayList<MarkerInfoEx> SearchImageMarkersByImageGuid(String imgGuid) 
			throws TrueMapException {
		GetLocalImage.openSqlite(); 
		Cursor cur = null; 
		ArrayList<MarkerInfoEx> lstMarkerInfo = new  ArrayList<MarkerInfoEx>(); 
		try {
			String sqlExe = "select * from " + GetLocalImage.Table_TrueMap_Marker + 
					" where ImageID=?" ; 
			cur = mSQLDB.rawQuery(sqlExe, new String[]{ String.valueOf(imgGuid) }); 
			if(cur != null) {
					if(! cur.moveToFirst()) {
						cur.close(); 
						return lstMarkerInfo; 
					} 
					do {
						MarkerInfoEx markerInfoExRet = new MarkerInfoEx(); 

						int Idx_Guid = cur.getColumnIndex("GUID");
						int Idx_Name = cur.getColumnIndex("Name"); 
						int Idx_ImageID = cur.getColumnIndex("ImageID"); 
						int Idx_Tag = cur.getColumnIndex("Tag"); 
						int Idx_Type = cur.getColumnIndex("Type"); 
						int Idx_PixShape = cur.getColumnIndex("PixShape"); 
						int Idx_GeoShape = cur.getColumnIndex("GeoShape"); 
						int Idx_SymbolGuid = cur.getColumnIndex("SymbolGuid"); 
							
						markerInfoExRet.setGuid(cur.getString(Idx_Guid)); 
						markerInfoExRet.setName(cur.getString(Idx_Name)); 
						markerInfoExRet.setStationGuid(cur.getString(Idx_ImageID)); 
						markerInfoExRet.setTag(cur.getString(Idx_Tag)); 
						markerInfoExRet.setType(cur.getString(Idx_Type)); 
						byte[] bytPixshape = cur.getBlob(Idx_PixShape); 
						byte[] bytGeoshape = cur.getBlob(Idx_GeoShape); 
						markerInfoExRet.setPixShape(GetLocalImage.getPixStructByByts(bytPixshape)); 
						if (bytGeoshape == null) {
							markerInfoExRet.setGeoShape("0.0|0.0|0.0"); 
						} else {
							markerInfoExRet.setGeoShape(GetLocalImage.getPixStructByByts(bytGeoshape)); 
						}
						markerInfoExRet.setSymbolGuid(cur.getString(Idx_SymbolGuid)); 
						lstMarkerInfo.add(markerInfoExRet); 
					} while (cur.moveToNext());
	
			}
			cur.close(); 
			cur = null; 
			return lstMarkerInfo; 
		} catch (Exception e) {
			return null; 
		} finally {
			if(cur != null) {
				if(! cur.isClosed()) {
						cur.close(); 
						cur = null; 
					}	
			} 
			GetLocalImage.closeSqlite(); 			
		}
	}
	
	/**
	 * Returns the marker with this Guid, the last row winning if several match. Returns an empty
	 * MarkerInfoEx when none matches and null when an exception occurs.
	 */
	public static MarkerInfoEx SearchMarkerByMarkerGuid(String markerGuid)
			throws TrueMapException {
		GetLocalImage.openSqlite(); 
		Cursor cur = null; 
		 MarkerInfoEx markerInfoEx = new MarkerInfoEx(); 
		
		try {
			String sqlExe = "select * from " + GetLocalImage.Table_TrueMap_Marker + 
					" where Guid=?" ; 
			cur = mSQLDB.rawQuery(sqlExe, new String[]{ String.valueOf(markerGuid) }); 
			if(cur != null) {
					if(! cur.moveToFirst()) {
						cur.close(); 
						cur = null; 
						return markerInfoEx;  
					} 
					do {
						MarkerInfoEx markerInfoExRet = new MarkerInfoEx(); 
						int Idx_Guid = cur.getColumnIndex("GUID");
						int Idx_Name = cur.getColumnIndex("Name"); 
						int Idx_ImageID = cur.getColumnIndex("ImageID"); 
						int Idx_Tag = cur.getColumnIndex("Tag"); 
						int Idx_Type = cur.getColumnIndex("Type"); 
						int Idx_PixShape = cur.getColumnIndex("PixShape"); 
						int Idx_GeoShape = cur.getColumnIndex("GeoShape"); 
						int Idx_SymbolGuid = cur.getColumnIndex("SymbolGuid");   
						
						markerInfoExRet.setGuid(cur.getString(Idx_Guid)); 
						markerInfoExRet.setName(cur.getString(Idx_Name)); 
						markerInfoExRet.setStationGuid(cur.getString(Idx_ImageID)); 
						markerInfoExRet.setTag(cur.getString(Idx_Tag)); 
						markerInfoExRet.setType(cur.getString(Idx_Type)); 
						byte[] bytPixshape = cur.getBlob(Idx_PixShape); 
						byte[] bytGeoshape = cur.getBlob(Idx_GeoShape); 
						markerInfoExRet.setPixShape(GetLocalImage.getPixStructByByts(bytPixshape)); 
						if (bytGeoshape == null) {
							markerInfoExRet.setGeoShape("0.0|0.0|0.0"); 
						} else {
							markerInfoExRet.setGeoShape(GetLocalImage.getPixStructByByts(bytGeoshape)); 
						}
						markerInfoExRet.setSymbolGuid(cur.getString(Idx_SymbolGuid)); 
						markerInfoEx = markerInfoExRet; 
					} while (cur.moveToNext());
	
			}
			cur.close(); 
			cur = null; 
			return markerInfoEx; 
		} catch (Exception e) {
			return null; 
		} finally {
			if(cur != null) {
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}	
			}
			GetLocalImage.closeSqlite(); 			
		}
	}
	
	/**
	 * Returns the markers of imgGuid whose Name equals symbolName. Unlike the one-argument
	 * overload, a null GeoShape becomes "" through getPixStructByByts. Exceptions are swallowed,
	 * and the list built so far is returned.
	 */
	public static ArrayList<MarkerInfoEx> SearchImageMarkersByImageGuid(String imgGuid, 
		String symbolName) throws TrueMapException {
		GetLocalImage.openSqlite(); 
		Cursor cur = null; 
		ArrayList<MarkerInfoEx> lstMarkerInfo = new  ArrayList<MarkerInfoEx>(); 
		try {
			String sqlExe = "select * from " + GetLocalImage.Table_TrueMap_Marker + 
					" where ImageID=?" 	+ " and Name=?"; 
			cur = mSQLDB.rawQuery(sqlExe, new String[]{ String.valueOf(imgGuid), String.valueOf(symbolName) }); 
			
			if(cur != null) {
					if(! cur.moveToFirst()) {
						cur.close(); 
						cur = null; 
						return lstMarkerInfo; 
					} 
					
					
					do {
						MarkerInfoEx markerInfoExRet = new MarkerInfoEx(); 
						int Idx_Guid = cur.getColumnIndex("GUID");
						int Idx_Name = cur.getColumnIndex("Name"); 
						int Idx_ImageID = cur.getColumnIndex("ImageID"); 
						int Idx_Tag = cur.getColumnIndex("Tag"); 
						int Idx_Type = cur.getColumnIndex("Type"); 
						int Idx_PixShape = cur.getColumnIndex("PixShape"); 
						int Idx_GeoShape = cur.getColumnIndex("GeoShape"); 
						int Idx_SymbolGuid = cur.getColumnIndex("SymbolGuid");   
							
						markerInfoExRet.setGuid(cur.getString(Idx_Guid)); 
						markerInfoExRet.setName(cur.getString(Idx_Name)); 
						markerInfoExRet.setStationGuid(cur.getString(Idx_ImageID)); 
						markerInfoExRet.setTag(cur.getString(Idx_Tag)); 
						markerInfoExRet.setType(cur.getString(Idx_Type)); 
						byte[] bytPixshape = cur.getBlob(Idx_PixShape); 
						byte[] bytGeoshape = cur.getBlob(Idx_GeoShape); 
						markerInfoExRet.setPixShape(GetLocalImage.getPixStructByByts(bytPixshape)); 
						markerInfoExRet.setGeoShape(GetLocalImage.getPixStructByByts(bytGeoshape)); 
						markerInfoExRet.setSymbolGuid(cur.getString(Idx_SymbolGuid)); 
						lstMarkerInfo.add(markerInfoExRet); 
					} while (cur.moveToNext());
		
			}
			cur.close(); 
			cur = null; 
			return lstMarkerInfo; 
		} catch (Exception e) {
		
		} finally {
			if(cur != null) {
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}	
			}
			GetLocalImage.closeSqlite(); 	
		}
		return lstMarkerInfo; 
	}
	
	/**
	 *按照图像Guid和符号名称获得标注信息 
	 */ 
	public static ArrayList<MarkerInfoEx> searchImageMarkersByImageGuid(String imgGuid,
			String[] symbolNames) throws TrueMapException {
		// Returns the markers of imgGuid whose Name is one of symbolNames, building the IN list as
		// searchMarkerByCircleEx does. An empty array adds no name filter and returns all markers
		// of the image. Exceptions return the rows read so far.
		GetLocalImage.openSqlite(); 
		Cursor cur = null; 
		ArrayList<MarkerInfoEx> lstMarkerInfo = new  ArrayList<MarkerInfoEx>(); 
		try {
			String sqlExe = "select * from " + GetLocalImage.Table_TrueMap_Marker + 
					" where ImageID=?";
			
			int symbolsLen = symbolNames.length; 
			// One slot more than the number of names, because imgGuid takes index 0; name i binds
			// at index i + 1.
			String[] selectionArgs = new String[symbolsLen + 1]; 
			selectionArgs[0] = String.valueOf(imgGuid); 
			for (int i = 0; i < symbolsLen; i++) {
				if (i == 0) {
					sqlExe += " and Name in (?";  
					if (symbolsLen == 1) {
						sqlExe += ")"; 
					}
				} else if (i == symbolsLen - 1){
					sqlExe += ",?)";  
				} else 
					sqlExe += ",?"; 
				selectionArgs[i + 1] = String.valueOf(symbolNames[i]); 
			}			
			cur = mSQLDB.rawQuery(sqlExe, selectionArgs); 
			if(cur != null) {
					if(! cur.moveToFirst()) {
						cur.close(); 
						cur = null; 
						return lstMarkerInfo; 
					} 
					do {	
						MarkerInfoEx markerInfoExRet = new MarkerInfoEx(); 
						int Idx_Guid = cur.getColumnIndex("GUID");
						int Idx_Name = cur.getColumnIndex("Name"); 
						int Idx_ImageID = cur.getColumnIndex("ImageID"); 
						int Idx_Tag = cur.getColumnIndex("Tag"); 
						int Idx_Type = cur.getColumnIndex("Type"); 
						int Idx_PixShape = cur.getColumnIndex("PixShape"); 
						int Idx_GeoShape = cur.getColumnIndex("GeoShape"); 
						int Idx_SymbolGuid = cur.getColumnIndex("SymbolGuid");   
							
						markerInfoExRet.setGuid(cur.getString(Idx_Guid)); 
						markerInfoExRet.setName(cur.getString(Idx_Name)); 
						markerInfoExRet.setStationGuid(cur.getString(Idx_ImageID)); 
						markerInfoExRet.setTag(cur.getString(Idx_Tag)); 
						markerInfoExRet.setType(cur.getString(Idx_Type)); 
						byte[] bytPixshape = cur.getBlob(Idx_PixShape); 
						byte[] bytGeoshape = cur.getBlob(Idx_GeoShape); 
						markerInfoExRet.setPixShape(GetLocalImage.getPixStructByByts(bytPixshape)); 
						markerInfoExRet.setGeoShape(GetLocalImage.getPixStructByByts(bytGeoshape)); 
						markerInfoExRet.setSymbolGuid(cur.getString(Idx_SymbolGuid)); 
						lstMarkerInfo.add(markerInfoExRet); 
					} while (cur.moveToNext());
		
			}
			cur.close(); 
			cur = null; 
			return lstMarkerInfo; 
		} catch (Exception e) {
		} finally {
			if(cur != null) {
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}	
			}			
			GetLocalImage.closeSqlite(); 	
		}
		return lstMarkerInfo; 
	}
	
	/**
	 * The stations of the segment of stationID within distance SortIDX steps of it, in SortIDX
	 * order, each with its neighbours.
	 */
	public static ArrayList<StationInfoEx> getStationSequence(   
			String stationID, int distance)  throws TrueMapException 
	{
		// The window includes the station itself. Example: SortIDX 10 with distance 2 selects
		// SortIDX 8 to 12, five stations when each index occurs once in the segment. No direction
		// or DataType filter applies.
		return getStationsByQuery("select b.Guid from Truemap_station a, Truemap_station b" + 
				" where a.Guid=? and b.SegmentGuid=a.SegmentGuid and b.SortIDX between a.SortIDX-? and a.SortIDX+?" + 
				" order by b.SortIDX", stationID, String.valueOf(distance), String.valueOf(distance)); 
	}
	
	/**
	 * The stations of the same DataType on the link of stationID with its direction, by segment and
	 * SortIDX.
	 */
	public static ArrayList<StationInfoEx> getStationSameDirection(   
			String stationID )
					throws TrueMapException 
	{
		// The station itself is included in the result. A stationID that is not in the table gives
		// an empty list, because the self-join finds no row for a.
		return getStationsByQuery("select b.Guid from Truemap_station a, Truemap_station b where a.Guid=?" + 
				" and b.LinkGuid=a.LinkGuid and b.Direction=a.Direction and b.DataType=a.DataType" + 
				" order by b.SegmentGuid, b.SortIDX", stationID); 
	} 
	
	
	/**
	 * Lists the Name and Value rows stored for markerGuid, each tagged with that marker Guid. The
	 * list is empty when none exist or an exception occurs.
	 */
	public static ArrayList<MarkerAttribute> getMarkerAttribute(String markerGuid) 
		throws TrueMapException {
		GetLocalImage.openSqlite(); 
		Cursor cur = null; 
		ArrayList<MarkerAttribute> markerAttributeList = new ArrayList<MarkerAttribute>(); 
		
		try {
			String sqlExe = "select * from " + GetLocalImage.Table_TrueMap_Marker_Attribute + 
					" where Guid=?"; 
			cur = mSQLDB.rawQuery(sqlExe, new String[]{ String.valueOf(markerGuid) }); 
			
			if(cur != null) {
					if(! cur.moveToFirst()) {
						cur.close(); 
						cur = null; 
						return markerAttributeList; 
					} 
					do {	
						int Idx_Name = cur.getColumnIndex("Name"); 
						int Idx_Value = cur.getColumnIndex("Value"); 
						
						String name = cur.getString(Idx_Name); 
						String value = cur.getString(Idx_Value); 
						MarkerAttribute newMarkerAttribute = new MarkerAttribute(); 
						newMarkerAttribute.setAttributeName(name); 
						newMarkerAttribute.setAttributeValue(value); 
						newMarkerAttribute.setMarkerGuid(markerGuid); 
						markerAttributeList.add(newMarkerAttribute); 
			
					} while (cur.moveToNext());
		
			}
			cur.close(); 
			cur = null; 
			return markerAttributeList; 
		} catch (Exception e) {
			return markerAttributeList; 
		} finally {
			if(cur != null) {
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}	
			}	
			GetLocalImage.closeSqlite(); 	
		}
	}
	
	/**
	 * Returns the distinct attribute names across all markers, or the names read so far if an
	 * exception occurs.
	 */
	public static ArrayList<String> getMarkerAttributeKeys() throws TrueMapException {
		GetLocalImage.openSqlite(); 
		Cursor cur = null; 
		ArrayList<String> markerAttributeKey = new ArrayList<String>(); 
		
		try {
			String sqlExe = "select distinct Name from " + GetLocalImage.Table_TrueMap_Marker_Attribute; 
			cur = mSQLDB.rawQuery(sqlExe, null); 
			
			if(cur != null) {
					if(! cur.moveToFirst()) {
						cur.close(); 
						cur = null; 
						return markerAttributeKey; 
					} 
					do {	
						int Idx_Name = cur.getColumnIndex("Name"); 
						String name = cur.getString(Idx_Name); 
						markerAttributeKey.add(name); 
					} while (cur.moveToNext());
			}
			cur.close(); 
			cur = null; 
			return markerAttributeKey; 
		} catch (Exception e) {
		   
		} finally {
			if(cur != null) {
				if(! cur.isClosed()) {
					cur.close(); 
					cur = null; 
				}	
			}		
			GetLocalImage.closeSqlite(); 	
		}
		return markerAttributeKey; 
	}
	
	/**
	 * Inserts one attribute row without setting Type. Returns false only when insert throws.
	 */
	public static boolean addMarkerAttribute(String markerGuid, String attributeName, 
			String attributeValue) throws TrueMapException {
		GetLocalImage.openSqlite(); 
		
		try {
			ContentValues cv = new ContentValues(); 
			cv.put("Guid", markerGuid); 
			cv.put("Name", attributeName); 
			cv.put("Value", attributeValue); 
			mSQLDB.insert(GetLocalImage.Table_TrueMap_Marker_Attribute, null, cv); 
		} catch (Exception e) {
			return false; 
		} finally {
			GetLocalImage.closeSqlite(); 
		}
		return true; 
	}
	
	/**
	 * Inserts every name and value pair as a Type 1 row inside one transaction. An insert that
	 * returns -1 returns false before setTransactionSuccessful, so endTransaction rolls back every
	 * row of this call. A value array shorter than the name array throws, is caught, and rolls
	 * back the same way.
	 */
	public static boolean addMarkerAttribute(String markerGuid, 
			String[] attributeName, String[] attributeValue) throws TrueMapException {
		GetLocalImage.openSqlite(); 
		Cursor cur = null; 
		 try {
			mSQLDB.beginTransaction(); 
			try {
				for (int i = 0; i < attributeName.length; i++) {
					ContentValues cv = new ContentValues(); 
					cv.put("Guid", markerGuid); 
					cv.put("Name", attributeName[i]); 
					cv.put("Value", attributeValue[i]); 
					cv.put("Type", 1); 
					if (mSQLDB.insert(GetLocalImage.Table_TrueMap_Marker_Attribute, null, cv) == -1) {
						return false; 
					}
				}
				mSQLDB.setTransactionSuccessful(); 
			} finally {
				mSQLDB.endTransaction(); 
			}
			return true; 
			
		} catch (Exception e) {
			return false; 
		  } finally {
			  if(cur != null) {
					if(! cur.isClosed()) {
						cur.close(); 
						cur = null; 
					}	
				}  
			  GetLocalImage.closeSqlite(); 			
		  }
	}
	
	/**
	 * Deletes the rows of markerGuid with this attribute name. It returns true even when nothing
	 * matched.
	 */
	public static boolean deleteMarkerAttribute(String markerGuid, String attributeName)
		throws TrueMapException {
		GetLocalImage.openSqlite(); 
		try {
			String sqlExe = "delete from " + GetLocalImage.Table_TrueMap_Marker_Attribute + 
				" where Guid=?" + 
				" and  Name=?"; 
			mSQLDB.execSQL(sqlExe, new Object[]{ String.valueOf(markerGuid), String.valueOf(attributeName) }); 
		} catch (Exception e) {
			return false; 
		} finally {
			GetLocalImage.closeSqlite(); 
		}
		return true; 
	}
	
   /**
    * Returns the Values of attribute key that start with value, by binding value + "%" to LIKE.
    * "Ab" matches "Abc" and, because SQLite's LIKE ignores ASCII case by default, "abc" as well. A
    * % or _ inside value acts as a wildcard. Returns null when an exception occurs.
    */
   public static ArrayList<String> getAttributeLikeList(String key, String value) 
		   	throws TrueMapException {
	   GetLocalImage.openSqlite(); 
		Cursor cur1 = null; 
		try {
			//按属性名和值前缀查询属性值
			String sqlExe = "select Value from " + GetLocalImage.Table_TrueMap_Marker_Attribute + 
				" where Name=?" + 								
				" and  Value like ?"; 	
			ArrayList<String> attributeList = new ArrayList<String>(); 
			cur1 = mSQLDB.rawQuery(sqlExe, new String[]{ String.valueOf(key), value + "%" }); 
			 if(cur1 != null) {
				 if(cur1.moveToFirst()) {
					 do {
						 int  Idx_Value = cur1.getColumnIndex("Value"); 
						 String valueColumnStr = cur1.getString(Idx_Value); 
						 attributeList.add(valueColumnStr); 
					  } while(cur1.moveToNext() ); 
				 } else {
					cur1.close(); 
					cur1 = null; 
				}
				
			 }
			 return attributeList; 
		} catch (Exception e) {
			return null; 
		} finally {
			if(cur1 != null) {
				if(! cur1.isClosed()) {
					cur1.close(); 
					cur1 = null; 
				}	
			}			 
			GetLocalImage.closeSqlite(); 		
		}
	}

   /**
    * Finds the marker Guid of the last attribute row with this key and value, then returns that
    * marker's ImageID, the last one if several match. When no attribute matches, guid stays null
    * and String.valueOf turns it into the text "null". The second query then finds nothing, and
    * the result is null.
    */
   public static String getImageIDByAttribute(String key, String value) 
		   	throws TrueMapException {
		GetLocalImage.openSqlite(); 
		Cursor cur1 = null; 
		Cursor cur2 = null; 
		String imageID = null; 
		try {
			//获取markerGuid
			String guid = null; 
			String sqlExe = "select Guid from " + GetLocalImage.Table_TrueMap_Marker_Attribute + 
				" where Name=?" + 								
				 " and  Value=?"; 
			cur1 = mSQLDB.rawQuery(sqlExe, new String[]{ String.valueOf(key), String.valueOf(value) }); 
			 if(cur1 != null) {
						 if(cur1.moveToFirst()) {
							 do {
								 int  Idx_Guid = cur1.getColumnIndex("Guid"); 
								 guid = cur1.getString(Idx_Guid); 
							  } while(cur1.moveToNext() ); 
						 } else {
							cur1.close(); 
							cur1 = null; 
						}
				}
			 
			//获取imageID
			String sqlExeGetImageID = "select ImageID from " + GetLocalImage.Table_TrueMap_Marker + 
				" where GUID=?"; 
			cur2 = mSQLDB.rawQuery(sqlExeGetImageID, new String[]{ String.valueOf(guid) }); 
			 if(cur2 != null) {
						 if(cur2.moveToFirst()) {
							 do {
								 int Idx_ImageID = cur2.getColumnIndex("ImageID"); 
								 imageID = cur2.getString(Idx_ImageID); 
							  } while(cur2.moveToNext() ); 
						 } else {
							cur2.close(); 
							cur2 = null; 
						 }
				}
			 return imageID; 
		} catch (Exception e) {
			return null; 
		 } finally {
			 if(cur1 != null) {
					if(! cur1.isClosed()) {
						cur1.close(); 
						cur1 = null; 
					}	
				}	
			 if (cur2 != null) {
				 if(! cur2.isClosed()) {
					cur2.close(); 
					cur2 = null; 
				 }
			 }
			GetLocalImage.closeSqlite(); 			 
		  }
   }
   
   /**
    * Builds a MarkerForAR from the marker row with this Guid: X, Y and H scaled back from stored
    * units, the symbol bitmap loaded by its Guid, and the marker's type and name. When X or Y
    * comes out below 0.01, negatives included, the station's longitude and latitude replace them,
    * using the station id derived from the image id. A missing row or an exception returns a blank
    * MarkerForAR.
    */
   public static MarkerForAR getMarkerForARByGuid(String markerguid) 
   			throws TrueMapException {
	   MarkerForAR markerForAR = new MarkerForAR(); 
	   GetLocalImage.openSqlite(); 
		Cursor cur1 = null; 
		try {
				String sqlExe = 
					"select GUID,Name,ImageID,Type,X,Y,H,SymbolGuid from " + 
					GetLocalImage.Table_TrueMap_Marker + "  where " + 
							" Guid= ?"; 
					 cur1 = mSQLDB.rawQuery(sqlExe, new String[]{ String.valueOf(markerguid) }); 
					 if(cur1 != null && cur1.moveToFirst()) {
							do {
								 int Idx_Guid = cur1.getColumnIndex("GUID"); 
								 int Idx_Name = cur1.getColumnIndex("Name"); 
								 int Idx_ImageID = cur1.getColumnIndex("ImageID"); 
								 int Idx_Type = cur1.getColumnIndex("Type"); 
								 int Idx_SymbolGuid = cur1.getColumnIndex("SymbolGuid"); 
								 
								 int Idx_X = cur1.getColumnIndex("X"); 
								 int Idx_Y = cur1.getColumnIndex("Y"); 
								 int Idx_H = cur1.getColumnIndex("H"); 
								 
								 String guid = cur1.getString(Idx_Guid); 
								 String name = cur1.getString(Idx_Name); 
								 String imageID = cur1.getString(Idx_ImageID); 
								 String type = cur1.getString(Idx_Type);
								 String SymbolGuid = cur1.getString(Idx_SymbolGuid); 
								 String strX = cur1.getString(Idx_X); 
								 String strY = cur1.getString(Idx_Y); 
								 String strH = cur1.getString(Idx_H); 
								
								double doubleX = GetLocalImage.getdoubleInfo(strX); 
								double doubleY = GetLocalImage.getdoubleInfo(strY); 
								double doubleH = GetLocalImage.getdoubleInfo(strH); 
								
								Bitmap markerBm = getSymbolBitmapByGuid(SymbolGuid); 
								//如果Marker的X或Y接近0，则使用对应点位的经纬度
								if (doubleX - 0.0 < 0.01 || doubleY -0.0 < 0.01) {
									String stationID = StringAnlaysis.getStationIdByImageID(imageID); 
									StationInfoEx stationInfoEx = new StationInfoEx(); 
									getStationByStationId(stationID, stationInfoEx); 
									doubleX = stationInfoEx.getLon(); 
									doubleY = stationInfoEx.getLat();  
								}
								//存储信息 
								markerForAR.setImageID(imageID); 
								markerForAR.setMarkerBm(markerBm); 
								markerForAR.setMarkerGuid(guid);								
								markerForAR.setMarkerType(type); 
								markerForAR.setName(name); 
								markerForAR.setH(doubleH);							 
								markerForAR.setLon(doubleX); 
								markerForAR.setLat(doubleY); 
							} while (cur1.moveToNext()); 
			  }
		} catch (Exception e) {
				return markerForAR; 
		} finally {
			  if (cur1 != null) {
					if(! cur1.isClosed()) {
						cur1.close(); 
						cur1 = null; 
					}	
			  }		  
			  GetLocalImage.closeSqlite(); 		  
			}
		return markerForAR; 
   }
   
	/**
	 * Returns the calibration row for the vehicle and camera parsed from imageID whose CheckDate
	 * is the latest on or before the image date. dateDistance starts at 36550 days, about a
	 * hundred years, so any check within that span before the image can be chosen. Returns a blank
	 * StationCamera when no row qualifies or an exception occurs.
	 */
	public static StationCamera getCameraInfo(String imageID) throws TrueMapException {
		int dateDistance = 36550;
		StationCamera stationCamera = new StationCamera();
		// The vid, the camera number and the image date are all parsed out of imageID by
		// StringAnlaysis.
		String vid = StringAnlaysis.getVidByStaionID(imageID);
		String cameraID = StringAnlaysis.getCameraIDByImageID(imageID);
		Date dateTime = StringAnlaysis.getDateByStaionID(imageID);

		GetLocalImage.openSqlite();
		Cursor cur1 = null;
		try {
			String sqlExe = "select * ,CheckDate from " + GetLocalImage.Table_Truemap_Camera + " where  " + " VID= ?"
					+ " and" + " CameraNo =?";
			cur1 = mSQLDB.rawQuery(sqlExe, new String[]{ String.valueOf(vid), String.valueOf(cameraID) });
			if (cur1 != null) {
				if (cur1.moveToFirst()) {
					do {
						StationCamera newStationCamera = new StationCamera();

						String VID;
						Date checkDate;
						String CameraNo;
						ImagePixSize imagePixSize;
						float HView;
						float WView;
						float PurView;
						int Col;
						int Row;
						float F;
						float X0;
						float Y0;
						float KY;
						float DX;
						float DY;
						float K1;
						float K2;
						float K3;
						float P1;
						float P2;
						float P3;
						float P4;
						float AX;
						float AY;
						float AZ;
						float AYaw;
						float APitch;
						float ARoll;
						float RX;
						float RY;
						float RZ;
						float RYaw;
						float RPitch;
						float RRoll;
						String Pair;

						int Idx_VID = cur1.getColumnIndex("VID");
						int Idx_CheckDate = cur1.getColumnIndex("CheckDate");
						int Idx_CameraNo = cur1.getColumnIndex("CameraNo");
						int Idx_Pixel = cur1.getColumnIndex("Pixel");
						int Idx_HView = cur1.getColumnIndex("HView");
						int Idx_WView = cur1.getColumnIndex("WView");
						int Idx_PurView = cur1.getColumnIndex("PurView");
						int Idx_Col = cur1.getColumnIndex("Col");
						int Idx_Row = cur1.getColumnIndex("Row");
						int Idx_F = cur1.getColumnIndex("F");
						int Idx_X0 = cur1.getColumnIndex("X0");
						int Idx_Y0 = cur1.getColumnIndex("Y0");
						int Idx_KY = cur1.getColumnIndex("KY");
						int Idx_DX = cur1.getColumnIndex("DX");
						int Idx_DY = cur1.getColumnIndex("DY");
						int Idx_K1 = cur1.getColumnIndex("K1");
						int Idx_K2 = cur1.getColumnIndex("K2");
						int Idx_K3 = cur1.getColumnIndex("K3");
						int Idx_P1 = cur1.getColumnIndex("P1");
						int Idx_P2 = cur1.getColumnIndex("P2");
						int Idx_P3 = cur1.getColumnIndex("P3");
						int Idx_P4 = cur1.getColumnIndex("P4");
						int Idx_AX = cur1.getColumnIndex("AX");
						int Idx_AY = cur1.getColumnIndex("AY");
						int Idx_AZ = cur1.getColumnIndex("AZ");
						int Idx_AYaw = cur1.getColumnIndex("AYaw");
						int Idx_APitch = cur1.getColumnIndex("APitch");
						int Idx_ARoll = cur1.getColumnIndex("ARoll");
						int Idx_RX = cur1.getColumnIndex("RX");
						int Idx_RY = cur1.getColumnIndex("RY");
						int Idx_RZ = cur1.getColumnIndex("RZ");
						int Idx_RYaw = cur1.getColumnIndex("RYaw");
						int Idx_RPitch = cur1.getColumnIndex("RPitch");
						int Idx_RRoll = cur1.getColumnIndex("RRoll");
						int Idx_Pair = cur1.getColumnIndex("Pair");

						VID = cur1.getString(Idx_VID);
						String CheckDateStr = cur1.getString(Idx_CheckDate);
						CameraNo = cur1.getString(Idx_CameraNo);
						String Pixel = cur1.getString(Idx_Pixel);

						HView = cur1.getFloat(Idx_HView);
						WView = cur1.getFloat(Idx_WView);
						PurView = cur1.getFloat(Idx_PurView);
						Col = cur1.getInt(Idx_Col);
						Row = cur1.getInt(Idx_Row);
						F = cur1.getFloat(Idx_F);
						X0 = cur1.getFloat(Idx_X0);
						Y0 = cur1.getFloat(Idx_Y0);
						KY = cur1.getFloat(Idx_KY);
						DX = cur1.getFloat(Idx_DX);
						DY = cur1.getFloat(Idx_DY);
						K1 = cur1.getFloat(Idx_K1);
						K2 = cur1.getFloat(Idx_K2);
						K3 = cur1.getFloat(Idx_K3);
						P1 = cur1.getFloat(Idx_P1);
						P2 = cur1.getFloat(Idx_P2);
						P3 = cur1.getFloat(Idx_P3);
						P4 = cur1.getFloat(Idx_P4);
						AX = cur1.getFloat(Idx_AX);
						AY = cur1.getFloat(Idx_AY);
						AZ = cur1.getFloat(Idx_AZ);
						AYaw = cur1.getFloat(Idx_AYaw);
						APitch = cur1.getFloat(Idx_APitch);
						ARoll = cur1.getFloat(Idx_ARoll);
						RX = cur1.getFloat(Idx_RX);
						RY = cur1.getFloat(Idx_RY);
						RZ = cur1.getFloat(Idx_RZ);
						RYaw = cur1.getFloat(Idx_RYaw);
						RPitch = cur1.getFloat(Idx_RPitch);
						RRoll = cur1.getFloat(Idx_RRoll);
						Pair = cur1.getString(Idx_Pair);

						newStationCamera.setVID(VID);
						newStationCamera.setCameraNo(CameraNo);
						imagePixSize = StringAnlaysis.getImagePixSize(Pixel);
						newStationCamera.setPixel(imagePixSize);
						newStationCamera.setHView(HView);
						newStationCamera.setWView(WView);
						newStationCamera.setPurView(PurView);
						newStationCamera.setCol(Col);
						newStationCamera.setRow(Row);
						newStationCamera.setF(F);
						newStationCamera.setX0(X0);
						newStationCamera.setY0(Y0);
						newStationCamera.setKY(KY);
						newStationCamera.setDX(DX);
						newStationCamera.setDY(DY);
						newStationCamera.setK1(K1);
						newStationCamera.setK2(K2);
						newStationCamera.setK3(K3);
						newStationCamera.setP1(P1);
						newStationCamera.setP2(P2);
						newStationCamera.setP3(P3);
						newStationCamera.setP4(P4);
						newStationCamera.setAX(AX);
						newStationCamera.setAY(AY);
						newStationCamera.setAZ(AZ);
						newStationCamera.setAYaw(AYaw);
						newStationCamera.setAPitch(APitch);
						newStationCamera.setARoll(ARoll);
						newStationCamera.setRX(RX);
						newStationCamera.setRY(RY);
						newStationCamera.setRZ(RZ);
						newStationCamera.setRYaw(RYaw);
						newStationCamera.setAYaw(AYaw);
						newStationCamera.setRPitch(RPitch);
						newStationCamera.setRRoll(RRoll);
						newStationCamera.setPair(Pair);

						checkDate = StringAnlaysis.getDateByString(CheckDateStr);
						newStationCamera.setCheckDate(checkDate);
						// Days from the check to the image: the row with the latest check on or
						// before the image date is returned.
						int dateDistance1 = (int) ((dateTime.getTime() - checkDate.getTime()) / (1000 * 60 * 60 * 24));
						// The day count truncates toward zero. Example: with the image 400 days
						// after check B and 10 days after check A, B sets dateDistance to 400 if
						// it is read first, and A then replaces it with 10. A check 5 days after
						// the image gives -5 and is skipped.
						if (dateDistance1 >= 0 && dateDistance1 < dateDistance) {
							stationCamera = newStationCamera;
							dateDistance = dateDistance1;
						}
					} while (cur1.moveToNext());
				}
			}
			
		} catch (Exception e) {
			return stationCamera;
		} finally {
			// 保证游标和数据库一定会被关闭
			if (cur1 != null) {
				if (!cur1.isClosed()) {
					cur1.close();
					cur1 = null;
				}
			}
			GetLocalImage.closeSqlite();
		}
		return stationCamera;
	}

	/**
	 * Collects one entry per calibration row of the vehicle parsed from stationID. Date.compareTo
	 * returns -1, 0 or 1, all below dateDistance, so the test always passes and each row adds its
	 * own camera.
	 */
	public static ArrayList<StationCamera> getCameraInfos(String stationID) throws TrueMapException {
		int dateDistance = 36550;
		ArrayList<StationCamera> stationCameras = new ArrayList<StationCamera>();
		StationCamera stationCamera = new StationCamera();
		String vid = StringAnlaysis.getVidByStaionID(stationID);
		Date dateTime = StringAnlaysis.getDateByStaionID(stationID);

		GetLocalImage.openSqlite();
		Cursor cur1 = null;
		try {
			String sqlExe = "select * ,CheckDate from " + GetLocalImage.Table_Truemap_Camera + " where  VID= ?";
			cur1 = mSQLDB.rawQuery(sqlExe, new String[]{ String.valueOf(vid) });
			if (cur1 != null) {
				if (cur1.moveToFirst()) {
					do {
						StationCamera newStationCamera = new StationCamera();

						String VID;
						Date checkDate;
						String CameraNo;
						ImagePixSize imagePixSize;
						float HView;
						float WView;
						float PurView;
						int Col;
						int Row;
						float F;
						float X0;
						float Y0;
						float KY;
						float DX;
						float DY;
						float K1;
						float K2;
						float K3;
						float P1;
						float P2;
						float P3;
						float P4;
						float AX;
						float AY;
						float AZ;
						float AYaw;
						float APitch;
						float ARoll;
						float RX;
						float RY;
						float RZ;
						float RYaw;
						float RPitch;
						float RRoll;
						String Pair;

						int Idx_VID = cur1.getColumnIndex("VID");
						int Idx_CheckDate = cur1.getColumnIndex("CheckDate");
						int Idx_CameraNo = cur1.getColumnIndex("CameraNo");
						int Idx_Pixel = cur1.getColumnIndex("Pixel");
						int Idx_HView = cur1.getColumnIndex("HView");
						int Idx_WView = cur1.getColumnIndex("WView");
						int Idx_PurView = cur1.getColumnIndex("PurView");
						int Idx_Col = cur1.getColumnIndex("Col");
						int Idx_Row = cur1.getColumnIndex("Row");
						int Idx_F = cur1.getColumnIndex("F");
						int Idx_X0 = cur1.getColumnIndex("X0");
						int Idx_Y0 = cur1.getColumnIndex("Y0");
						int Idx_KY = cur1.getColumnIndex("KY");
						int Idx_DX = cur1.getColumnIndex("DX");
						int Idx_DY = cur1.getColumnIndex("DY");
						int Idx_K1 = cur1.getColumnIndex("K1");
						int Idx_K2 = cur1.getColumnIndex("K2");
						int Idx_K3 = cur1.getColumnIndex("K3");
						int Idx_P1 = cur1.getColumnIndex("P1");
						int Idx_P2 = cur1.getColumnIndex("P2");
						int Idx_P3 = cur1.getColumnIndex("P3");
						int Idx_P4 = cur1.getColumnIndex("P4");
						int Idx_AX = cur1.getColumnIndex("AX");
						int Idx_AY = cur1.getColumnIndex("AY");
						int Idx_AZ = cur1.getColumnIndex("AZ");
						int Idx_AYaw = cur1.getColumnIndex("AYaw");
						int Idx_APitch = cur1.getColumnIndex("APitch");
						int Idx_ARoll = cur1.getColumnIndex("ARoll");
						int Idx_RX = cur1.getColumnIndex("RX");
						int Idx_RY = cur1.getColumnIndex("RY");
						int Idx_RZ = cur1.getColumnIndex("RZ");
						int Idx_RYaw = cur1.getColumnIndex("RYaw");
						int Idx_RPitch = cur1.getColumnIndex("RPitch");
						int Idx_RRoll = cur1.getColumnIndex("RRoll");
						int Idx_Pair = cur1.getColumnIndex("Pair");

						VID = cur1.getString(Idx_VID);
						String CheckDateStr = cur1.getString(Idx_CheckDate);
						CameraNo = cur1.getString(Idx_CameraNo);
						String Pixel = cur1.getString(Idx_Pixel);

						HView = cur1.getFloat(Idx_HView);
						WView = cur1.getFloat(Idx_WView);
						PurView = cur1.getFloat(Idx_PurView);
						Col = cur1.getInt(Idx_Col);
						Row = cur1.getInt(Idx_Row);
						F = cur1.getFloat(Idx_F);
						X0 = cur1.getFloat(Idx_X0);
						Y0 = cur1.getFloat(Idx_Y0);
						KY = cur1.getFloat(Idx_KY);
						DX = cur1.getFloat(Idx_DX);
						DY = cur1.getFloat(Idx_DY);
						K1 = cur1.getFloat(Idx_K1);
						K2 = cur1.getFloat(Idx_K2);
						K3 = cur1.getFloat(Idx_K3);
						P1 = cur1.getFloat(Idx_P1);
						P2 = cur1.getFloat(Idx_P2);
						P3 = cur1.getFloat(Idx_P3);
						P4 = cur1.getFloat(Idx_P4);
						AX = cur1.getFloat(Idx_AX);
						AY = cur1.getFloat(Idx_AY);
						AZ = cur1.getFloat(Idx_AZ);
						AYaw = cur1.getFloat(Idx_AYaw);
						APitch = cur1.getFloat(Idx_APitch);
						ARoll = cur1.getFloat(Idx_ARoll);
						RX = cur1.getFloat(Idx_RX);
						RY = cur1.getFloat(Idx_RY);
						RZ = cur1.getFloat(Idx_RZ);
						RYaw = cur1.getFloat(Idx_RYaw);
						RPitch = cur1.getFloat(Idx_RPitch);
						RRoll = cur1.getFloat(Idx_RRoll);
						Pair = cur1.getString(Idx_Pair);

						newStationCamera.setVID(VID);
						newStationCamera.setCameraNo(CameraNo);
						imagePixSize = StringAnlaysis.getImagePixSize(Pixel);
						newStationCamera.setPixel(imagePixSize);
						newStationCamera.setHView(HView);
						newStationCamera.setWView(WView);
						newStationCamera.setPurView(PurView);
						newStationCamera.setCol(Col);
						newStationCamera.setRow(Row);
						newStationCamera.setF(F);
						newStationCamera.setX0(X0);
						newStationCamera.setY0(Y0);
						newStationCamera.setKY(KY);
						newStationCamera.setDX(DX);
						newStationCamera.setDY(DY);
						newStationCamera.setK1(K1);
						newStationCamera.setK2(K2);
						newStationCamera.setK3(K3);
						newStationCamera.setP1(P1);
						newStationCamera.setP2(P2);
						newStationCamera.setP3(P3);
						newStationCamera.setP4(P4);
						newStationCamera.setAX(AX);
						newStationCamera.setAY(AY);
						newStationCamera.setAZ(AZ);
						newStationCamera.setAYaw(AYaw);
						newStationCamera.setAPitch(APitch);
						newStationCamera.setARoll(ARoll);
						newStationCamera.setRX(RX);
						newStationCamera.setRY(RY);
						newStationCamera.setRZ(RZ);
						newStationCamera.setRYaw(RYaw);
						newStationCamera.setAYaw(AYaw);
						newStationCamera.setRPitch(RPitch);
						newStationCamera.setRRoll(RRoll);
						newStationCamera.setPair(Pair);

						checkDate = StringAnlaysis.getDateByString(CheckDateStr);
						newStationCamera.setCheckDate(checkDate);
						int dateDistance1 = dateTime.compareTo(checkDate);
						if (dateDistance1 < dateDistance) {
							stationCamera = newStationCamera;
						}
						stationCameras.add(stationCamera);
					} while (cur1.moveToNext());
				}
			}
		} catch (Exception e) {
			return stationCameras;
		} finally {
			// 保证游标和数据库一定会被关闭
			if (cur1 != null) {
				if (!cur1.isClosed()) {
					cur1.close();
					cur1 = null;
				}
			}
			GetLocalImage.closeSqlite();
		}
		return stationCameras;
	}
	
	/**
	   * 获取所有相机信息
	   * */
	   public static ArrayList<StationCamera> getCameraInfos() throws TrueMapException {
			// Lists every camera row with no filter, passing all calibration values to setInfo in
			// one call.
			ArrayList<StationCamera> stationCameras = new ArrayList<StationCamera>();
			GetLocalImage.openSqlite();
			Cursor cur1 = null;
			try {
				String sqlExe = "select * ,CheckDate from " + GetLocalImage.Table_Truemap_Camera ;
				cur1 = mSQLDB.rawQuery(sqlExe, null);
				if (cur1 != null) {
					if (cur1.moveToFirst()) {
						do {
							StationCamera newStationCamera = new StationCamera();

							String VID;
							Date checkDate;
							String CameraNo;
							ImagePixSize imagePixSize;
							float HView;
							float WView;
							float PurView;
							int Col;
							int Row;
							float F;
							float X0;
							float Y0;
							float KY;
							float DX;
							float DY;
							float K1;
							float K2;
							float K3;
							float P1;
							float P2;
							float P3;
							float P4;
							float AX;
							float AY;
							float AZ;
							float AYaw;
							float APitch;
							float ARoll;
							float RX;
							float RY;
							float RZ;
							float RYaw;
							float RPitch;
							float RRoll;
							String Pair;

							int Idx_VID = cur1.getColumnIndex("VID");
							int Idx_CheckDate = cur1.getColumnIndex("CheckDate");
							int Idx_CameraNo = cur1.getColumnIndex("CameraNo");
							int Idx_Pixel = cur1.getColumnIndex("Pixel");
							int Idx_HView = cur1.getColumnIndex("HView");
							int Idx_WView = cur1.getColumnIndex("WView");
							int Idx_PurView = cur1.getColumnIndex("PurView");
							int Idx_Col = cur1.getColumnIndex("Col");
							int Idx_Row = cur1.getColumnIndex("Row");
							int Idx_F = cur1.getColumnIndex("F");
							int Idx_X0 = cur1.getColumnIndex("X0");
							int Idx_Y0 = cur1.getColumnIndex("Y0");
							int Idx_KY = cur1.getColumnIndex("KY");
							int Idx_DX = cur1.getColumnIndex("DX");
							int Idx_DY = cur1.getColumnIndex("DY");
							int Idx_K1 = cur1.getColumnIndex("K1");
							int Idx_K2 = cur1.getColumnIndex("K2");
							int Idx_K3 = cur1.getColumnIndex("K3");
							int Idx_P1 = cur1.getColumnIndex("P1");
							int Idx_P2 = cur1.getColumnIndex("P2");
							int Idx_P3 = cur1.getColumnIndex("P3");
							int Idx_P4 = cur1.getColumnIndex("P4");
							int Idx_AX = cur1.getColumnIndex("AX");
							int Idx_AY = cur1.getColumnIndex("AY");
							int Idx_AZ = cur1.getColumnIndex("AZ");
							int Idx_AYaw = cur1.getColumnIndex("AYaw");
							int Idx_APitch = cur1.getColumnIndex("APitch");
							int Idx_ARoll = cur1.getColumnIndex("ARoll");
							int Idx_RX = cur1.getColumnIndex("RX");
							int Idx_RY = cur1.getColumnIndex("RY");
							int Idx_RZ = cur1.getColumnIndex("RZ");
							int Idx_RYaw = cur1.getColumnIndex("RYaw");
							int Idx_RPitch = cur1.getColumnIndex("RPitch");
							int Idx_RRoll = cur1.getColumnIndex("RRoll");
							int Idx_Pair = cur1.getColumnIndex("Pair");

							VID = cur1.getString(Idx_VID);
							String CheckDateStr = cur1.getString(Idx_CheckDate);
							checkDate = StringAnlaysis.getDateByString(CheckDateStr);
							CameraNo = cur1.getString(Idx_CameraNo);
							String Pixel = cur1.getString(Idx_Pixel);
							imagePixSize = StringAnlaysis.getImagePixSize(Pixel);
							HView = cur1.getFloat(Idx_HView);
							WView = cur1.getFloat(Idx_WView);
							PurView = cur1.getFloat(Idx_PurView);
							Col = cur1.getInt(Idx_Col);
							Row = cur1.getInt(Idx_Row);
							F = cur1.getFloat(Idx_F);
							X0 = cur1.getFloat(Idx_X0);
							Y0 = cur1.getFloat(Idx_Y0);
							KY = cur1.getFloat(Idx_KY);
							DX = cur1.getFloat(Idx_DX);
							DY = cur1.getFloat(Idx_DY);
							K1 = cur1.getFloat(Idx_K1);
							K2 = cur1.getFloat(Idx_K2);
							K3 = cur1.getFloat(Idx_K3);
							P1 = cur1.getFloat(Idx_P1);
							P2 = cur1.getFloat(Idx_P2);
							P3 = cur1.getFloat(Idx_P3);
							P4 = cur1.getFloat(Idx_P4);
							AX = cur1.getFloat(Idx_AX);
							AY = cur1.getFloat(Idx_AY);
							AZ = cur1.getFloat(Idx_AZ);
							AYaw = cur1.getFloat(Idx_AYaw);
							APitch = cur1.getFloat(Idx_APitch);
							ARoll = cur1.getFloat(Idx_ARoll);
							RX = cur1.getFloat(Idx_RX);
							RY = cur1.getFloat(Idx_RY);
							RZ = cur1.getFloat(Idx_RZ);
							RYaw = cur1.getFloat(Idx_RYaw);
							RPitch = cur1.getFloat(Idx_RPitch);
							RRoll = cur1.getFloat(Idx_RRoll);
							Pair = cur1.getString(Idx_Pair);
							
							newStationCamera.setInfo(VID, checkDate, CameraNo, imagePixSize, HView, WView, PurView, Col, Row, F,
									X0, Y0, KY, DX, DY, K1, K2, K3, P1, P2, P3, P4, AX, AY, AZ, AYaw, APitch, ARoll, RX,
									RY, RZ, RYaw, RPitch, RRoll, Pair);
							//容错处理
							try {
								// MobileFlag is read in its own try, so a table without that
								// column still yields the row, with the flag left unset.
								int Idx_MobileFlag = cur1.getColumnIndex("MobileFlag");
								int mobileFlag = cur1.getInt(Idx_MobileFlag);
								newStationCamera.setMobileFlag(mobileFlag);
							} catch (Exception e) {

							}
							stationCameras.add(newStationCamera);
						} while (cur1.moveToNext());
					}
				}
			} catch (Exception e) {
				// An exception returns the cameras read so far. The finally block still closes the
				// cursor and the connection.
				return stationCameras;
			} finally {
				// 保证游标和数据库一定会被关闭
				if (cur1 != null) {
					if (!cur1.isClosed()) {
						cur1.close();
						cur1 = null;
					}
				}
				GetLocalImage.closeSqlite();
			}
			return stationCameras;
		}
	   


}
