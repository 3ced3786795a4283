package com.qualelin.cache;

import android.util.Log;

/**
 * Log of the tile cache; writes only when switched on with setLog(true).
 */
public class CacheLog {

	/**
	 * Static, so the switch covers the whole process; it starts off.
	 */
	private static boolean isLog = false;

	public static void setLog(boolean value) {
		isLog = value;
	}

	public static void WriteLog(String msg) {
		if (isLog) {
			Log.i("CacheSystem", msg);
		}
	}
}
