/*
 * Pairs each TrueMapException error code with its message. Every int code has a String constant
 * beside it whose name is the code's name plus Str, so adding an error means adding both constants
 * and picking a number not used yet; the codes run 1 to 15 without gaps, so the next free one is
 * 16.
 */
package com.qualelin.TV.Enum;

/**
 * Error codes and messages of TrueMapException. Codes are distinct and non-zero.
 */
public class ExceptionEnum {

	public static final int imgCacheFail = 1;
	public static final String imgCacheFailStr = "image cache database failed";
	public static final int imgCacheInsertFail = 2;
	public static final String imgCacheInsertFailStr = "image cache insert failed";
	public static final int connectErr = 3;
	public static final String connectErrStr = "connection error";
	public static final int notFindImage = 4;
	public static final String notFindImageStr = "image not found";
	public static final int saveErr = 5;
	public static final String saveErrStr = "save failed";
	public static final int notFindStation = 6;
	public static final String notFindStationStr = "station not found";
	/**
	 * The catch-all code, kept apart from the specific failures above.
	 */
	public static final int unknowErr = 7;
	public static final String unknowErrStr = "unknown error";
	public static final int addMakerIterate = 8;
	public static final String addMakerIterateStr = "marker already added";
	public static final int stringAnlayErr = 9;
	public static final String stringAnlayErrStr = "response could not be parsed";
	public static final int nothisCameraID = 10;
	public static final String nothisCameraIDStr = "no such camera";
	public static final int notFindConfigFile = 11;
	public static final String notFindConfigFileStr = "configuration file not found";
	public static final int notFindDB = 12;
	public static final String notFindDBStr = "database not found";
	public static final int imageTypeErr = 13;
	public static final String imageTypeErrStr = "unknown image type";
	/**
	 * Timeout and cancellation have their own codes, separate from connectErr, so a caller can
	 * tell a slow or aborted request from a failed connection.
	 */
	public static final int connectTimeOut = 14;
	public static final String connectTimeOutStr = "connection timed out";
	public static final int connectCancel = 15;
	public static final String connectCancelStr = "connection cancelled";
}
