/*
 * Drives the panorama view of TrueVision offline, on a sample package built in a temporary
 * directory, under Robolectric with a GL surface shadow that exposes the renderer. setUp resets
 * the shared statics, builds an activity holding the view, initialises it offline on the package
 * and hooks recording proxies onto four listener interfaces; tearDown clears the view and resets
 * the statics again. Asynchronous loads are watched by polling: await idles the main looper
 * between checks, and awaitLoaded joins the recorded callbacks with the renderer's arrow count and
 * its set of tile textures. Touches reach the view as synthetic MotionEvents dispatched on the
 * top-level view.
 */
package com.qualelin.TV.TrueVision;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Listeners.ImageCompassListener;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.host.ShadowGLSurfaceView;
import com.qualelin.panorama.frame.LDPanorama;
import com.qualelin.panorama.frame.PLSurfaceView;
import com.qualelin.panorama.frame.PanoramaRenderer;
import com.qualelin.panorama.frame.TileIndexCache;
import com.qualelin.panorama.io.panoramaDataIO;
import com.qualelin.panorama.io.panoramaDataIOOffLine;
import com.qualelin.panorama.io.tileParamCalcu;
import com.qualelin.panorama.model.PLTexture;
import com.qualelin.sample.SamplePackage;

/** The panorama jobs on the sample package, with the GL stand-in; the view is 320x414. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLSurfaceView.class)
public class PanoramaTest {
	/**
	 * Search tolerance passed to every locate by coordinates; a point one whole degree away, as in
	 * locateWithYawAndByImageIdAndMisses, lies far outside it.
	 */
	private static final double TOL = 0.00005;
	/**
	 * Same format as tiles(): sorted "row,col" strings in List.toString form.
	 */
	private static final String IN_VIEW = "[1,4, 1,5, 2,4, 2,5, 3,4, 3,5]";
	/**
	 * A copy-on-write list, so the test thread can iterate it in last() and awaitLoaded while
	 * callbacks keep appending to it.
	 */
	private final List<Object[]> calls = new CopyOnWriteArrayList<>();
	private TrueVision tv;
	private File dir;

	@Before
	public void setUp() throws Exception {
		// Reset before the view is built, so flags such as IsSinglePano left by an earlier test
		// cannot affect init.
		resetStatics();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		tv = new TrueVision(activity);
		activity.setContentView(tv);
		// Each test gets its own copy of the package, so files deleted in
		// singlePanoramaReadsItsOwnImage touch only that copy.
		dir = SamplePackage.build(Files.createTempDirectory("pano").toFile());
		tv.ldTVInit(DataTypeEnum.offLine_Type, dir.getAbsolutePath());
		tv.setOnStateChanged(recorder(ImageStateListener.class));
		tv.setOnTouchViewClick(recorder(ImageTouchListener.class));
		tv.setOnGetImage(recorder(ImageGetListener.class));
		tv.setOnImgCompassListener(recorder(ImageCompassListener.class));
	}

	@After
	public void tearDown() {
		// The view is cleared before the statics are reset, so the clear runs with the state it
		// was built with.
		tv.ldTVClear();
		resetStatics();
	}

	/**
	 * These statics are shared by every TrueVision instance; bIsPanoOprEnd set to true means no
	 * panorama operation is pending, which awaitLoaded also checks.
	 */
	private static void resetStatics() {
		TrueVision.showWhichTrueVision = 0;
		LDPanorama.bIsPanoOprEnd = true;
		panoramaDataIO.IsSinglePano = false;
		panoramaDataIO.IO_MODE = panoramaDataIO.OffLineMode;
		TileIndexCache.clearCache();
	}

	/** A listener that records each call as {method, arguments...}. */
	@SuppressWarnings("unchecked")
	private <T> T recorder(Class<T> type) {
		// The array is null for a method without arguments, so that call is recorded as just its
		// name; returning null suits the void callbacks.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object[] call = new Object[a == null ? 1 : a.length + 1];
			call[0] = m.getName();
			if (a != null) {
				System.arraycopy(a, 0, call, 1, a.length);
			}
			calls.add(call);
			return null;
		});
	}

	/**
	 * Keeps the latest matching record; returns null when none has arrived yet.
	 */
	private Object[] last(String method) {
		Object[] found = null;
		for (Object[] call : calls) {
			found = call[0].equals(method) ? call : found;
		}
		return found;
	}

	/**
	 * Up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds; an
	 * exception thrown by the check fails the test at once.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	/**
	 * Waits until the panorama of PANO[station] is up from here on, with its arrows and, the yaw
	 * being 0, the tiles in the middle of the panorama: rows 1-3, columns 4-5 of level 4.
	 */
	private void awaitLoaded(int station, int arrows) throws Exception {
		// Only callbacks recorded after this point count, so a success already seen for the same
		// station (as before onPause or reSetPanorama) cannot satisfy the wait.
		int from = calls.size();
		String id = SamplePackage.imageId(SamplePackage.PANO[station], "X");
		await(() -> calls.subList(from, calls.size()).stream()
				.anyMatch(c -> c[0].equals("getSmallImageComplete") && Boolean.TRUE.equals(c[1]) && id.equals(c[2]))
				&& LDPanorama.bIsPanoOprEnd && renderer().getArrowSize() == arrows && tiles().equals(IN_VIEW));
		// Checked after the wait, when the load has set the current station.
		assertEquals(SamplePackage.PANO[station], tv.getCurrentStation().getStationId());
	}

	/**
	 * Depth-first, children before the view itself; null when the hierarchy holds no
	 * PLSurfaceView, as after ldTVClear.
	 */
	private static PLSurfaceView surface(View v) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			PLSurfaceView found = surface(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return v instanceof PLSurfaceView ? (PLSurfaceView) v : null;
	}

	private PanoramaRenderer renderer() {
		// The renderer is read from the shadow, since the GL shadow is where the surface keeps it.
		return (PanoramaRenderer) ((ShadowGLSurfaceView) Shadow.extract(surface(tv))).getRenderer();
	}

	/** The tiles on the sphere as sorted "row,col". */
	private String tiles() {
		// For example "[1,4, 1,5, 2,4, 2,5, 3,4, 3,5]"; sorting makes the string independent of
		// load order.
		return renderer().getCurveTextures().stream().map(t -> t.getRawRow() + "," + t.getRawCol()).sorted()
				.collect(Collectors.toList()).toString();
	}

	/**
	 * xy holds x,y pairs; pointer i gets id i, and down and event times are 0.
	 */
	private void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Sent through the top-level view, so it reaches the panorama through normal dispatch.
		tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void locateShowsTilesInViewArrowsTurnAndMove() throws Exception {
		tv.locImgByLonlat(SamplePackage.panoLon(1), SamplePackage.PANO_LAT, TOL, TrueVision.panorama_cameraID);
		awaitLoaded(1, 2);
		assertEquals(SamplePackage.imageId(SamplePackage.PANO[1], "X"), tv.getImageID());
		assertEquals(ImageTypeEnum.panorama_Type, tv.getImageType());

		// No arrow lies at (20, 100): the touch is reported with a null argument.
		tap(20, 100);
		assertNull(last("imageTouch")[1]);
		// Arrows sorted by yaw: 0 ahead to PANO[2], 1 behind to PANO[0]; arrow 0 lies below the middle.
		tap(160, 320);
		awaitLoaded(2, 1);
		assertEquals(SamplePackage.PANO[2], ((StationInfoEx) last("onNeedUpdateCompassPos")[1]).getStationId());

		// Drag of 100 pixels to the left with one finger.
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 100, 200);
		touch(MotionEvent.ACTION_UP, 100, 200);
		// 100 pixels to the left turn right by 100 / 5 degrees; the station heads 90.
		assertEquals(110, tv.getCurYaw(), 1e-3);
		assertEquals(110.0, (double) last("yawChanged")[1], 1e-3);
		// Turning right to yaw 110 brings column 6 into view, so three columns of three rows are
		// loaded.
		await(() -> tiles().equals("[1,4, 1,5, 1,6, 2,4, 2,5, 2,6, 3,4, 3,5, 3,6]"));
		// A tile no longer needed is dropped with its GL texture.
		PLTexture out = renderer().getCurveTextures().get(0);
		out.setIsNeed(false);
		// The cleanup is queued onto the surface's render thread; the wait sees its texture id
		// drop to 0 and the count fall from 9 to 8.
		surface(tv).queueEvent(renderer()::cleareInValidTile);
		await(() -> out.getTextureId() == 0 && renderer().getCurveTextures().size() == 8);
		// Level 3 is 1280x640, its last row partial: the first tile spans 0-0.2 across, 0-0.4 down.
		assertArrayEquals(new float[] { 0, 0.2f, 0, 0.4f }, tileParamCalcu.getRangeSpecRowCol(0, 0, 3), 1e-6f);
	}

	@Test
	public void syncAndSingleLoadsKeepNoStaleStation() throws Exception {
		tv.locImgByLonlat(SamplePackage.panoLon(1), SamplePackage.PANO_LAT, TOL, TrueVision.panorama_cameraID);
		awaitLoaded(1, 2);
		// The surface's parent is the LDPanorama, whose own locate methods are called directly
		// below.
		LDPanorama pano = (LDPanorama) surface(tv).getParent();
		// The synchronous locate sets no arrows, and keeps none of PANO[1]'s.
		pano.locImgByLonlat(SamplePackage.panoLon(0), SamplePackage.PANO_LAT, TOL, "X", 0);
		awaitLoaded(0, 0);
		tv.locImgByImgID(SamplePackage.imageId(SamplePackage.PANO[2], "X"));
		awaitLoaded(2, 1);

		// A single panorama has no station: no arrows, no compass update; without a station a drag
		// reports the view's yaw.
		Object[] compass = last("onNeedUpdateCompassPos");
		// Keeps the compass record of the PANO[2] load, so any later compass update would replace
		// it.
		String id = SamplePackage.imageId(SamplePackage.PANO[0], "X");
		tv.setIsSinglePanorama(true);
		pano.locSPImgByImgID(id);
		// (waits for the arrows too: an arrow event of the previous load may still be on the GL thread)
		await(() -> id.equals(last("getSmallImageComplete")[2]) && LDPanorama.bIsPanoOprEnd && tiles().equals(IN_VIEW)
				&& renderer().getArrowSize() == 0);
		// Same record: the single panorama sent no compass update.
		assertSame(compass, last("onNeedUpdateCompassPos"));
		// Removes the station info, so the drag below reports the view's own yaw.
		pano.clearStatInfo();
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 100, 200);
		touch(MotionEvent.ACTION_UP, 100, 200);
		assertEquals(tv.getCurYaw(), (double) last("yawChanged")[1], 1e-3);
	}

	@Test
	public void locateWithYawAndByImageIdAndMisses() throws Exception {
		// Locate with an initial yaw of 45; PANO[0] has one arrow.
		tv.locImgByLonlat(SamplePackage.panoLon(0), SamplePackage.PANO_LAT, TOL, TrueVision.panorama_cameraID, 45);
		awaitLoaded(0, 1);
		tv.locImgByImgID(SamplePackage.imageId(SamplePackage.PANO[3], "X"));
		awaitLoaded(3, 1);

		// One degree east of PANO[0] is beyond TOL, so no station is found.
		tv.locImgByLonlat(SamplePackage.panoLon(0) + 1, SamplePackage.PANO_LAT, TOL, TrueVision.panorama_cameraID);
		await(() -> last("getStationComplete")[1].equals(false));
		assertEquals(ExceptionEnum.notFindStation, ((TrueMapException) last("getStationComplete")[3]).getSign());
	}

	@Test
	public void setImageTypeSwitchesToPanoramaAndBack() throws Exception {
		// A DMI locate first; switching the type then loads the nearest panorama, PANO[1].
		tv.locImgByLonlat(SamplePackage.dmiLon(2), SamplePackage.ROAD_LAT, TOL, "1");
		tv.setImageType(ImageTypeEnum.panorama_Type);
		awaitLoaded(1, 2);
		assertEquals(ImageTypeEnum.panorama_Type, last("imageTypeChanged")[1]);

		tv.setImageType(ImageTypeEnum.oneDMI_Type);
		assertEquals(ImageTypeEnum.oneDMI_Type, tv.getImageType());
		// The DMI station nearest to PANO[1] is on the westbound side.
		assertEquals(SamplePackage.imageId(SamplePackage.DMI_BACK[2], "1"), tv.getImageID());

		// The overloads with a flag are checked only for the type they set.
		tv.setImageType(ImageTypeEnum.panorama_Type, true);
		assertEquals(ImageTypeEnum.panorama_Type, tv.getImageType());
		tv.setImageType(ImageTypeEnum.splitJointDMI_Type, false);
		assertEquals(ImageTypeEnum.splitJointDMI_Type, tv.getImageType());
	}

	@Test
	public void pauseResumeReSetAndClear() throws Exception {
		tv.locImgByLonlat(SamplePackage.panoLon(1), SamplePackage.PANO_LAT, TOL, TrueVision.panorama_cameraID);
		awaitLoaded(1, 2);
		// After pause and resume the panorama is loaded again; awaitLoaded waits for that new
		// load.
		tv.onPause();
		tv.onResume();
		awaitLoaded(1, 2);
		tv.reSetPanorama();
		awaitLoaded(1, 2);

		tv.ldTVClear();
		// Clearing removes the surface from the hierarchy.
		assertNull(surface(tv));
	}

	@Test
	public void zoomPinchShowBitmapAndScreenShot() throws Exception {
		tv.locImgByLonlat(SamplePackage.panoLon(1), SamplePackage.PANO_LAT, TOL, TrueVision.panorama_cameraID);
		awaitLoaded(1, 2);
		// Each step moves the near plane by 0.03 within 0.15..0.5; zoomIn stops at 0.15.
		tv.zoomIn();
		assertEquals(0, tv.getCurZoomScale(), 1e-6);
		tv.zoomOut();
		tv.zoomOut();
		// Two steps out move the plane 0.06 over the 0.35 range from 0.15 to 0.5: 0.06 / 0.35,
		// about 0.171.
		assertEquals(0.06 / 0.35, tv.getCurZoomScale(), 1e-6);
		tv.zoomIn();
		assertEquals(0.03 / 0.35, (double) last("zoomScalseChanged")[1], 1e-6);
		// Two fingers moving apart zoom one step per move.
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		// The second finger goes down with pointer index 1 encoded in the action; the fingers
		// start 100 pixels apart.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200);
		// Fingers now 140 apart: one step in, from 0.03 / 0.35 back to 0.06 / 0.35.
		touch(MotionEvent.ACTION_MOVE, 80, 200, 220, 200);
		assertEquals(0.06 / 0.35, tv.getCurZoomScale(), 1e-6);

		Bitmap shown = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		tv.showBitmap(shown);
		// showBitmap leaves the caller's bitmap unrecycled.
		assertFalse(shown.isRecycled());
		// A bitmap shown does not hold off the next locate.
		tv.locImgByImgID(SamplePackage.imageId(SamplePackage.PANO[2], "X"));
		awaitLoaded(2, 1);

		// One-element array so the anonymous listener can hand the bitmap back.
		Bitmap[] shot = new Bitmap[1];
		tv.getPanoScreenShot(0, 0, 100, 50, new PLSurfaceView.ScreenShotListener() {
			@Override
			public void donGetScreenShot(Bitmap bitmap) {
				shot[0] = bitmap;
			}
		});
		await(() -> shot[0] != null);
		assertEquals(100, shot[0].getWidth());
		assertEquals(50, shot[0].getHeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cubeFacesAreTheCellsOfAThreeByTwoGrid() {
		Bitmap grid = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 200; y++) {
				// Cell index is x / 100 + 3 * (y / 100), top row 0-2, bottom row 3-5; cell i is
				// black with a blue value of 40 * i, e.g. (150, 150) is cell 4, 0xff0000a0.
				grid.setPixel(x, y, 0xff000000 | 40 * (x / 100 + 3 * (y / 100)));
			}
		}
		// Each face must be the 100*100 cell of the same index, read at its centre.
		Bitmap[] faces = OnLDViewManager.cutBitmap(grid);
		for (int i = 0; i < 6; i++) {
			assertEquals("100*100", faces[i].getWidth() + "*" + faces[i].getHeight());
			assertEquals(0xff000000 | 40 * i, faces[i].getPixel(50, 50));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void singlePanoramaReadsItsOwnImage() throws Exception {
		// PANO0_FILE is removed from this test's package before the single-panorama locate, which
		// still completes with one arrow.
		new File(dir, SamplePackage.PANO0_FILE).delete();
		tv.setIsSinglePanorama(true);
		tv.locImgByLonlat(SamplePackage.panoLon(0), SamplePackage.PANO_LAT, TOL, TrueVision.panorama_cameraID);
		awaitLoaded(0, 1);
		// Native graphics decode a missing jpg to null, which is the entry then.
		assertNull(panoramaDataIO.getZeroLevelImgById("none")[0]);

		tv.setIsSinglePanorama(false);
		tv.locImgByImgID(SamplePackage.imageId(SamplePackage.PANO[2], "X"));
		// With single mode off, PANO[2] fails at the small-image stage.
		await(() -> last("getSmallImageComplete")[1].equals(false));
		assertEquals(ExceptionEnum.notFindImage, ((TrueMapException) last("getSmallImageComplete")[3]).getSign());

		// Without the database no tile archive and no panorama record are found.
		new File(dir, "truemap.db").delete();
		assertNull(panoramaDataIOOffLine.getZeroLevelImgByIDOffLine(SamplePackage.imageId(SamplePackage.PANO[1], "X")));
		assertNull(panoramaDataIOOffLine.initSPTileImgIO(SamplePackage.imageId(SamplePackage.PANO[1], "X"), 0));
	}
}
