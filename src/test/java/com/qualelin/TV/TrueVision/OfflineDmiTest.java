/*
 * Drives an offline TrueVision control over the sample package and checks which image it shows in
 * two ways: by its image ID and by the colour at the centre of a rendered screenshot, since the
 * package gives each picture number its own colour. setUp builds the package once for the class.
 * Each test then gets a fresh activity and control, plus a state listener that writes every
 * callback into events as a short string, so a test can compare the exact order of callbacks.
 * tearDown puts back the static values on TrueVision and ConfigureUtils, so one test's settings do
 * not carry into the next.
 */
package com.qualelin.TV.TrueVision;

import static com.qualelin.sample.SamplePackage.BACK_LAT;
import static com.qualelin.sample.SamplePackage.DMI;
import static com.qualelin.sample.SamplePackage.DMI_BACK;
import static com.qualelin.sample.SamplePackage.ROAD_LAT;
import static com.qualelin.sample.SamplePackage.dmiLon;
import static com.qualelin.sample.SamplePackage.imageId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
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
import android.view.MotionEvent;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.sample.SamplePackage;

/** The offline DMI jobs through TrueVision on the sample package; the shown image is read back by its pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineDmiTest {

	/**
	 * Static, so the package built by the first setUp is reused by every later test in the class.
	 */
	private static File dir;
	private TrueVision tv;
	/**
	 * Callback log filled by the listener from setUp; tests clear it just before the step whose
	 * callbacks they compare.
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Null only before the first test of the class; later tests skip the build and reuse the
		// same directory.
		if (dir == null) {
			dir = SamplePackage.build(Files.createTempDirectory("pkg").toFile());
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		tv = new TrueVision(activity);
		// Attaching the control to the activity lets it be laid out when the main looper idles,
		// which gives shownColor a non-zero width and height.
		activity.setContentView(tv);
		tv.ldTVInit(DataTypeEnum.offLine_Type, dir.getAbsolutePath());
		tv.setOnStateChanged(new ImageStateListener() {
			public void imageIDChanged(String imageID) {
				events.add("id " + imageID);
			}

			public void imageTypeChanged(String imageType) {
				events.add("type " + imageType);
			}

			public void zoomScalseChanged(double zoomScale) {
				// Rounded to thousandths so fractional scales compare as exact strings, e.g. 1/3
				// is logged as "zoom 333".
				events.add("zoom " + Math.round(zoomScale * 1000));
			}

			public void yawChanged(double yaw) {
				events.add("yaw " + yaw);
			}

			public void imageGetOver(boolean isSuccess, String imageID) {
				events.add("over " + isSuccess + " " + imageID);
			}
		});
	}

	@After
	public void tearDown() {
		// These are static fields, so without this reset a value set in one test would still be in
		// force in the next.
		TrueVision.showWhichTrueVision = 0;
		ConfigureUtils.dataVersion = 0;
		ConfigureUtils.offileimage = new ImagePixSize(400, 300);
		ConfigureUtils.imagePixCompara = new ImagePixSize(1920, 567);
	}

	/** The colour at the centre of a screenshot of the control. */
	private int shownColor() {
		// Runs the layout and any work posted to the main looper before drawing; with a width or
		// height of zero, createBitmap would throw.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap shot = Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888);
		tv.draw(new Canvas(shot));
		return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
	}

	/**
	 * The number picks the expected sample colour; it is passed on its own when a test shows a
	 * picture written with a number other than the one its ID implies.
	 */
	private void assertShows(String imageId, int number) throws TrueMapException {
		assertEquals(imageId, tv.getImageID());
		assertEquals(SamplePackage.colorOf(number).getRGB(), shownColor());
	}

	private void assertShows(String imageId) throws TrueMapException {
		assertShows(imageId, SamplePackage.imageNumber(imageId));
	}

	/**
	 * Compares the sign of the thrown TrueMapException, so a test checks which error occurred, not
	 * only that one was raised.
	 */
	private static void assertFails(int sign, ThrowingRunnable call) {
		assertEquals(sign, assertThrows(TrueMapException.class, call).getSign());
	}

	@Test
	public void locatesByLonLatImageIdAndStation() throws Exception {
		// With no camera given, the middle camera "1" is chosen, and only two callbacks come: the
		// ID change, then the load result.
		tv.locImgByLonlat(dmiLon(1), ROAD_LAT, 0.00003);
		String middle = imageId(DMI[1], "1");
		assertShows(middle);
		assertEquals(List.of("id " + middle, "over true " + middle), events);

		// The fourth argument picks the camera, and getCameraID reports it back.
		tv.locImgByLonlat(dmiLon(2), ROAD_LAT, 0.00003, "3");
		assertShows(imageId(DMI[2], "3"));
		assertEquals("3", tv.getCameraID());
		// The yaw keeps the westbound station, although the eastbound one lies nearer; middle camera.
		tv.locImgByLonlat(dmiLon(1), ROAD_LAT, 0.0001, 270.0);
		assertShows(imageId(DMI_BACK[3], "1"));
		assertEquals("1", tv.getCameraID());
		// Called from the westbound latitude with yaw 90 and camera "5", the call still picks the
		// eastbound station DMI[3].
		tv.locImgByLonlat(dmiLon(3), BACK_LAT, 0.0001, "5", 90.0);
		assertShows(imageId(DMI[3], "5"));

		// Camera "A" is the stitched image, so locating it also switches the image type to
		// splitJointDMI.
		tv.locImgByImgID(imageId(DMI[3], "A"));
		assertShows(imageId(DMI[3], "A"));
		assertEquals(ImageTypeEnum.splitJointDMI_Type, tv.getImageType());
		// With a directory, each camera's image is the file <imageID>.jpg there.
		File files = Files.createTempDirectory("images").toFile();
		// Pictures 1 to 3 are written for the first three cameras, so the colour shown tells which
		// file on disk was read.
		for (int c = 0; c < 3; c++) {
			Files.write(new File(files, imageId(DMI[2], SamplePackage.CAMERAS[c]) + ".jpg").toPath(),
					SamplePackage.picture(c + 1, SamplePackage.DMI_W, SamplePackage.DMI_H));
		}
		tv.locImgByImgID(imageId(DMI[2], "5"), files.getAbsolutePath());
		// Camera "5" is CAMERAS[0], written as picture 1, so this colour proves the image came
		// from the directory and not from the package.
		assertShows(imageId(DMI[2], "5"), 1);
		assertEquals(ImageTypeEnum.oneDMI_Type, tv.getImageType());
		// Stepping right to camera "1" (CAMERAS[1], picture 2) still reads from the given
		// directory.
		tv.rightImage();
		assertShows(imageId(DMI[2], "1"), 2);

		// DMI[4] is the last station of the row; its junction is a node at the end (nodeIsBegin 0)
		// that leads on to DMI_BACK[0] at yaw -90.
		tv.locImgBystationID(DMI[4]);
		assertShows(imageId(DMI[4], "1"));
		assertEquals(DMI[4], tv.getCurrentStation().getStationId());
		StationInfo end = tv.getCurrentStationJuction();
		assertTrue(end.isNode());
		assertEquals(0, end.getNodeIsBegin());
		assertEquals(DMI_BACK[0], end.getNodeList().get(0).getStationId());
		assertEquals(-90, end.getNodeList().get(0).getYaw(), 1e-9);
	}

	@Test
	public void stepsBetweenStationsAndCameras() throws Exception {
		tv.locImgByLonlat(dmiLon(1), ROAD_LAT, 0.00003);
		// Clears the callbacks from locating, so only the camera step is compared.
		events.clear();
		tv.rightImage();
		String right = imageId(DMI[1], "3");
		assertShows(right);
		// The yaw callback comes after the load result; moving right from camera "1" to "3" adds
		// 45 to the station yaw of 90, giving 135.
		assertEquals(List.of("id " + right, "over true " + right, "yaw 135.0"), events);
		assertEquals(135, tv.getCurYaw(), 1e-4);
		// The camera chosen by the buttons stays on through previous/next and the U-turn.
		tv.findNextImage();
		assertShows(imageId(DMI[2], "3"));
		// The camera order from left to right is 5, 1, 3, so two steps left from "3" reach "5",
		// and the yaw goes 135, then 90, then 45.
		tv.leftImage();
		tv.leftImage();
		assertShows(imageId(DMI[2], "5"));
		assertEquals(45, tv.getCurYaw(), 1e-4);
		tv.findPreImage();
		assertShows(imageId(DMI[1], "5"));
		// The U-turn goes to the opposite-direction station DMI_BACK[3] and keeps camera "5".
		tv.uTurn();
		assertShows(imageId(DMI_BACK[3], "5"));
		assertEquals(270, tv.getCurrentStation().getYaw(), 1e-9);

		// In stitched mode, both the U-turn and stepping forward keep camera "A" and keep the
		// type.
		tv.setImageType(ImageTypeEnum.splitJointDMI_Type);
		tv.uTurn();
		assertShows(imageId(DMI[1], "A"));
		assertEquals(ImageTypeEnum.splitJointDMI_Type, tv.getImageType());
		tv.findNextImage();
		assertShows(imageId(DMI[2], "A"));
	}

	@Test
	public void switchesTypeZoomsAndReportsState() throws Exception {
		tv.locImgByLonlat(dmiLon(1), ROAD_LAT, 0.00003);
		// Type and camera can also be compared as plain strings: "oneDMI" and "1".
		assertEquals("oneDMI", tv.getImageType());
		assertEquals("1", tv.getCameraID());
		assertTrue(tv.isHaveImage());
		assertTrue(tv.isHaveOneDMI());
		assertTrue(tv.isHaveJointDMI());
		assertEquals(DMI[1], tv.getCurrentStation().getStationId());
		assertFalse(tv.getCurrentStationJuction().isNode());
		assertEquals(90, tv.getCurYaw(), 1e-4);

		events.clear();
		// Switching the type fires the type callback first, then the ID change and the load result
		// for the same station's "A" image.
		tv.setImageType(ImageTypeEnum.splitJointDMI_Type);
		String stitched = imageId(DMI[1], "A");
		assertShows(stitched);
		assertEquals("A", tv.getCameraID());
		assertEquals(List.of("type splitJointDMI", "id " + stitched, "over true " + stitched), events);
		tv.setImageType(ImageTypeEnum.oneDMI_Type);
		assertShows(imageId(DMI[1], "1"));

		events.clear();
		// Each zoomOut adds 1/3 and zoomIn takes 1/3 away, starting from 0: the scale goes 1/3,
		// 2/3, then back to 1/3.
		tv.zoomOut();
		tv.zoomOut();
		assertEquals(2 / 3.0, tv.getCurZoomScale(), 1e-6);
		tv.zoomIn();
		assertEquals(1 / 3.0, tv.getCurZoomScale(), 1e-6);
		assertEquals(List.of("zoom 333", "zoom 667", "zoom 333"), events);
		assertShows(imageId(DMI[1], "1"));

		// a pinch follows the fingers: 100 to 120 pixels apart zooms by 1.2, a second move at 120 keeps it
		pinch(MotionEvent.ACTION_POINTER_2_DOWN, 100);
		pinch(MotionEvent.ACTION_MOVE, 120);
		pinch(MotionEvent.ACTION_MOVE, 120);
		// From a scale of 1/3, a finger gap that grows by a factor of 1.2 adds log base
		// zoomScaleRate of 1.2 steps, each step worth 1/3.
		assertEquals((1 + Math.log(1.2) / Math.log(ConfigureUtils.zoomScaleRate)) / 3, tv.getCurZoomScale(), 1e-5);
	}

	/** Two fingers, gap pixels apart, on the offline view. */
	private void pinch(int action, float gap) {
		// Pointer 0 stays at the origin and pointer 1 sits at (gap, 0), so gap is the distance
		// between the two fingers.
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		p[1].id = 1;
		c[1].x = gap;
		for (int i = 0; i < tv.getChildCount(); i++) {
			if (tv.getChildAt(i) instanceof TrueVisionOffline) {
				// The event goes straight to the TrueVisionOffline child, with two pointers and
				// all flags, precisions and ids left at their plain values.
				tv.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
			}
		}
	}

	@Test
	public void anotherVehicleLeavesTheCameraLayoutOpen() throws Exception {
		// V2, calibrated after V1 and before V1's stations were taken, does not end V1's layout
		ArrayList<StationCamera> cameras = LDViewManager.getAllCameraInfos(DataTypeEnum.offLine_Type);
		// One V2 layout is added for each camera number, so V2 lists the same cameras as V1.
		for (String camera : SamplePackage.CAMERAS) {
			StationCamera other = new StationCamera();
			other.setVID("V2");
			other.setCheckDate(new GregorianCalendar(2017, 1, 1).getTime());
			other.setCameraNo(camera);
			cameras.add(other);
		}
		ConfigureUtils.cameraNos = LDViewManager.getVidImageNos(cameras);
		// The test expects the station DMI[1] to get the first layout in cameraNos, the very same
		// object.
		assertSame(ConfigureUtils.cameraNos.get(0), LDViewManager.getCameraInfoByStationID(DMI[1]));
	}

	@Test
	public void reportsErrors() throws Exception {
		// Moving one whole unit of longitude leaves every station out of reach; the failed locate
		// leaves no image shown.
		assertFails(ExceptionEnum.notFindStation, () -> tv.locImgByLonlat(dmiLon(1) + 1, ROAD_LAT, 0.00003));
		assertFalse(tv.isHaveImage());

		tv.locImgByLonlat(dmiLon(1), ROAD_LAT, 0.00003, "5");
		// "5" is the leftmost camera, so stepping left fails, and the image stays where it was.
		assertFails(ExceptionEnum.nothisCameraID, () -> tv.leftImage());
		assertShows(imageId(DMI[1], "5"));
		// An unknown type string is rejected, and the type stays oneDMI.
		assertFails(ExceptionEnum.imageTypeErr, () -> tv.setImageType("stereoDMI"));
		assertEquals(ImageTypeEnum.oneDMI_Type, tv.getImageType());
		// An ID whose station is not in the package fails, and the control then reports no image.
		assertFails(ExceptionEnum.notFindStation, () -> tv.locImgByImgID("V1-1-20990101000000"));
		assertFalse(tv.isHaveImage());
	}
}
