/*
 * Checks an offline TrueVision for two things: listeners set before ldTVInit still reach the DMI
 * view, and pause, resume, ldTVClear and clearOffLineImg keep or drop the picture it draws. Each
 * test builds its own package and control in setUp, and tearDown calls ldTVClear afterwards. Both
 * listener recorders write into one events list, so a test can compare state and touch callbacks
 * in the order they arrived. The image shown is judged by the colour at a pixel that lies inside
 * the picture but away from its number.
 */
package com.qualelin.TV.TrueVision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.sample.SamplePackage;

/** Listeners and lifecycle calls on an offline TrueVision. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineListenersLifecycleTest {

	private final List<String> events = new ArrayList<String>();
	private TrueVision tv;
	/**
	 * Not static: setUp builds a new package for every test.
	 */
	private File dir;

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		tv = new TrueVision(activity);
		activity.setContentView(tv);
		dir = SamplePackage.build(Files.createTempDirectory("pkg").toFile());
	}

	@After
	public void tearDown() {
		tv.ldTVClear();
	}

	@Test
	public void touchAndStateListenersSetBeforeInitReachTheDmiView() throws Exception {
		// Both listeners are set before ldTVInit, which is the order this test exists to check.
		tv.setOnTouchViewClick(new TouchRecorder());
		tv.setOnStateChanged(new StateRecorder());
		tv.ldTVInit(DataTypeEnum.offLine_Type, dir.getAbsolutePath());
		tv.locImgByLonlat(SamplePackage.dmiLon(1), SamplePackage.ROAD_LAT, 0.00003);
		String imageId = SamplePackage.imageId(SamplePackage.DMI[1], "1");
		assertTrue(events.toString(), events.contains("id " + imageId));
		// StateRecorder logs the load result without an ID, so only "over true" is looked for.
		assertTrue(events.toString(), events.contains("over true"));
		events.clear();

		shadowOf(Looper.getMainLooper()).idle();
		// Called only so the view is drawn once; the colour it returns is ignored.
		shownColor();
		float x = tv.getWidth() / 2f, y = tv.getHeight() / 2f;
		// Both events share the down time t, and the up comes 50 ms later, which makes a short
		// tap.
		long t = SystemClock.uptimeMillis();
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Moves the looper clock on so that any callbacks posted with a delay after the tap get to
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// the middle of the view is the middle of the 320x240 picture
		assertEquals("[touch 160,120, click 160,120]", events.toString());
	}

	@Test
	public void pauseResumeAndClearsKeepOrDropTheOfflineView() throws Exception {
		tv.ldTVInit(DataTypeEnum.offLine_Type, dir.getAbsolutePath());
		tv.locImgByLonlat(SamplePackage.dmiLon(1), SamplePackage.ROAD_LAT, 0.00003);
		shadowOf(Looper.getMainLooper()).idle();
		// The colour expected for camera "1" at DMI[1], kept for the comparisons after pause and
		// resume.
		int first = colorOf(SamplePackage.imageId(SamplePackage.DMI[1], "1"));
		assertEquals(first, shownColor());

		// A pause and resume keep the same image ID and picture.
		tv.onPause();
		tv.onResume();
		assertEquals(SamplePackage.imageId(SamplePackage.DMI[1], "1"), tv.getImageID());
		assertEquals(first, shownColor());

		// without the panorama the DMI view still locates
		tv.ldTVClear();
		tv.onPause();
		tv.onResume();
		tv.locImgByLonlat(SamplePackage.dmiLon(3), SamplePackage.ROAD_LAT, 0.00003);
		assertEquals(colorOf(SamplePackage.imageId(SamplePackage.DMI[3], "1")), shownColor());

		// After clearOffLineImg, the pixel no longer shows the picture's colour.
		tv.clearOffLineImg();
		assertNotEquals(colorOf(SamplePackage.imageId(SamplePackage.DMI[3], "1")), shownColor());
		// Initialising again after the clear makes locating and drawing work as before.
		tv.ldTVInit(DataTypeEnum.offLine_Type, dir.getAbsolutePath());
		tv.locImgByLonlat(SamplePackage.dmiLon(2), SamplePackage.ROAD_LAT, 0.00003);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(colorOf(SamplePackage.imageId(SamplePackage.DMI[2], "1")), shownColor());
	}

	private static int colorOf(String imageId) {
		return SamplePackage.colorOf(SamplePackage.imageNumber(imageId)).getRGB();
	}

	/** A pixel in the lower right of the width-fitted picture, away from its number. */
	private int shownColor() {
		Bitmap bm = Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888);
		tv.draw(new Canvas(bm));
		// A picture fitted to the width w of the view is 3w/4 tall and centred, so its bottom edge
		// is at h/2 + 3w/8. This point lies halfway down from the centre at 9/10 of the width; for
		// w = 480 that is x = 432 and y = h/2 + 90.
		return bm.getPixel(tv.getWidth() * 9 / 10, tv.getHeight() / 2 + tv.getWidth() * 3 / 16);
	}

	/**
	 * Records only ID changes and load results; the other callbacks are left empty.
	 */
	private class StateRecorder implements ImageStateListener {
		public void imageIDChanged(String imageID) {
			events.add("id " + imageID);
		}

		public void imageTypeChanged(String imageType) {
		}

		public void zoomScalseChanged(double zoomScale) {
		}

		public void yawChanged(double yaw) {
		}

		public void imageGetOver(boolean isSuccess, String imageType) {
			events.add("over " + isSuccess);
		}
	}

	private class TouchRecorder implements ImageTouchListener {
		public void imageTouch(ImageTouchEvent e) {
			// Picture coordinates are rounded, so the expected log holds whole pixels of the
			// 320x240 picture.
			events.add("touch " + Math.round(e.imageX) + "," + Math.round(e.imageY));
		}

		public void imageClick(ImageTouchEvent e) {
			events.add("click " + Math.round(e.imageX) + "," + Math.round(e.imageY));
		}

		public void imageHold(ImageTouchEvent e) {
		}

		public void imageonDoubleTap(ImageTouchEvent e) {
		}

		public void imageFling(ImageTouchEvent e1, ImageTouchEvent e2, float velocityX, float velocityY) {
		}

		public void imageMarkerSelected(ImageTouchEvent e, ArrayList<MarkerInfo> list) {
		}

		public void controlBtnSelected(String tag) {
		}

		public void controlBtnHold(String tag) {
		}
	}
}
