/*
 * Lays an offline and an online measure view side by side in an activity over a sample package and
 * drives them with synthetic touches. A tap or drag before a bitmap is set reports nothing; after
 * one, a tap reports image scales, an added point draws red and vanishes when deleted, a long
 * press shows a magnifying ShaderView child and reports the held point, and a pinch sets
 * zoomScale. A second test serves the package from a local DataServer and checks that the online
 * view shows the served image and that an unknown id throws. frame reads pixels from a direct draw
 * and shown from a window copy, while touch and pinch share the static down time so each gesture
 * is one event stream.
 */
package com.qualelin.TV.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.TrueVision.ShaderView;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.panorama.io.panoramaDataIO;
import com.qualelin.sample.DataServer;
import com.qualelin.sample.SamplePackage;

/** The two measure views side by side, as a measuring app shows the left and right image; the images (4:3) fill their width. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasureViewTest {

	@Test
	public void tapsAddPointsAndLongPressMagnifies() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File dir = SamplePackage.build(Files.createTempDirectory("pkg").toFile());
		new TrueVision(activity).ldTVInit(DataTypeEnum.offLine_Type, dir.getAbsolutePath());
		TrueVisionMeasure off = new TrueVisionMeasure(activity);
		TrueVisionOnlineMeasure on = new TrueVisionOnlineMeasure(activity);
		LinearLayout row = new LinearLayout(activity);
		// The padding of 30 and 20 moves the views within the window, which shown adds back
		// through getLocationInWindow.
		row.setPadding(30, 20, 0, 0);
		row.addView(off, new LinearLayout.LayoutParams(400, 200));
		// Each view is 400x200; the 900x400 root leaves room for both in one row.
		row.addView(on, new LinearLayout.LayoutParams(400, 200));
		activity.setContentView(row, new ViewGroup.LayoutParams(900, 400));
		List<ImageTouchEvent> clicks = new ArrayList<>();
		ImageTouchListener listener = recorder(clicks);
		off.setOnTouchViewClick(listener);
		on.setOnTouchViewClick(listener);
		for (View v : new View[] { off, on }) { // before a bitmap is set, a tap and a drag do nothing
			touch(v, MotionEvent.ACTION_DOWN, 100, 60, 0);
			// Idling 1000 ms after the up lets pending tap handling run before the next gesture
			// begins.
			touch(v, MotionEvent.ACTION_UP, 100, 60, 1000);
			touch(v, MotionEvent.ACTION_DOWN, 100, 60, 0);
			touch(v, MotionEvent.ACTION_MOVE, 200, 60, 0);
			touch(v, MotionEvent.ACTION_UP, 200, 60, 0);
		}
		assertTrue(clicks.isEmpty());
		String left = SamplePackage.imageId(SamplePackage.DMI[1], "5"), right = TrueVision.getMatchImageID(left);
		try {
			// An id whose last character is changed to 9 names an image the package lacks, so
			// setBm throws notFindImage.
			off.setBm(left.substring(0, left.length() - 1) + "9");
			fail("an unknown image must throw");
		} catch (TrueMapException e) {
			assertEquals(ExceptionEnum.notFindImage, e.getSign());
		}
		off.setBm(left);
		on.setBm(right);
		// Runs pending main-looper work so both views have their images before any pixel is read.
		shadowOf(Looper.getMainLooper()).idle();
		for (ViewGroup v : new ViewGroup[] { off, on }) {
			String id = v == off ? left : right;
			int color = SamplePackage.colorOf(SamplePackage.imageNumber(id)).getRGB();
			assertEquals(color, frame(v).getPixel(350, 150));
			touch(v, MotionEvent.ACTION_DOWN, 100, 60, 0);
			touch(v, MotionEvent.ACTION_UP, 100, 60, 1000);
			ImageTouchEvent tap = clicks.get(clicks.size() - 1);
			// The scales fit the 4:3 image filling the 400 width, 300 high and shifted up by 50: x
			// 100/400 = 0.25, y (60 + 50)/300 ≈ 0.3667.
			assertEquals(0.25, tap.imageScaleX, 0.005);
			assertEquals(0.3667, tap.imageScaleY, 0.005);
			List<ImageTouchEvent> points = v == off ? off.getPoints() : on.getPoints();
			if (v == off) off.addPoint(tap); else on.addPoint(tap);
			// frame draws the view directly while shown reads the window's copy, so the red mark
			// is checked on both paths.
			assertEquals(Color.RED, frame(v).getPixel(100, 60));
			if (v == off) assertEquals(Color.RED, shown(off, 100, 60)); // the window shows only the left view
			if (v == off) off.deletePoint(tap); else on.deletePoint(tap);
			if (v == off) assertNotEquals(Color.RED, shown(off, 100, 60));
			// The list from getPoints is live: it is empty after deletePoint without being fetched
			// again.
			assertTrue(points.isEmpty());
			// A down held 1000 ms without moving becomes a long press, which adds the magnifier
			// ShaderView as a child of the view.
			touch(v, MotionEvent.ACTION_DOWN, 300, 150, 1000);
			ShaderView lens = null;
			for (int i = 0; i < v.getChildCount(); i++)
				if (v.getChildAt(i) instanceof ShaderView) lens = (ShaderView) v.getChildAt(i);
			Bitmap drawn = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
			lens.draw(new Canvas(drawn));
			// the lens is centred on (216, 66), where its picture's cross marks the magnified point
			assertEquals(Color.rgb(0, 200, 0), drawn.getPixel(216, 66));
			// 10 px right of and above the cross lies the plain image colour, so the lens shows
			// the picture around the point.
			assertEquals(color, drawn.getPixel(226, 56));
			touch(v, MotionEvent.ACTION_UP, 300, 150, 0);
			// The up after the long press reports an imageClick for the held point: 300/400 =
			// 0.75, (150 + 50)/300 ≈ 0.6667.
			ImageTouchEvent held = clicks.get(clicks.size() - 1);
			assertEquals(0.75, held.imageScaleX, 0.005);
			assertEquals(0.6667, held.imageScaleY, 0.005);
			// deletePoint(0) removes by index the first point, tap, leaving only held; clearPoint
			// then empties the list.
			if (v == off) { off.addPoint(tap); off.addPoint(held); off.deletePoint(0); assertEquals(List.of(held), points); off.clearPoint(); }
			else { on.addPoint(tap); on.addPoint(held); on.deletePoint(0); assertEquals(List.of(held), points); on.clearPoint(); }
			assertTrue(points.isEmpty());
			// a pinch from a spread of 100 to 120 zooms by 1.2, however many moves report 120
			touch(v, MotionEvent.ACTION_DOWN, 100, 100, 0);
			pinch(v, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200);
			for (int i = 0; i < 3; i++) pinch(v, MotionEvent.ACTION_MOVE, 220);
			assertEquals(1.2, v == off ? off.zoomScale : on.zoomScale, 1e-5);
		}
	}

	@Test
	public void onlineViewShowsTheServersImageAndTapsAddPoints() throws Exception {
		// The package is served from a fresh temporary directory; the finally block stops the
		// server and resets the statics even when an assertion fails.
		DataServer server = new DataServer(SamplePackage.build(Files.createTempDirectory("pkg").toFile()));
		try {
			ConfigureUtils.serverAddress = "http://127.0.0.1:" + server.port();
			ConfigureUtils.onlineDateVersion = 1;
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			// Online initialisation with an empty cache directory, so the image must come from the
			// server.
			new TrueVision(activity).ldTVInit(DataTypeEnum.onLine_Type, Files.createTempDirectory("cache").toString());
			TrueVisionOnlineMeasure on = new TrueVisionOnlineMeasure(activity);
			LinearLayout row = new LinearLayout(activity);
			row.addView(on, new LinearLayout.LayoutParams(400, 200));
			activity.setContentView(row, new ViewGroup.LayoutParams(900, 400));
			String id = SamplePackage.imageId(SamplePackage.DMI[1], "1");
			on.setBm(id);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(SamplePackage.colorOf(SamplePackage.imageNumber(id)).getRGB(), frame(on).getPixel(350, 150));
			// An id with "-1-" changed to "-9-" is unknown to the server, and setBm throws
			// notFindImage.
			assertEquals(ExceptionEnum.notFindImage, assertThrows(TrueMapException.class, () -> on.setBm(id.replace("-1-", "-9-"))).getSign());
			// The event carries the scales and view point of the tap in the first test, (0.25,
			// 0.3667) at (100, 60), built without a touch.
			on.addPoint(new ImageTouchEvent(null, 0, 0, 0.25, 0.3667, 100, 60));
			assertEquals(Color.RED, shown(on, 100, 60));
			on.clearPoint();
			assertNotEquals(Color.RED, shown(on, 100, 60));
		} finally {
			server.stop();
			TrueVision.tvCache.deinitialize();
			ConfigureUtils.serverAddress = null;
			ConfigureUtils.cameraNos = new ArrayList<>();
			ConfigureUtils.imagePixOri = new ImagePixSize(1392, 1040);
			panoramaDataIO.setIOMode(panoramaDataIO.OffLineMode);
		}
	}

	/** A touch listener that records the taps. */
	static ImageTouchListener recorder(List<ImageTouchEvent> clicks) {
		// A dynamic proxy stands in for the listener: it records only imageClick calls and returns
		// null from every method.
		return (ImageTouchListener) Proxy.newProxyInstance(MeasureViewTest.class.getClassLoader(),
				new Class<?>[] { ImageTouchListener.class }, (p, m, a) -> {
					if (m.getName().equals("imageClick")) clicks.add((ImageTouchEvent) a[0]);
					return null;
				});
	}

	/**
	 * Draws the view straight into a bitmap of its own size, without going through the window.
	 */
	static Bitmap frame(View v) {
		Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		return bm;
	}

	/** The pixel at (x, y) of the view as its window shows it: drawn from the views' display lists, as with hardware rendering. */
	static int shown(View v, int x, int y) {
		Window w = ((Activity) v.getContext()).getWindow();
		Bitmap bm = Bitmap.createBitmap(w.getDecorView().getWidth(), w.getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
		// PixelCopy fills bm asynchronously through the main-looper handler, so the looper is
		// idled before the pixel is read.
		PixelCopy.request(w, bm, r -> {}, new Handler(Looper.getMainLooper()));
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The view's window location turns the view-relative (x, y) into a pixel of the window
		// copy.
		return bm.getPixel(at[0] + x, at[1] + y);
	}

	/**
	 * Down time of the current gesture, set by each ACTION_DOWN and reused by the moves, ups and
	 * pinch events that follow it.
	 */
	static long down;

	/** A touch at (x, y) in the view; the main looper then runs for the given time (tap and long-press timeouts). */
	static void touch(View v, int action, float x, float y, long idleMs) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) down = now;
		MotionEvent e = MotionEvent.obtain(down, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// idleFor advances the looper's clock by idleMs and runs what falls due; 0 runs only the
		// work due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMs));
	}

	/** Two fingers on y = 100, at x = 100 and at x. */
	static void pinch(View v, int action, float x) {
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		// The second pointer has id 1, matching the pointer index 1 that the caller puts in the
		// ACTION_POINTER_DOWN action.
		pp[1].id = 1;
		pc[0].x = 100;
		pc[1].x = x;
		pc[0].y = pc[1].y = 100;
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
