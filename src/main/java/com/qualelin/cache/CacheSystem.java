/*
 * Implements the Cache interface by forwarding each call to one CacheDatabaseHelper created with
 * the object, so initialize must be called before put, get and contains have any effect.
 */
package com.qualelin.cache;

import android.graphics.Bitmap;

import com.qualelin.TV.Exception.TrueMapException;

/**
 * @class CacheSystem
 * @brief implements the Cache Interface
 */
public class CacheSystem implements Cache {

	/**
	 * Logging is switched on CacheLog directly, not through the helper, so it does not depend on
	 * initialize.
	 */
	@Override
	public void setCacheLog(boolean value) {
		CacheLog.setLog(value);
	}

	/**
	 * Each CacheSystem owns its own helper, and so its own database connection.
	 */
	private CacheDatabaseHelper dbHelper;

	public CacheSystem() {
		dbHelper = new CacheDatabaseHelper();
	}

	@Override
	public void initialize(String path) throws TrueMapException {
		dbHelper.initCache(path);
	}

	@Override
	public void initialize(String path, String name) throws TrueMapException {
		dbHelper.initCache(path, name);
	}

	@Override
	public void deinitialize()  throws TrueMapException{
		// Closes the database; a later initialize opens it again, possibly at a new path.
		dbHelper.clearDataBase();
	}

	@Override
	public void put(String imgID, int x, int y, int scale, int type, Bitmap bmp)  throws TrueMapException{
		dbHelper.addTile(imgID, x, y, scale, type, bmp);
	}

	@Override
	public Bitmap get(String imgID, int x, int y, int scale, int type)  throws TrueMapException{
		return dbHelper.getTile(imgID, x, y, scale, type);
	}

	@Override
	public boolean contains(String imgID, int x, int y, int scale, int type)  throws TrueMapException{
		return dbHelper.contains(imgID, x, y, scale, type);
	}

	@Override
	public void setCacheLIM(float KB)  throws TrueMapException{
		dbHelper.setCacheLIM(KB);
	}

	@Override
	public float getCacheLIM()  throws TrueMapException{
		return dbHelper.getCacheLIM();
	}

	@Override
	public void clearCahce()  throws TrueMapException{
		dbHelper.clearCahce();
	}
}
