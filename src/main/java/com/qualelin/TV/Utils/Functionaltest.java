/*
 * Collects timing and memory figures for an image-loading test run in static fields, and builds a
 * tab-separated log in memory that reaches disk only on saveLog. Every write, set and save method
 * does nothing unless isShow is true. A run goes like this: set logPath, then call writePhoneInfo,
 * which names the file, clears the buffer, records device data and keeps the Context. Next call
 * writeTableInfo for the headers. For each operation, call setTag, then the paired begin/end calls
 * for the station, thumbnail and slice stages, then writeOneLog to append a row. Finish with
 * saveLog. All state is static and shared by every caller.
 */
package com.qualelin.TV.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Functionaltest {
	/** 用来开关开启日志记录 **/
	public static boolean isShow = false;
	/**
	 * Directory for the log. It must be set before writePhoneInfo, which joins it with a
	 * timestamped name into logFilePath; if it is unset, the path begins with the text "null".
	 */
	public static String logPath;
	public static String logFilePath;

	/** tag参数 **/
	private static String tag;
	/**
	 * Chooses which of the four slice column blocks in writeOneLog gets the measured slice
	 * figures. setTag does not reset it, so it carries over between rows.
	 */
	private static int zoom;
	/** 测站点参数 **/
	private static String stationID;
	/** 总 **/
	private static long allBeginTime;
	private static long allEndTime;
	/** 测站点时间,上下行流量 **/
	private static long getStationBeginTime;
	private static long getStationEndTime;
	private static long getStationBeginUpwardflow;
	private static long getStationBeginDownsideflow;
	private static long getStationEndUpwardflow;
	private static long getStationEndDownsideflow;

	/** 小图时间,上下行流量 **/
	private static long getSmallBeginTime;
	private static long getSmallEndTime;
	private static long getSmallBeginUpwardflow;
	private static long getSmallBeginDownsideflow;
	private static long getSmallEndUpwardflow;
	private static long getSmallEndDownsideflow;
	/** 切片时间,上下行流量 **/
	private static long getCutImageBeginTime;
	private static long getCutImageEndTime;
	private static long getCutImageBeginUpwardflow;
	private static long getCutImageBeginDownsideflow;
	private static long getCutImageEndUpwardflow;
	private static long getCutImageEndDownsideflow;
	/** 记录内存 **/
	private static long beginMemo;
	private static long endMemo;
	/**
	 * Written directly by callers and emitted in the active slice block. setTag zeroes it.
	 */
	public static int cutImageCount;

	public static void writeZoomLog(int thisZoom){
		if(isShow){
			zoom = thisZoom;
		}
		
	}

	public static void writeStationIDLog(String thisStationID) {
		if (isShow) {
			stationID = thisStationID;
		}
	}

	public static void writeallBeginTimeLog() {
		if (isShow) {
			allBeginTime = getCurrentTime();
			// The end starts equal to the begin, so an operation whose end is never logged gives a
			// span of 0 rather than a stale or negative one. The station, thumbnail and slice
			// begin methods pair their fields the same way.
			allEndTime = allBeginTime;
		}

	}

	public static void writeallEndTimeLog() {
		if (isShow) {
			allEndTime = getCurrentTime();
		}
	}

	public static void writeStationBeginTimeLog() {
		if (isShow) {
			getStationBeginTime = getCurrentTime();
			getStationEndTime = getStationBeginTime;
		}
	}

	public static void writeStationEndTimeLog() {

		if (isShow) {
			getStationEndTime = getCurrentTime();
		}
	}

	public static void writeStationBeginUpwardflowLog() {

		if (isShow) {
			getStationBeginUpwardflow = getUpwardflow();
		}
	}

	public static void writeStationBeginDownsideflow() {
		if (isShow) {
			getStationBeginDownsideflow = getDownsideflow();
		}
	}

	public static void writeStationEndUpwardflowLog() {
		if (isShow) {
			getStationEndUpwardflow = getUpwardflow();
		}
	}

	public static void writeStationEndDownsideflowLog() {

		if (isShow) {
			getStationEndDownsideflow = getDownsideflow();
		}
	}

	public static void writeSmallBeginTimeLog() {

		if (isShow) {
			getSmallBeginTime = getCurrentTime();
			getSmallEndTime = getSmallBeginTime;
		}
	}

	public static void writeSmallEndTimeLog() {

		if (isShow) {
			getSmallEndTime = getCurrentTime();
		}
	}

	public static void writeSmallBeginUpwardflowLog() {
		if (isShow) {
			getSmallBeginUpwardflow = getUpwardflow();
		}

	}

	public static void writeSmallBeginDownsideflowLog() {
		if (isShow) {
			getSmallBeginDownsideflow = getDownsideflow();
		}
	}

	public static void writeSmallEndUpwardflowLog() {
		if (isShow) {
			getSmallEndUpwardflow = getUpwardflow();
		}
	}

	public static void writeSmallEndDownsideflowLog() {
		if (isShow) {
			getSmallEndDownsideflow = getDownsideflow();
		}
	}

	public static void writeCutImageBeginTimeLog() {

		if (isShow) {
			getCutImageBeginTime = getCurrentTime();
			getCutImageEndTime = getCutImageBeginTime;
		}
	}

	public static void writeCutImageEndTimeLog() {
		if (isShow) {
			getCutImageEndTime = getCurrentTime();
		}

	}

	public static void writeCutImageBeginUpwardflowLog() {
		if (isShow) {
			getCutImageBeginUpwardflow = getUpwardflow();
		}
	}

	public static void writeCutImageBeginDownsideflowLog() {
		if (isShow) {
			getCutImageBeginDownsideflow = getDownsideflow();
		}
	}

	public static void writeCutImageEndUpwardflowLog() {
		if (isShow) {
			getCutImageEndUpwardflow = getUpwardflow();
		}
	}

	public static void writeCutImageEndDownsideflowLog() {
		if (isShow) {
			getCutImageEndDownsideflow = getDownsideflow();
		}
	}

	public static void writeBeginMemoLog() {
		if (isShow) {
			// getTotalMemory and getFreeMemory ignore their Context, so memory is sampled even if
			// writePhoneInfo never stored one.
			beginMemo = used(thiscontext);
		}
	}

	public static void writeEndMemoLog() {
		if (isShow) {
			endMemo = used(thiscontext);
		}
	}

	/**
	 * In-memory log text: writeLog appends to it, writePhoneInfo clears it, and saveLog writes it
	 * whole.
	 */
	private static String message = "";
	static Context thiscontext;

	/** 手机信息 */
	public static void writePhoneInfo(Context context) {
		if (isShow) {
			thiscontext = context;
			SimpleDateFormat sDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String dateStr = sDate.format(new Date());
			logFilePath = logPath+ "/"+"Test_"+dateStr+".log";
			// Clearing here starts a new log, so anything appended before this call is dropped.
			message = "";
			writeLog("手机型号 : " + Build.MODEL + "\n");

			// This is the MemTotal figure from /proc/meminfo, or 0 if the reflective read fails.
			long total = getTotalMemory(context);
			writeLog("手机内存 : " + total + "\n");

			String internatType = getInternatType(context);
			if (internatType == null) {
				writeLog("网络状态不可见\n");
			} else {
				writeLog("网络状态为  : " + internatType + "\n");
			}

			String modeInteType = getInternatGsm(context);
			writeLog("手机制式为 : " + modeInteType + "\n");

			writeLog("测试开始时间 : " + dateStr + "\n");

		}
	}
	/** 输出表头信息 */
	public static void writeTableInfo(){
		if(isShow){
			// The first line groups the columns. The second names them in the same order that
			// writeOneLog emits its fields.
			writeLog("\t\t\t获取测站点信息\t\t\t\t\t缩略图\t\t\t\t\t1级切片\t\t\t\t\t\t2级切片\t\t\t\t\t\t3级切片\t\t\t\t\t\t4级切片\t\t\t\t\t\t\n");
			writeLog("操作类型\t影像类型\t测站点ID\t开始时间\t结束时间\t耗费时间(ms)\t上行流量(b)\t下行流量(b)\t开始时间\t结束时间\t耗费时间(ms)\t上行流量(b)\t下行流量(b)\t开始时间\t结束时间\t耗费时间(ms)\t上行流量(b)\t下行流量(b)\t切片数\t开始时间\t结束时间\t耗费时间(ms)\t上行流量(b)\t下行流量(b)\t切片数\t开始时间\t结束时间\t耗费时间(ms)\t上行流量(b)\t下行流量(b)\t切片数\t开始时间\t结束时间\t耗费时间(ms)\t上行流量(b)\t下行流量(b)\t切片数\t 绘制总时间(ms) \t下载总时间(ms) \t操作总时间(ms) \t开始内存使用值 (kb)\t结束内存使用值(kb)\t上行总流量(b)\t下行总流量(b)\n");
		}
	}

	/** 得到手机的网络类型 */
	public static String getInternatType(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null) {
			return null;
		}
		// Returns the type name of the first network in CONNECTED state. It returns null when
		// there is no service, no list or no connected network.
		NetworkInfo[] info = conn.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0, count = info.length; i < count; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return info[i].getTypeName();
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/** 获取手机内存 大小 */
	@SuppressWarnings("unchecked")
	private static long getTotalMemory(Context context) {
		Method mReadProcLines = null;
		try {
			// Process.readProcLines is looked up by reflection. Any lookup or call failure is
			// caught below and gives 0.
			Class mClass = Class.forName("android.os.Process");
			Class[] paramTypes = { String.class, String[].class, long[].class };
			mReadProcLines = mClass.getMethod("readProcLines", paramTypes);
			Object[] readArgs = new Object[3];
			String[] mMemInfoFields = { "MemTotal:", "MemFree:", "Buffers:",
					"Cached:" };
			long[] mMemInfoSizes = new long[mMemInfoFields.length];
			mMemInfoSizes[0] = 30;
			mMemInfoSizes[1] = -30;
			readArgs[0] = new String("/proc/meminfo");
			readArgs[1] = mMemInfoFields;
			readArgs[2] = mMemInfoSizes;
			if (mReadProcLines != null) {
				// Results are read back from mMemInfoSizes after the call, one slot per field
				// name. The loop returns slot 0, MemTotal, in the kB units that /proc/meminfo
				// uses.
				mReadProcLines.invoke(null, readArgs);
				for (int i = 0; i < mMemInfoSizes.length; i++) {

					if (i == 0) {
						return mMemInfoSizes[i];
					}
				}
				return 0;
			} else {
				return 0;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return 0;
		} catch (SecurityException e) {

			e.printStackTrace();
			return 0;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return 0;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return 0;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return 0;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return 0;
		}

	}

	/** 获取手机可用内存大小 */
	@SuppressWarnings("unchecked")
	private static long getFreeMemory(Context context) {

		Method mReadProcLines = null;
		try {
			Class mClass = Class.forName("android.os.Process");
			Class[] paramTypes = { String.class, String[].class, long[].class };
			mReadProcLines = mClass.getMethod("readProcLines", paramTypes);
			Object[] readArgs = new Object[3];
			String[] mMemInfoFields = { "MemTotal:", "MemFree:", "Buffers:",
					"Cached:" };
			long[] mMemInfoSizes = new long[mMemInfoFields.length];
			mMemInfoSizes[0] = 30;
			mMemInfoSizes[1] = -30;
			readArgs[0] = new String("/proc/meminfo");
			readArgs[1] = mMemInfoFields;
			readArgs[2] = mMemInfoSizes;
			if (mReadProcLines != null) {
				mReadProcLines.invoke(null, readArgs);
				for (int i = 0; i < mMemInfoSizes.length; i++) {
					// Same read as getTotalMemory, but this returns slot 1, MemFree. Buffers and
					// Cached are not added back, so used() counts them as used.
					if (i == 1) {
						return mMemInfoSizes[i];

					}
				}
				return 0;
			} else {
				return 0;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return 0;
		} catch (SecurityException e) {

			e.printStackTrace();
			return 0;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return 0;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return 0;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return 0;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return 0;
		}

	}

	/** 得到网络制式 */
	public static String getInternatGsm(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// For example, EVDO_0 and EVDO_A both give CDMA2000, and UMTS and HSDPA both give WCDMA.
		int networkType = mTelephonyManager.getNetworkType();
		String networkTypeStr = "";
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
			networkTypeStr = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			networkTypeStr = "CDMA2000";

			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			networkTypeStr = "CDMA2000";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			networkTypeStr = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			networkTypeStr = "WCDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			networkTypeStr = "WCDMA";

			break;
		// Any code not listed gives "不能识别".
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			networkTypeStr = "TD-SCDMA";

			break;
		default:
			networkTypeStr = "不能识别";
			break;
		}
		return networkTypeStr;
	}

	/** 设置tag参数 */
	public static void setTag(String tagTest) {
		if (isShow) {
			// Starts a new row by clearing every stage time, flow, memory value and the slice
			// count. zoom, stationID and the overall begin/end times are kept and carry over
			// unless set again.
			tag = tagTest;
			beginMemo = 0;
			cutImageCount = 0;
			endMemo = 0;
			getCutImageBeginDownsideflow = 0;
			getCutImageBeginTime = 0;
			getCutImageBeginUpwardflow = 0;
			getCutImageEndDownsideflow = 0;
			getCutImageEndTime = 0;
			getCutImageEndUpwardflow = 0;
			getSmallBeginDownsideflow = 0;
			getSmallBeginTime = 0;
			getSmallBeginUpwardflow = 0;
			getSmallEndDownsideflow = 0;
			getSmallEndTime = 0;
			getSmallEndUpwardflow = 0;
			getStationBeginDownsideflow = 0;
			getStationBeginTime = 0;
			getStationBeginUpwardflow = 0;
			getStationEndDownsideflow = 0;
			getStationEndTime = 0;
			getStationEndUpwardflow = 0;
		}
	}

	private static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	private static String getCurrentTimeToSTr(long currentTime) {
		// Uses the same pattern as the log file name. An unrecorded stage time of 0 prints as the
		// epoch start in local time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		Date curDate = new Date(currentTime);
		return formatter.format(curDate);

	}

	/** 上行流量,当前固定为0 */
	private static long getUpwardflow() {
		// Because both flow readers return 0, every flow difference and flow total in writeOneLog
		// comes out as 0.
		return 0;
	}

	/** 下行流量,当前固定为0 */
	private static long getDownsideflow() {
		return 0;
	}

	/** 已使用内存 = 总内存 - 可用内存 */
	private static long used(Context context) {
		long total = getTotalMemory(context);
		long free = getFreeMemory(context);
		// If both reads fail this is 0. If only the free read fails, it equals the total.
		long used = total - free;
		return used;
	}

	/** 追加日志内容 */
	public static void writeLog(String text) {
		if (isShow) {
			// Nothing reaches disk until saveLog, and the buffer grows by string concatenation for
			// the whole run.
			message = message+text;
		}

	}

	/** 保存并写日志 */
	public static void saveLog() {
		if (isShow) {
			// logFilePath stays null until writePhoneInfo runs, and new File(null) throws
			// NullPointerException.
			File logFile = new File(logFilePath);
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			try {
				// append=false makes each save rewrite the file with the entire buffer. The buffer
				// already holds every earlier row, so repeated saves do not duplicate lines.
				FileWriter fileWriter = new FileWriter(logFile, false);
				BufferedWriter bw1 = new BufferedWriter(fileWriter);

				// 写文件
				bw1.write(message);
				bw1.flush();
				bw1.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	
	/** 写一条记录 */
	public static void writeOneLog(String imageType) {
		if (isShow) {
			long getStationTime = getStationEndTime - getStationBeginTime;
			String getStationEndTimeStr = getCurrentTimeToSTr(getStationEndTime);
			String getStationBeginTimeStr = getCurrentTimeToSTr(getStationBeginTime);
			long getStationUpwardflow = getStationEndUpwardflow
					- getStationBeginUpwardflow;
			long getStationDownsideflow = getStationEndDownsideflow
					- getStationBeginDownsideflow;

			long getSmallTime = getSmallEndTime - getSmallBeginTime;
			String getSmallEndTimeStr = getCurrentTimeToSTr(getSmallEndTime);
			String getSmallBeginTimeStr = getCurrentTimeToSTr(getSmallBeginTime);
			long getSmallUpwardflow = getSmallEndUpwardflow
					- getSmallBeginUpwardflow;
			long getSmallDownsideflow = getSmallEndDownsideflow
					- getSmallBeginDownsideflow;

			long getCutImageTime = getCutImageEndTime - getCutImageBeginTime;
			String getCutImageEndTimeStr = getCurrentTimeToSTr(getCutImageEndTime);
			String getCutImageBeginTimeStr = getCurrentTimeToSTr(getCutImageBeginTime);
			long getCutImageUpwardflow = getCutImageEndUpwardflow
					- getCutImageBeginUpwardflow;
			long getCutImageDownsideflow = getCutImageEndDownsideflow
					- getCutImageBeginDownsideflow;

			long getAllTime = allEndTime - allBeginTime;

			long getInfoTime = getStationTime + getSmallTime + getCutImageTime;
			// Example: station 1000–1300, thumbnail 1300–1500, slices 1500–2100 and overall
			// 900–3000 give info 300+200+600=1100 and all 2100. Draw is then 2100−1100=1000, i.e.
			// whatever part of the operation fell outside the three stages.
			long getDrawTime = getAllTime - getInfoTime;

			long allUpwardflow = getStationUpwardflow + getSmallUpwardflow
					+ getCutImageUpwardflow;
			long allDownsideflow = getStationDownsideflow + getSmallDownsideflow
					+ getCutImageDownsideflow;

			String textTag = tag + "\t" + imageType + "\t" + stationID+"\t";
			String stationTxt = getStationBeginTimeStr + "\t" + getStationEndTimeStr
					+ "\t" + getStationTime + "\t" + getStationUpwardflow
					+ "\t" + getStationDownsideflow+"\t";
			String smallTxt = getSmallBeginTimeStr + "\t" + getSmallEndTimeStr
					+ "\t" + getSmallTime + "\t" + getSmallUpwardflow + "\t"
					+ getSmallDownsideflow+"\t";
			String cutImageTxt1 ="0\t0\t0\t0\t0\t0\t";
			String cutImageTxt2 = "0\t0\t0\t0\t0\t0\t";
			String cutImageTxt3 ="0\t0\t0\t0\t0\t0\t";
			String cutImageTxt4 = "0\t0\t0\t0\t0\t0\t";
			// zoom 1 to 4 fills one block with begin, end, duration, both flows and cutImageCount.
			// Any other zoom leaves all four blocks as six zeros each, so the column count never
			// changes.
			if(zoom==1){
				cutImageTxt1 = getCutImageBeginTimeStr + "\t"
						+ getCutImageEndTimeStr + "\t" + getCutImageTime + "\t"
						+ getCutImageUpwardflow + "\t" + getCutImageDownsideflow
						+ "\t"+cutImageCount+"\t";
			}else if(zoom ==2){
				cutImageTxt2 = getCutImageBeginTimeStr + "\t"
						+ getCutImageEndTimeStr + "\t" + getCutImageTime + "\t"
						+ getCutImageUpwardflow + "\t" + getCutImageDownsideflow
						+ "\t"+cutImageCount+"\t";
			}else if(zoom == 3){
				cutImageTxt3 = getCutImageBeginTimeStr + "\t"
						+ getCutImageEndTimeStr + "\t" + getCutImageTime + "\t"
						+ getCutImageUpwardflow + "\t" + getCutImageDownsideflow
						+ "\t"+cutImageCount+"\t";
			}else if(zoom == 4){
				cutImageTxt4 = getCutImageBeginTimeStr + "\t"
						+ getCutImageEndTimeStr + "\t" + getCutImageTime + "\t"
						+ getCutImageUpwardflow + "\t" + getCutImageDownsideflow
						+ "\t"+cutImageCount+"\t";
			}
			
			// These fields follow the last seven header columns: draw, download (the summed stage
			// durations), total, begin and end memory, then the upward and downward totals.
			String allTxt = getDrawTime + "\t" + getInfoTime + "\t"
					+ getAllTime + "\t" + beginMemo + "\t" + endMemo + "\t"
					+ allUpwardflow + "\t" + allDownsideflow + "\n";
			String textStr = textTag + stationTxt + smallTxt + cutImageTxt1
					+ cutImageTxt2 + cutImageTxt3 + cutImageTxt4 + allTxt;
			writeLog(textStr);

		}

	}

	

}
