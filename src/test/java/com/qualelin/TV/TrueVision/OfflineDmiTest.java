package com.qualelin.TV.TrueVision;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.sample.SamplePackage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineDmiTest {

	@Test
	public void locateByLonLatShowsTheMiddleCameraImage() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TrueVision trueVision = new TrueVision(activity);
		activity.setContentView(trueVision);
		File dir = SamplePackage.build(Files.createTempDirectory("pkg").toFile());
		trueVision.ldTVInit(DataTypeEnum.offLine_Type, dir.getAbsolutePath());

		trueVision.locImgByLonlat(SamplePackage.dmiLon(1), SamplePackage.ROAD_LAT, 0.00003);

		String imageId = SamplePackage.imageId(SamplePackage.DMI[1], "1");
		assertEquals(imageId, trueVision.getImageID());
		Bitmap bm = TrueVision.getBmByImageID(imageId);
		assertEquals(SamplePackage.DMI_W, bm.getWidth());
		assertEquals(SamplePackage.colorOf(SamplePackage.imageNumber(imageId)).getRGB(), bm.getPixel(bm.getWidth() - 2, bm.getHeight() - 2));
	}
}
