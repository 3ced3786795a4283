/*
 * Checks, under Robolectric, that an offline TrueVision view pointed at a directory with no
 * truemap.db refuses to locate an image and reports notFindDB. The view is built on a real
 * activity and set as its content. It is then initialised with ldTVInit, and only after that asked
 * to locate by longitude and latitude.
 */
package com.qualelin.TV.TrueVision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Exception.TrueMapException;

@RunWith(RobolectricTestRunner.class)
public class TrueVisionInitTest {

	@Test
	public void offlineInitOnEmptyDirectoryReportsMissingDatabase() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TrueVision trueVision = new TrueVision(activity);
		activity.setContentView(trueVision);
		// A fresh temporary directory with nothing in it, so the package holds no database file.
		File dir = Files.createTempDirectory("empty-package").toFile();

		trueVision.ldTVInit(DataTypeEnum.offLine_Type, dir.getAbsolutePath());
		try {
			// The call must throw; reaching fail means locating succeeded without a database.
			trueVision.locImgByLonlat(114.355, 30.548, 0.001);
			fail("a package without truemap.db must not locate");
		} catch (TrueMapException e) {
			// The exception's sign must be exactly the notFindDB constant, not some other failure.
			assertEquals(ExceptionEnum.notFindDB, e.getSign());
		}
	}
}
