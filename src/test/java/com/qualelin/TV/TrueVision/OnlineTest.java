package com.qualelin.TV.TrueVision;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByCloud;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Image.ImageRowCol;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.Marker.MarkerForShow;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.RectAnaysisManager;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.host.ShadowGLSurfaceView;
import com.qualelin.panorama.frame.LDPanorama;
import com.qualelin.panorama.frame.PLSurfaceView;
import com.qualelin.panorama.frame.PanoramaRenderer;
import com.qualelin.panorama.frame.TileIndexCache;
import com.qualelin.panorama.io.panoramaDataIO;
import com.qualelin.sample.DataServer;
import com.qualelin.sample.SamplePackage;

/** The online jobs against the data server on the sample package, through HTTP (onlineDateVersion 1) and the cloud (2). */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineTest {

	/**
	 * Each test runs twice: once with onlineDateVersion 1 (HTTP) and once with 2 (the cloud).
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "onlineDateVersion {0}")
	public static List<Object[]> versions() {
		return List.of(new Object[] { 1 }, new Object[] { 2 });
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final int version;
	/**
	 * Listener calls arrive from background threads while the test thread streams this list.
	 * Copy-on-write iteration works on a snapshot and never throws
	 * ConcurrentModificationException.
	 */
	private final List<Object[]> calls = new CopyOnWriteArrayList<>();
	private DataServer server;
	private TrueVision tv;
	private File cache;
	private String[] layout;

	public OnlineTest(int version) {
		this.version = version;
	}

	@Before
	public void setUp() throws Exception {
		// A fresh package and server for every test, so no state carries over between tests or
		// versions.
		server = new DataServer(SamplePackage.build(tmp.newFolder("pkg")));
		// The address, version and both server configs are set before the view is built and
		// ldTVInit runs, because init already loads the package's cameras from this server.
		ConfigureUtils.serverAddress = "http://127.0.0.1:" + server.port();
		ConfigureUtils.onlineDateVersion = version;
		ConfigureUtils.setConfigure_DMI("127.0.0.1", server.mongoPort(), "2", server.port(), "tiles");
		ConfigureUtils.setConfigure_360("127.0.0.1", server.mongoPort(), "4", server.port(), "tiles");
		TrueVision.showWhichTrueVision = 0;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		tv = new TrueVision(activity);
		activity.setContentView(tv);
		cache = tmp.newFolder("cache");
		// The cache directory must exist before init, which creates ImagCacheData.db in it.
		tv.ldTVInit(DataTypeEnum.onLine_Type, cache.getAbsolutePath());
		tv.setOnGetImage(listener(ImageGetListener.class));
		tv.setOnStateChanged(listener(ImageStateListener.class));
		tv.setOnTouchViewClick(listener(ImageTouchListener.class));
		// Splits the camera numbers into one-character strings, e.g. "513" becomes ["5", "1",
		// "3"]. layout[1] is then the middle camera.
		layout = LDViewManager.getCameraInfoByStationID(SamplePackage.DMI[0]).getImageNos().split("");
	}

	/**
	 * These statics outlive a single test. Each one is put back to the value the next test, of
	 * either version, starts from.
	 */
	@After
	public void tearDown() throws Exception {
		tv.ldTVClear();
		server.stop();
		LDPanorama.bIsPanoOprEnd = true;
		TileIndexCache.clearCache();
		GetInfoByCloud.mode = GetInfoByCloud.MODE_DMI;
		GetInfoByCloud.cur_data = null;
		ConfigureUtils.configure_DMI = ConfigureUtils.configure_360 = null;
		TrueVision.tvCache.deinitialize();
		ConfigureUtils.serverAddress = null;
		ConfigureUtils.onlineDateVersion = 1;
		ConfigureUtils.cameraNos = new ArrayList<>();
		// Tests change these sizes, so they are restored here even when a test fails part way.
		ConfigureUtils.imagePixOri = new ImagePixSize(1392, 1040);
		ConfigureUtils.imageComparaPixOri = new ImagePixSize(4176, 1040);
		ConfigureUtils.imagePixPart = new ImagePixSize(256, 256);
		panoramaDataIO.setIOMode(panoramaDataIO.OffLineMode);
	}

	/** A listener that records each call as {method name, arguments...}. */
	private <T> T listener(Class<T> type) {
		// Each record holds the method name at index 0, so argument k of the listener method sits
		// at index k + 1.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			List<Object> call = new ArrayList<>(List.of(m.getName()));
			call.addAll(Arrays.asList(a));
			calls.add(call.toArray());
			return null;
		}));
	}

	/**
	 * The matching calls of one method, in the order they were made.
	 */
	private List<Object[]> calls(String method) {
		return calls.stream().filter(c -> c[0].equals(method)).collect(Collectors.toList());
	}

	private interface Check {
		boolean ok() throws Exception;
	}

	/** Runs the main looper until the background work has delivered (a check that throws is not yet), at most ten seconds. */
	private static void await(Check done) throws Exception {
		for (int i = 0; i < 400 && !ok(done); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// One last idle, so a result posted during the final sleep still counts before the
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ok(done));
	}

	/**
	 * A check that throws, e.g. on an empty calls list or a missing view, counts as not yet done
	 * instead of failing the wait.
	 */
	private static boolean ok(Check done) {
		try {
			return done.ok();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Null when no online view is among the children.
	 */
	private TrueVisionOnline online() {
		for (int i = 0; i < tv.getChildCount(); i++) {
			if (tv.getChildAt(i) instanceof TrueVisionOnline) {
				return (TrueVisionOnline) tv.getChildAt(i);
			}
		}
		return null;
	}

	private static int color(String imageId) {
		return SamplePackage.colorOf(SamplePackage.imageNumber(imageId)).getRGB();
	}

	/**
	 * The pixel two in from the bottom-right corner. Tests compare it with the colour the sample
	 * package gives each image.
	 */
	private static int corner(Bitmap bm) {
		return bm.getPixel(bm.getWidth() - 2, bm.getHeight() - 2);
	}

	private static List<String> ids(List<StationInfo> stations) {
		return stations.stream().map(StationInfo::getStationId).collect(Collectors.toList());
	}

	/** Locates the middle camera of DMI station i and waits for its picture. */
	private String locate(int i) throws Exception {
		// The point is 0.00001 east of the station, inside the 0.00003 search radius, so the
		// station is found by distance, not by an exact match.
		tv.locImgByLonlat(SamplePackage.dmiLon(i) + 0.00001, SamplePackage.ROAD_LAT, 0.00003, layout[1]);
		String id = SamplePackage.imageId(SamplePackage.DMI[i], layout[1]);
		await(() -> id.equals(tv.getImageID()) && tv.isHaveImage());
		return id;
	}

	@Test
	public void initLocatesAndState() throws Exception {
		// init loaded the three cameras of the package and opened the tile cache in its directory
		assertEquals("513", String.join("", layout));
		// the yaws follow the cameras into the layout: the middle one looks ahead
		assertEquals(0, LDViewManager.getCameraInfoByStationID(SamplePackage.DMI[0]).getImageNosYaws().get(1), 1e-9);
		// ldTVInit opened the tile cache in the given directory.
		assertTrue(new File(cache, "ImagCacheData.db").exists());
		// Before any locate there is no current station.
		assertTrue(tv.isCurStationEnd());

		String id = locate(1);
		StationInfo station = tv.getCurrentStation();
		assertEquals(SamplePackage.DMI[1], station.getStationId());
		assertEquals(SamplePackage.dmiLon(1), station.getCoord().getLon(), 1e-9);
		assertEquals(SamplePackage.ROAD_LAT, station.getCoord().getLat(), 1e-9);
		assertEquals(90, station.getYaw(), 1e-9);
		assertFalse(tv.isCurStationEnd());
		assertEquals(color(id), corner(online().smallImage.getCurrentShowBm()));
		// getStationComplete takes (success, imageId, error): [1] is the flag, [2] the id, [3] the
		// exception.
		assertEquals(id, calls("getStationComplete").get(0)[2]);
		assertEquals(id, calls("getSmallImageComplete").get(0)[2]);
		assertEquals(id, calls("imageIDChanged").get(0)[1]);
		assertEquals(true, calls("getCamerasComplete").get(0)[1]);
		tv.locImgByLonlat(SamplePackage.dmiLon(2), SamplePackage.ROAD_LAT, 0.00003, layout[0]);
		String left = SamplePackage.imageId(SamplePackage.DMI[2], layout[0]);
		await(() -> left.equals(tv.getImageID()) && tv.isHaveImage());

		String other = SamplePackage.imageId(SamplePackage.DMI[3], layout[0]);
		tv.locImgByImgID(other);
		await(() -> other.equals(tv.getImageID()) && tv.isHaveImage());
		assertEquals(layout[0], tv.getCameraID());
		tv.locImgBystationID(SamplePackage.DMI_BACK[0]);
		String back = SamplePackage.imageId(SamplePackage.DMI_BACK[0], layout[1]);
		await(() -> back.equals(tv.getImageID()) && tv.isHaveImage());
		assertEquals(color(back), corner(online().smallImage.getCurrentShowBm()));

		// no such station: the listener hears it (the cloud reports a missing station as a timeout) and the last picture is gone
		tv.locImgByImgID("V1-1-19990101000000");
		// The four locates before this one each reported getStationComplete once, so the miss is
		// the fifth call, index 4.
		await(() -> calls("getStationComplete").size() == 5);
		assertEquals(false, calls("getStationComplete").get(4)[1]);
		assertEquals(version == 1 ? ExceptionEnum.notFindStation : ExceptionEnum.connectTimeOut,
				((TrueMapException) calls("getStationComplete").get(4)[3]).getSign());
		assertFalse(tv.isHaveImage());

		// the small picture of an image; downloaded pictures are kept in the tile cache
		Bitmap bm = TrueVision.getBmByImageID(id);
		// 2448 / 16 = 153. That is zoom 0, an eighth of zoom 3's 1224.
		assertEquals(2448 / 16, bm.getWidth());
		assertEquals(color(id), corner(bm));
		// With the server gone, the picture can only come from the tile cache.
		server.stop();
		assertEquals(color(id), corner(TrueVision.getBmByImageID(id)));
	}

	@Test
	public void stepsCamerasAndUTurn() throws Exception {
		locate(1);
		// leftImage and rightImage switch at once, with no wait. So the neighbouring cameras'
		// pictures must be loaded first.
		await(() -> online().smallImage.getLeftBm() != null && online().smallImage.getRightBm() != null);
		tv.leftImage();
		String left = SamplePackage.imageId(SamplePackage.DMI[1], layout[0]);
		assertEquals(left, tv.getImageID());
		assertEquals(color(left), corner(online().smallImage.getCurrentShowBm()));
		// Two steps to the right: from the left camera to the middle one, then to the right one.
		tv.rightImage();
		tv.rightImage();
		String right = SamplePackage.imageId(SamplePackage.DMI[1], layout[2]);
		assertEquals(right, tv.getImageID());
		assertEquals(color(right), corner(online().smallImage.getCurrentShowBm()));

		tv.findNextImage();
		String next = SamplePackage.imageId(SamplePackage.DMI[2], layout[2]);
		await(() -> next.equals(tv.getImageID()) && tv.isHaveImage());
		// Stepping back keeps the right camera.
		tv.findPreImage();
		await(() -> right.equals(tv.getImageID()) && tv.isHaveImage());

		// the nearest station on the same link in the other direction
		tv.uTurn();
		String turned = SamplePackage.imageId(SamplePackage.DMI_BACK[3], layout[2]);
		await(() -> turned.equals(tv.getImageID()) && tv.isHaveImage());
		assertEquals(SamplePackage.DMI_BACK[3], tv.getCurrentStation().getStationId());
		assertEquals(color(turned), corner(online().smallImage.getCurrentShowBm()));
		// onward in the new direction
		tv.findNextImage();
		String onward = SamplePackage.imageId(SamplePackage.DMI_BACK[4], layout[2]);
		await(() -> onward.equals(tv.getImageID()) && tv.isHaveImage());

		// the end of the road joins the other direction
		locate(4);
		assertEquals(SamplePackage.DMI_BACK[0], tv.getCurrentStationJuction().getNodeList().get(0).getStationId());

		// tiles twice as tall as wide: a tap in the middle of the height-filling picture is still at its middle
		ConfigureUtils.imagePixPart = new ImagePixSize(256, 512);
		// Drawing lays out the picture before the touch is measured against it.
		tv.draw(new Canvas(Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888)));
		online().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, online().getWidth() / 2f, online().getHeight() / 2f, 0));
		assertEquals(0.5, ((ImageTouchEvent) calls("imageTouch").get(0)[1]).imageScaleX, 0.01);
		// with the server gone the relations of the last station cannot be read (the cloud leaves its next unset)
		server.stop();
		// Only that this call returns without throwing is checked. Its result is ignored.
		tv.isCurStationEnd();
	}

	@Test
	@Config(qualifiers = "land")
	public void zoomTilesMarkersAndTouch() throws Exception {
		String id = locate(1);
		// the picture fills the width; with tiles 256*128 it, its tiles and a marker in its middle stay centred in height
		TrueVisionOnline fit = online();
		ConfigureUtils.imagePixPart = new ImagePixSize(256, 128);
		tv.addMarker("m0", "zero", id, 0.5, 0.5, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		tv.draw(new Canvas(Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888)));
		// The picture at full width is width * 2048 / 2448 tall, and the rest is split evenly
		// above and below it.
		int top = (fit.getHeight() - fit.getWidth() * 2048 / 2448) / 2;
		assertEquals(top, fit.getYBegin(), 1);
		assertEquals(top, RectAnaysisManager.CurrentViewRect(fit, 0, 0).top, 1);
		// The marker just added is the last child of the online view.
		View m0 = fit.getChildAt(fit.getChildCount() - 1);
		assertTrue(m0 instanceof MarkerForShow);
		assertEquals(fit.getHeight() / 2, (m0.getTop() + m0.getBottom()) / 2, 1);
		tv.cleanMarker();
		// Restored to square tiles before zooming, since the tile sizes below assume 256*256.
		ConfigureUtils.imagePixPart = new ImagePixSize(256, 256);
		Bitmap small = online().smallImage.getCurrentShowBm();
		tv.setImageZoom(3);
		// zoom 3 of the calibrated 2448*2048 is 1224*1024: 5 by 4 tiles, all in view, each showing the small picture
		// (zoom 0, an eighth) at its place; they are kept in the cache
		await(() -> online().getPartImageList().getLength() == 20 && !calls("getCutImageComplete").isEmpty());
		for (ImageRowCol t : online().getPartImageList().getPartImageList()) {
			Bitmap tile = ((BitmapDrawable) t.getPartImageView().getDrawable()).getBitmap();
			// Edge tiles are clipped: the last column is 1224 - 4 * 256 = 200 wide, and every row
			// is a full 256 because 1024 = 4 * 256.
			int w = Math.min(256, 1224 - 256 * t.getCol()), h = Math.min(256, 1024 - 256 * t.getRow());
			assertEquals(w + "*" + h, tile.getWidth() + "*" + tile.getHeight());
			// Zoom 0 is an eighth of zoom 3, so a tile at column c starts at 256c / 8 = 32c in the
			// small picture, and its w by h area is w/8 by h/8 there. Channel means may differ by
			// up to 3.
			assertArrayEquals(mean(small, 32 * t.getCol(), 32 * t.getRow(), w / 8, h / 8), mean(tile, 0, 0, w, h), 3);
		}
		assertTrue(TrueVision.tvCache.contains(id, 3, 4, 3, 2));

		tv.zoomScaleOut();
		assertEquals(1 / 3.0, tv.getCurZoomScale(), 1e-6);
		assertEquals(1 / 3.0, (double) calls("zoomScalseChanged").get(0)[1], 1e-9);
		// once drawn, a touch in the middle of the zoomed picture is at its middle, with tiles 256*128 too
		TrueVisionOnline view = online();
		ConfigureUtils.imagePixPart = new ImagePixSize(256, 128);
		tv.draw(new Canvas(Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888)));
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
				view.getWidth() / 2f, view.getHeight() / 2f, 0));
		ImageTouchEvent touch = (ImageTouchEvent) calls("imageTouch").get(0)[1];
		assertEquals(0.5, touch.imageScaleX, 0.01);
		assertEquals(0.5, touch.imageScaleY, 0.01);
		ConfigureUtils.imagePixPart = new ImagePixSize(256, 256);
		tv.zoomScaleIn();
		assertEquals(0, tv.getCurZoomScale(), 1e-6);

		Bitmap mark = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		tv.addMarker("m1", "one", id, 0.5, 0.5, mark);
		tv.addMarker("m2", "two", id, 0.2, 0.2, mark);
		assertEquals(2, markers());
		// A distinct String object: the marker has to be found by its content, not by reference.
		tv.deleteMarker(new String("m1"));
		assertEquals(1, markers());
		tv.cleanMarker();
		assertEquals(0, markers());
		// markers by symbol are offline only
		tv.addMarker("m3", "three", id, 0.5, 0.5, SamplePackage.SYMBOL_GUIDS[0]);
		tv.addMarkerBySymbolName("m4", "four", id, 0.5, 0.5, SamplePackage.SYMBOL_NAMES[0], cache.getAbsolutePath());
		assertEquals(0, markers());

		// a picture 2560 wide is 640 at zoom 2: three columns, the last one half a tile
		ConfigureUtils.imagePixOri = new ImagePixSize(2560, 2048);
		tv.setImageZoom(2);
		// 2560 wide at zoom 2 is 640: 640 / 256 = 2.5, so three columns. 2048 high is 512, so two
		// rows, 6 tiles in all.
		await(() -> online().getPartImageList().getLength() == 6);
		// a pinch follows the fingers: 100 to 120 pixels apart zooms by 1.2, a second move at 120 keeps it
		pinch(MotionEvent.ACTION_POINTER_2_DOWN, 100);
		pinch(MotionEvent.ACTION_MOVE, 120);
		pinch(MotionEvent.ACTION_MOVE, 120);
		// The pinch gives a factor of 1.2. The zoom scale is its log in base zoomScaleRate,
		// divided by 3.
		assertEquals(Math.log(1.2) / Math.log(ConfigureUtils.zoomScaleRate) / 3, tv.getCurZoomScale(), 1e-5);

		// 256-wide tiles: 8 of them span a 2048-wide picture at zoom 3, 16 a 4096-wide stitched one at zoom 4
		ConfigureUtils.imagePixOri = new ImagePixSize(2048, 1536);
		ConfigureUtils.imageComparaPixOri = new ImagePixSize(4096, 1536);
		// Run on another thread and bounded at five seconds, so a hang fails the test instead of
		// blocking it.
		assertEquals(3, (int) Executors.newSingleThreadExecutor().submit(() -> GetInfoHelper.getMaxZoom(ImageTypeEnum.oneDMI_Type))
				.get(5, TimeUnit.SECONDS));
		assertEquals(4, (int) Executors.newSingleThreadExecutor().submit(() -> GetInfoHelper.getMaxZoom(
				ImageTypeEnum.splitJointDMI_Type)).get(5, TimeUnit.SECONDS));
	}

	/** Two fingers, gap pixels apart, on the online view. */
	private void pinch(int action, float gap) {
		// Pointer 0 stays at (0, 0) and pointer 1 is at (gap, 0), so the fingers are exactly gap
		// pixels apart.
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		p[1].id = 1;
		c[1].x = gap;
		online().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** The mean red, green and blue of a rectangle of a bitmap. */
	private static double[] mean(Bitmap bm, int x, int y, int w, int h) {
		int[] px = new int[w * h];
		bm.getPixels(px, 0, w, x, y, w, h);
		double[] m = new double[3];
		for (int p : px) {
			for (int k = 0; k < 3; k++) {
				// Parsed as (p >> (16 - 8k)) & 255, so shifts 16, 8 and 0 give red, green and
				// blue. Each pixel adds its share of the mean.
				m[k] += (p >> 16 - 8 * k & 255) / (double) px.length;
			}
		}
		return m;
	}

	private int markers() {
		int n = 0;
		for (int i = 0; i < online().getChildCount(); i++) {
			n += online().getChildAt(i) instanceof MarkerForShow ? 1 : 0;
		}
		return n;
	}

	/** The number of arrows on the panorama's sphere. */
	private static int arrows(View v) {
		// Stays -1 when there is no panorama surface, or while a panorama operation is still
		// running. So waits on a count hold until the load has ended.
		int n = -1;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			n = Math.max(n, arrows(((ViewGroup) v).getChildAt(i)));
		}
		return v instanceof PLSurfaceView && LDPanorama.bIsPanoOprEnd
				? ((PanoramaRenderer) ((ShadowGLSurfaceView) Shadow.extract(v)).getRenderer()).getArrowSize() : n;
	}

	@Test
	@Config(shadows = ShadowGLSurfaceView.class)
	public void panoramaWhereTheDmiViewIs() throws Exception {
		locate(2);
		// the panorama station nearest DMI[2] is PANO[1]; in the cloud its lookup and tiles go to the 360 server
		tv.setImageType(ImageTypeEnum.panorama_Type);
		String pano = SamplePackage.imageId(SamplePackage.PANO[1], "X");
		await(() -> pano.equals(tv.getImageID()) && arrows(tv) == 2 && TrueVision.tvCache.contains(pano, 2, 4, 4, 2));
		assertTrue(calls("getSmallImageComplete").stream().anyMatch(c -> c[1].equals(true) && pano.equals(c[2])));
		assertEquals(SamplePackage.PANO[1], tv.getCurrentStation().getStationId());
		// the arrow ahead, below the middle of the 320x414 view, leads to PANO[2]
		tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 320, 0));
		tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 320, 0));
		String ahead = SamplePackage.imageId(SamplePackage.PANO[2], "X");
		await(() -> ahead.equals(tv.getImageID()) && arrows(tv) == 1);

		// back to the DMI view at the DMI station nearest PANO[2], from the DMI server, with the camera setImageType asks for
		tv.setImageType(ImageTypeEnum.oneDMI_Type);
		String back = SamplePackage.imageId(SamplePackage.DMI_BACK[0], "1");
		await(() -> back.equals(tv.getImageID()) && tv.isHaveImage());
		assertEquals(color(back), corner(online().smallImage.getCurrentShowBm()));
	}

	@Test
	public void stationQueriesAndErrors() throws Exception {
		String[] dmi = SamplePackage.DMI;
		double lon = SamplePackage.dmiLon(2) + 0.00001, lat = SamplePackage.ROAD_LAT;
		// The search radius of 0.0001 covers the 0.00001 offset from DMI[2].
		StationInfo station = TrueVision.getStationByCoord(lon, lat, 0.0001);
		assertEquals(dmi[2], station.getStationId());
		assertEquals(SamplePackage.dmiLon(2), station.getCoord().getLon(), 1e-9);
		assertEquals("Road A", station.getAddress());
		assertEquals(dmi[2], TrueVision.getStationByCoord(lon, lat, 0.0001, 90.0).getStationId());
		assertEquals(dmi[2], TrueVision.getStationByCoord(lon, lat, 0.0001, 90.0, 2).getStationId());
		assertEquals(SamplePackage.backLon(3), TrueVision.getStationByID(SamplePackage.DMI_BACK[3]).getCoord().getLon(), 1e-9);
		assertEquals(270, TrueVision.getStationByID(SamplePackage.DMI_BACK[3]).getYaw(), 1e-9);
		assertEquals(dmi[4], TrueVision.getStationNeighbor(dmi[2], 2).getStationId());
		// the cloud answers the whole segment
		assertEquals(version == 1 ? List.of(dmi[1], dmi[2], dmi[3]) : List.of(dmi), ids(TrueVision.getStationSequence(dmi[2], 1)));
		assertEquals(List.of(dmi), ids(TrueVision.getStationSameDirection(dmi[2])));
		assertEquals(List.of(SamplePackage.DMI_BACK[2]), ids(TrueVision.getStationOppositeDirection(dmi[2])));
		List<StationInfo> joints = TrueVision.getStationJoints(SamplePackage.PANO[1], 1);
		assertEquals(List.of(SamplePackage.PANO[3]), ids(joints));
		assertEquals(SamplePackage.panoLat(3), joints.get(0).getCoord().getLat(), 1e-9);
		assertEquals(List.of(dmi[2]), ids(TrueVision.getStationJoints(SamplePackage.PANO[1], 0)));
		ArrayList<Coord> coords = new ArrayList<>(List.of(new Coord(lon, lat), new Coord(lon, lat + 0.01), new Coord(
				SamplePackage.panoLon(0), SamplePackage.PANO_LAT)));
		// For the three points, type 2 finds only the road station next to DMI[2]. The point 0.01
		// north finds nothing, and type 4 finds only the panorama at PANO[0].
		assertEquals(List.of(1, 0, 0), TrueVision.IsExistStationsByCoords(coords, 0.0001, 2));
		assertEquals(List.of(0, 0, 1), TrueVision.IsExistStationsByCoords(coords, 0.0001, 4));
		assertTrue(TrueVision.isContainmPanora(SamplePackage.panoLon(0), SamplePackage.PANO_LAT, 0.0001));
		assertTrue(TrueVision.isContainldtv(lon, lat, 0.0001));
		// by several coordinates (cloud only)
		List<StationInfo> found = TrueVision.getStationsByCoords(coords, 0.0001, 2);
		// Arrays.asList, because List.of rejects the null ids of points with no station.
		assertEquals(version == 1 ? List.of() : Arrays.asList(dmi[2], null, null), ids(found));
		List<String> near = version == 1 ? List.of() : List.of(dmi[2], SamplePackage.DMI_BACK[2], dmi[3]);
		assertEquals(near, ids(TrueVision.getStationsByOneCoords(new Coord(lon, lat), 0.00015, 3, 2)));
		assertEquals("5-1", TrueVision.getCameraInfoByImageID(SamplePackage.imageId(dmi[1], "5")).getPair());
		// a listed station at whole-degree coordinates; a cloud camera without its calibration is an error
		String item = "{\"StationID\":\"S\",\"X\":114,\"Y\":30,\"Yaw\":0,\"DataType\":2,\"VersionNum\":1,\"ImgNOs\":513,\"Time\":\"\",\"VID\":\"V\",\"Address\":\"\"";
		for (String has : List.of("Marker", "History", "WideImg", "NarrowImg", "SinglePano", "SequencePano", "PortableImg", "ReverseImg")) {
			item += ",\"Has" + has + "\":0";
		}
		// The first "}" closes the item and the second closes the "Station" wrapper.
		StationInfoEx listed = StringAnlaysis.analysisStationListJson("{\"Status\":\"1\",\"StationItems\":[{\"Station\":" + item + "}}]}").get(0);
		assertEquals(114, listed.getX(), 0);
		assertEquals(30, listed.getY(), 0);
		assertThrows(TrueMapException.class, () -> StringAnlaysis.getCameraInfoCloud("{\"VID\":\"V\",\"CheckDate\":\"2016-07-09\"}"));

		// the cloud reports a missing station and a lost server as a timeout
		TrueMapException missing = assertThrows(TrueMapException.class, () -> TrueVision.getStationByID("V1-0-19990101000000"));
		assertEquals(version == 1 ? ExceptionEnum.notFindStation : ExceptionEnum.connectTimeOut, missing.getSign());
		server.stop();
		TrueMapException gone = assertThrows(TrueMapException.class, () -> TrueVision.getStationByID(dmi[3]));
		assertEquals(version == 1 ? ExceptionEnum.connectErr : ExceptionEnum.connectTimeOut, gone.getSign());
		// a server host that does not resolve: the MongoDB driver resolves it only to connect, so the cloud query times out
		ConfigureUtils.setConfigure_DMI("no-such-host.invalid", server.mongoPort(), "2", server.port(), "tiles");
		assertEquals(version == 1 ? ExceptionEnum.connectErr : ExceptionEnum.connectTimeOut, assertThrows(TrueMapException.class, () -> TrueVision.getStationByID(dmi[3])).getSign());
	}
}
