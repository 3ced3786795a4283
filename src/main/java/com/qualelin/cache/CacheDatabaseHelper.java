/*
 * Stores map tile bitmaps in an SQLite file. Each tile gets a row in an index table, keyed by
 * source ID, X, Y, scale and type and stamped with a write time, plus a row with the same id in a
 * data table that holds its PNG bytes and its size in KB. initCache must run first to open the
 * database; until then, and after clearDataBase, the tile methods do nothing or return null or
 * false. addTile checks for a duplicate with contains, evicts the oldest entries through
 * reduceCahce when the summed size reaches the limit, then writes both rows, and getTile reads
 * them back through a join on id.
 */
package com.qualelin.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Time;

import com.qualelin.TV.Exception.TrueMapException;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * @class CacheDatabaseHelper
 * @brief 管理地图缓存
 *
 */

@SuppressWarnings("unused")
public class CacheDatabaseHelper {
	/**
	 * 数据库表：ImgID(资源URL),X,Y,Scale, Type,Time,索引
	 */
	private static final String DB_INDEX_TABLE = "Tiles";
	/**
	 * 数据库表：地图数据
	 */
	private static final String DB_DATA_TABLE = "TilesData";

	/**
	 * 创建缓存索引数据表
	 */
	private static final String DB_CREATE_INDEX = "CREATE TABLE IF NOT EXISTS " + DB_INDEX_TABLE + "("
			// ID -- 唯一编号
			+ "id " + " INTEGER PRIMARY KEY," + "ImgID "
			// 瓦片名称
			+ " varchar(50) NOT NULL COLLATE NOCASE," +
			// 瓦片X轴坐标
			"X INTEGER," +
			// 瓦片Y轴坐标
			"Y INTEGER," +
			// 瓦片比例尺
			"Scale INTEGER," + "Type INTEGER,"
			// 瓦片写入缓存的时间
			+ "Time datetime" + ")" + "";
	/**
	 * 创建缓存数据表
	 */
	private static final String DB_CREATE_DATA = "CREATE TABLE IF NOT EXISTS " + DB_DATA_TABLE + "("
			// ID -- 对应索引表的编号
			+ "id " + " INTEGER," +
			// 瓦片大小KB
			"Size " + " FLOAT," +
			// 瓦片数据
			"Tile " + " BLOB" + ")" + "";

	/**
	 * Bytes per KB. The limit and the Size column are both in KB, so the default limit of 20 times
	 * this value is 20480 KB.
	 */
	public static final int KBUINT = 1024;

	/**
	 * 缓存上限，高于此数值会触发缓存管理机制,默认1024的20倍即20M
	 */
	private float LIM_Cache_Size = KBUINT * 20;

	/**
	 * SQLite数据库
	 */
	private SQLiteDatabase mDatabase = null;

	/**
	 * 数据库名
	 */
	private String mDbName = "ImagCacheData.db";

	/**
	 * 缓存Path路径
	 */
	private String mPath = "/sdcard/";

	/**
	 * Package-private, so instances are created inside this package, as CacheSystem does; no
	 * database is opened until initCache runs.
	 */
	CacheDatabaseHelper() {
	}

	/**
	 * Cache:初始化，设置缓存地址、数据库名，需要指定路径
	 * 
	 * @param path
	 *            Cache路径
	 */
	public void initCache(String path) throws TrueMapException {
		// initDataBase returns early when a database is already open, so a new path only takes
		// effect after clearDataBase.
		mPath = path;
		initDataBase();
	}

	/**
	 * Cache:初始化，设置缓存地址、数据库名，需指定路径、数据库名称
	 * 
	 * @param path
	 *            Cache路径
	 * @param name
	 *            数据库名称
	 */
	public void initCache(String path, String name) throws TrueMapException {
		// Both fields are set before initDataBase reads them to build the file location.
		mPath = path;
		mDbName = name;
		initDataBase();
	}

	/**
	 * Cache:设置最大缓存容量，单位KB、默认20MB
	 * 
	 * @param KB
	 */
	public void setCacheLIM(float KB) {
		// The value is not checked; with a limit of 0 or below, every addTile call evicts first,
		// because the summed size is never negative.
		LIM_Cache_Size = KB;
	}

	/**
	 * Cache:获取当前最大缓存容量
	 */
	public float getCacheLIM() {
		return LIM_Cache_Size;
	}

