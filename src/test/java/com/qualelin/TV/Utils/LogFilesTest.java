/*
 * Tests two log writers: Functionaltest, driven wholly through static fields and static calls, and
 * LogHelper, which keeps printed lines and writes them to a given path. The first test turns
 * logging on with isShow and logPath and writes the phone and table headers. It fills one record
 * through the tag, station, zoom, timing and count calls, then saves it and parses the file line
 * by line and tab by tab. tearDown resets the shared static fields so later tests start with
 * logging off and no path.
 */
package com.qualelin.TV.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.Application;

import com.qualelin.TV.Enum.FunctionaltestEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;

/** The functional-test log file and the LogHelper log. */
@RunWith(RobolectricTestRunner.class)
public class LogFilesTest {

	@After
	public void tearDown() {
		Functionaltest.isShow = false;
		Functionaltest.logPath = null;
	}

	@Test
	public void functionalTestWritesPhoneInfoHeaderAndOneRowPerRecord() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		File dir = Files.createTempDirectory("functional-log").toFile();
		Functionaltest.isShow = true;
		Functionaltest.logPath = dir.getAbsolutePath();

		Functionaltest.writePhoneInfo(app);
		Functionaltest.writeTableInfo();
		Functionaltest.setTag(FunctionaltestEnum.zoomOut);
		Functionaltest.writeStationIDLog("st-7");
		Functionaltest.writeZoomLog(2);
		Functionaltest.writeallBeginTimeLog();
		Functionaltest.writeCutImageBeginTimeLog();
		Functionaltest.cutImageCount = 6;
		// The 20 ms pause between cut-image begin and end makes the logged duration, read from
		// field 21, at least 20.
		Thread.sleep(20);
		Functionaltest.writeCutImageEndTimeLog();
		Functionaltest.writeallEndTimeLog();
		Functionaltest.writeOneLog(ImageTypeEnum.oneDMI_Type);
		Functionaltest.saveLog();

		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		// Only one file may exist, named with the save time as Test_ followed by six
		// underscore-separated digit groups.
		assertTrue(files[0].getName().matches("Test_\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.log"));
		String[] lines = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).split("\n");
		assertTrue(lines[0].startsWith("手机型号 : "));
		assertTrue(lines[4].startsWith("测试开始时间 : "));
		assertTrue(lines[6].startsWith("操作类型\t影像类型\t测站点ID"));
		// Limit -1 keeps trailing empty fields, so row.length counts every column and can be
		// compared with the header's.
		String[] row = lines[7].split("\t", -1);
		assertEquals(FunctionaltestEnum.zoomOut, row[0]);
		assertEquals(ImageTypeEnum.oneDMI_Type, row[1]);
		assertEquals("st-7", row[2]);
		// station, thumbnail, zoom-1 groups of 5, 5, 6 fields; then the zoom-2 group carries the record
		assertEquals("0\t0\t0\t0\t0\t0", String.join("\t", Arrays.copyOfRange(row, 13, 19)));
		assertTrue(Long.parseLong(row[21]) >= 20);
		// The cutImageCount of 6 set before the end-time call shows up as field 24.
		assertEquals("6", row[24]);
		// A record row must have exactly as many tab-separated fields as the header line.
		assertEquals(lines[6].split("\t", -1).length, row.length);
	}

	@Test
	public void logHelperSavesWhatWasPrinted() throws Exception {
		File file = new File(Files.createTempDirectory("helper-log").toFile(), "helper.log");
		LogHelper.printLog("first step");
		LogHelper.printLog("second step");
		LogHelper.saveLog(file.getAbsolutePath());
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// (?s) lets the leading .* skip any earlier output across newlines; each entry is a time
		// with milliseconds, four spaces, the message and a newline, in print order.
		assertTrue(text, text.matches("(?s).*\\d\\d:\\d\\d:\\d\\d:\\d{3}    first step\n\\d\\d:\\d\\d:\\d\\d:\\d{3}    second step\n"));
	}
}
