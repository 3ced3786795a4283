/*
 * Keeps a running text log in one static string and writes it to a file through FileManager on
 * request. writeLog's local switch is false, so it records nothing. printLog's switch is true, so
 * each call sends the tag to logcat at error level with the fixed message "Log" and appends a
 * timestamped line.
 */
package com.qualelin.TV.Utils;

import android.util.Log;

import java.text.SimpleDateFormat;

public class LogHelper {
    
    private static String allLog = "";
    
    public static void writeLog(String tag) {
        boolean isShow = false;
        if (isShow) {
            Log.e(tag, "Log");
            double time = System.currentTimeMillis();
            // SimpleDateFormat formats a Number through its long value, so the double millisecond
            // count becomes a wall-clock time with milliseconds.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");
            String hms = formatter.format(time);
            allLog += hms + "    ";
            allLog += tag + "\n";
        }
    }
    
    public static void printLog(String tag){
        boolean isShow = true;
        if (isShow) {
            Log.e(tag, "Log");
            double time = System.currentTimeMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");
            String hms = formatter.format(time);
            allLog += hms + "    ";
            allLog += tag + "\n";
        }
    }
    
    /**
     * Saves everything gathered since the class loaded. The buffer is not cleared here, so each
     * later save repeats all earlier lines.
     */
    public static void saveLog(String path){
        FileManager.saveLogText(path, allLog);
    }

}