	/**
	 * Cache:计算缓存中Bitmap数据占有的总空间
	 * 
	 * @return float
	 */
	private float getCacheSize() {
		float totalSize = 0L;
		float ret = 0L;

		final String sqlExe = "select sum(Size) from " + DB_DATA_TABLE;

		if (mDatabase == null) {
			return 0;
		}
		// Sums the per-tile KB values, so the total is in the same units as LIM_Cache_Size.
		Cursor cur = mDatabase.rawQuery(sqlExe, null);
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			totalSize = cur.getFloat(0);
			CacheLog.WriteLog("getCacheSize--Bitmap total size=" + totalSize);
			ret = totalSize;
		}
		cur.close();
		return ret;
	}

	/**
	 * Cache:初始化数据库
	 * 
	 * @throws TrueMapException
	 */
	private void initDataBase() throws TrueMapException {
		String url;

		// If a database is already open, nothing changes, even if mPath or mDbName were just
		// reassigned.
		if (mDatabase != null) {
			return;
		}

		File file = new File(mPath);
		if (!file.exists()) {
			// mkdir creates only the final directory level, and its result is not checked.
			file.mkdir();
		}
		// The path and name are joined with no separator, so the path needs a trailing slash, e.g.
		// "/sdcard/tiles/" gives "/sdcard/tiles/ImagCacheData.db".
		url = mPath + mDbName;
		try {
			mDatabase = SQLiteDatabase.openOrCreateDatabase(url, null);
			if (mDatabase != null) {
				// IF NOT EXISTS keeps the existing tiles when an existing file is reopened.
				mDatabase.execSQL(DB_CREATE_INDEX);
				mDatabase.execSQL(DB_CREATE_DATA);
			} else {
				TrueMapException.throwCacheDBErr();
			}
		} catch (Exception ex) {
			TrueMapException.throwCacheDBErr();
		}
	}

	/**
	 * 清理数据库
	 */
	public void clearDataBase() {
		if (mDatabase != null) {
			// Setting the field to null makes later calls treat the cache as closed and lets
			// initCache open it again.
			mDatabase.close();
			mDatabase = null;
		}
	}

	/**
	 * Cache:清除缓存数据
	 */

	public void clearCahce() {
		// Every row in both tables is deleted, but the tables and the open file remain.
		String sqlExeDelOne = "delete from " + DB_INDEX_TABLE;
		String sqlExeDelTwo = "delete from " + DB_DATA_TABLE;

		mDatabase.execSQL(sqlExeDelOne);
		mDatabase.execSQL(sqlExeDelTwo);
	}

	/**
	 * Cache:缓存管理,清理数据
	 */
	public void reduceCahce() {

		// 按时间顺序清理最早的约四分之一缓存数据
		final String sqlExe = "select id from " + DB_INDEX_TABLE + " order by Time asc";

		if (mDatabase == null) {
			return;
		}

		// Ids come oldest first, because the zero-padded Time text sorts chronologically.
		Cursor cur = mDatabase.rawQuery(sqlExe, null);
		int count = cur.getCount();
		CacheLog.WriteLog("reduceCahce--Reduce Count:" + count / 4);
		int i = 0;
		String whereClause = "id=?";
		String[] whereRgs;
		int id;
		int idIdx;
		if (count > 0) {
			cur.moveToFirst();
			// The loop runs count/4 + 1 times, e.g. 8 index rows remove the 3 oldest and 3 rows
			// remove 1; for any count above 0 this never exceeds count, so the cursor is not
			// overrun.
			while (i <= count / 4) {
				idIdx = cur.getColumnIndex("id");
				id = cur.getInt(idIdx);
				whereRgs = new String[] { Integer.toString(id) };
				// Both tables share the id, so deleting by it drops the index row together with
				// its tile bytes.
				mDatabase.delete(DB_INDEX_TABLE, whereClause, whereRgs);
				mDatabase.delete(DB_DATA_TABLE, whereClause, whereRgs);

				i++;
				cur.moveToNext();
			}
		}
		cur.close();
	}

	/**
	 * Cache:添加瓦片数据到缓存Cache:
	 * 
	 * @param imgID
	 *            图源ID
	 * @param x
	 *            X
	 * @param y
	 *            Y
	 * @param scale
	 *            比例尺
	 * @param type
	 *            地图类型
	 * @param bmp
	 *            图片数据
	 */
	public void addTile(String imgID, int x, int y, int scale, int type, Bitmap bmp) {
		if (mDatabase == null) {
			return;
		}

		// A tile that is already present is skipped, so repeated puts neither duplicate rows nor
		// refresh the timestamp.
		if (contains(imgID, x, y, scale, type)) {
			return;
		}

		// 判断数据容量
		float totalCacheSize = getCacheSize();
		float setCacheSize = getCacheLIM();
		// Eviction runs once, before the insert; a single pass can leave the total above the
		// limit, and the new tile is added regardless.
		if (totalCacheSize >= setCacheSize) {
			reduceCahce();
		}

		// 获取当前时间
		Time t = new Time();
		t.setToNow(); // 取得系统时间
		// The fields are zero-padded, so ordering by Time as text is chronological. Time.month
		// counts from 0.
		String strCurTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", t.year, t.month, t.monthDay, t.hour,
				t.minute, t.second);
		ContentValues cv = new ContentValues();

		// 插入缓存数据
		long iid;
		cv.put("ImgID", imgID);
		cv.put("X", x);
		cv.put("Y", y);
		cv.put("Scale", scale);
		cv.put("Type", type);
		cv.put("Time", strCurTime);
		// insert returns the new row id, or -1 on failure; that id becomes the key of the data
		// row.
		iid = mDatabase.insert(DB_INDEX_TABLE, null, cv);
		// A failed index insert is logged and the exception is caught right away. No data row is
		// written then.
		if (iid == -1) {
			CacheLog.WriteLog("addTile--Fail--iid" + iid + "_X:" + x + "_Y:" + y + "_Scale" + scale + "_Type" + type
					+ "_Time" + strCurTime);
			try {
				TrueMapException.throwCacheDBAddDataErr();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		} else {
			CacheLog.WriteLog("addTile--Success--iid" + iid + "_X:" + x + "_Y:" + y + "_Scale" + scale + "_Type" + type
					+ "_Time" + strCurTime);
		}

		cv.clear();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Tiles are always stored as lossless PNG, whatever the source; PNG ignores the quality
		// value of 100.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

		cv.put("id", iid);
		// Integer division truncates, e.g. 3000 bytes is stored as 2 KB and anything under 1024
		// bytes as 0; these values are what getCacheSize sums.
		cv.put("Size", baos.toByteArray().length / KBUINT);
		cv.put("Tile", baos.toByteArray());

		iid = mDatabase.insert(DB_DATA_TABLE, null, cv);
		if (iid == -1) {
			CacheLog.WriteLog("addTile--Fail--mDatabase.insert(" + DB_DATA_TABLE + ", null, cv);");
			try {
				TrueMapException.throwCacheDBAddDataErr();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			CacheLog.WriteLog("addTile--Success--iid" + iid + "Bitmap size:" + baos.toByteArray().length / KBUINT
					+ "kb");
		}
	}

	/**
	 * Cache:从缓存中获取Bitmap数据
	 * 
	 * @param imgID
	 *            图源ID
	 * @param x
	 *            X
	 * @param y
	 *            Y
	 * @param scale
	 *            比例尺
	 * @param type
	 *            地图类型
	 * @return Bitmap
	 */
	public Bitmap getTile(String imgID, int x, int y, int scale, int type) {
		Bitmap ret = null;

		// 查询缓存数据
		String SqlExe = "select a." + "X," + "a." + "Y," + "a." + "Scale," + "a." + "Type," + "a." + "Time," + "b."
				+ "id," + "b." + "Tile" + " from " + DB_INDEX_TABLE + " a" + "," + DB_DATA_TABLE + " b"
				+ " where a.id=b.id" + " and " + "a.X=" + x + " and " + "a.Y=" + y + " and " + "a.Scale=" + scale
				+ " and " + "a.Type=" + type + " and a.ImgID=?";

		if (mDatabase == null) {
			return null;
		}

		// imgID is bound as a parameter while the numeric keys are concatenated into the SQL; the
		// NOCASE column makes the ID match ignore case, and a null imgID becomes the text "null".
		Cursor cur = mDatabase.rawQuery(SqlExe, new String[] { String.valueOf(imgID) });
		CacheLog.WriteLog("getTile--QueryCount=" + cur.getCount() + "_X:" + x + "_Y:" + y + "_Scale" + scale + "_Type"
				+ type);
		// Only the first matching row is decoded; bytes that fail to decode give null, just like a
		// miss.
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			int dataIdx = cur.getColumnIndex("Tile");
			byte[] databyte = cur.getBlob(dataIdx);
			Bitmap bmp = BitmapFactory.decodeByteArray(databyte, 0, databyte.length);
			if (bmp != null) {
				ret = bmp;
			}
		}
		cur.close();
		return ret;
	}

	/**
	 * Cache:判断缓存中是否包含指定指定的图元
	 * 
	 * @param imgID
	 *            图源ID
	 * @param x
	 *            X
	 * @param y
	 *            Y
	 * @param scale
	 *            比例尺
	 * @param type
	 *            地图类型
	 * @return boolean
	 */
	public boolean contains(String imgID, int x, int y, int scale, int type) {
		// 查询缓存数据
		String SqlExe = "select a." + "X," + "a." + "Y," + "a." + "Scale," + "a." + "Type," + "a." + "Time," + "b."
				+ "id," + "b." + "Tile" + " from " + DB_INDEX_TABLE + " a" + "," + DB_DATA_TABLE + " b"
				+ " where a.id=b.id" + " and " + "a.X=" + x + " and " + "a.Y=" + y + " and " + "a.Scale=" + scale
				+ " and " + "a.Type=" + type + " and a.ImgID=?";
		if (mDatabase == null) {
			return false;
		}
		Cursor cur = mDatabase.rawQuery(SqlExe, new String[] { String.valueOf(imgID) });

		CacheLog.WriteLog("getTile--QueryCount=" + cur.getCount() + "_X:" + x + "_Y:" + y + "_Scale" + scale + "_Type"
				+ type);
		// Because of the inner join, an index row whose data row failed to insert does not count
		// as present.
		if (cur.getCount() > 0) {
			cur.close();
			return true;
		}

		cur.close();
		return false;
	}
}
