package com.qualelin.TV.Enum;

/**
 * Where the data comes from: an online server or an offline package. The values match
 * panoramaDataIO.OnLineMode (0) and OffLineMode (1).
 */
public class DataTypeEnum {

	/**
	 * These are passed to ldTVInit and must match the panoramaDataIO mode values.
	 */
	public static final int onLine_Type = 0;
	public static final int offLine_Type = 1;
}
