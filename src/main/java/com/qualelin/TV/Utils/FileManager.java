package com.qualelin.TV.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the library's text files: the device message to ConfigureUtils.QualelinText and the
 * collected log to a path the caller names. Each call replaces the file.
 */
public class FileManager {

	public static boolean saveText(String text) {
		return saveLogText(ConfigureUtils.QualelinText, text);
	}

	public static boolean saveLogText(String path, String text) {
		File file = new File(path);
		// Opening the stream truncates any old file. A write that fails after that leaves the file
		// empty and returns false.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
