/*
 * Drives a PictureShow view under Robolectric with native graphics and reads the colour at its
 * centre to tell which picture is shown. Three solid 400x300 bitmaps in a 400x600 view are stepped
 * through with rightImage and leftImage, then through simulated one-finger swipes that settle
 * asynchronously. A two-finger spread then sets zoomScale, and the sizes of the image views are
 * checked after a draw. Last, a tall bitmap is swapped in to see each picture fitted to either the
 * width or the height at the kept zoom.
 */
package com.qualelin.TV.Image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

/** The picture gallery: stepping, swiping and pinching. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureShowTest {

	@Test
	public void swipesAndStepsChangeTheShownPictureAndPinchZooms() throws Exception {
		PictureShow show = new PictureShow(RuntimeEnvironment.getApplication());
		show.layout(0, 0, 400, 600);
		Bitmap red = solid(Color.RED), green = solid(Color.GREEN), blue = solid(Color.BLUE);
		show.setBm(new ArrayList<Bitmap>(Arrays.asList(red, green, blue)));
		// Red is first in the list, so it fills the centre; the neighbours wrap around the list,
		// so blue, the last, is left of it and green is right of it.
		assertEquals(Color.RED, draw(show).getPixel(200, 300));
		assertSame(blue, show.getLeftShowBm());
		assertSame(green, show.getRightShowBm());

		// rightImage moves from red to green; the two leftImage calls then go from green to red to
		// blue, wrapping past the start of the list.
		show.rightImage();
		assertEquals(Color.GREEN, draw(show).getPixel(200, 300));
		show.leftImage();
		show.leftImage();
		assertEquals(Color.BLUE, draw(show).getPixel(200, 300));

		// a swipe to the left brings in the right neighbour, one to the right the left neighbour
		swipe(show, 300, 100);
		// The swipe settles later, so waitForShown polls; from blue, the right neighbour wraps
		// round to red.
		waitForShown(show, red);
		assertEquals(Color.RED, draw(show).getPixel(200, 300));
		swipe(show, 100, 300);
		waitForShown(show, blue);
		assertEquals(Color.BLUE, draw(show).getPixel(200, 300));

		// the fitted 400x300 picture is 400 wide; spreading two fingers from 100 to 150 apart zooms 1.5
		long t = SystemClock.uptimeMillis();
		show.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
		// ACTION_POINTER_DOWN with pointer index 1 in its action bits marks the second finger
		// going down at 250, while the first stays at 150.
		show.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250));
		show.dispatchTouchEvent(two(t, MotionEvent.ACTION_MOVE, 125, 275));
		assertEquals(1.5f, show.zoomScale, 1e-4);
		// The image view sizes are read only after a draw pass; the 400x300 picture at zoom 1.5
		// gives 600x450.
		draw(show);
		assertEquals(600, show.currentImageView.getWidth());
		assertEquals(450, show.currentImageView.getHeight());
		// a tall picture fits the height: 200 wide, 300 at zoom 1.5; its wide neighbours 450 high
		Bitmap tall = Bitmap.createBitmap(200, 600, Bitmap.Config.ARGB_8888);
		// A 200x600 picture in a 400x600 view is limited by the height, so it keeps scale 1 and
		// 200 x 1.5 = 300 wide; the 400x300 neighbours fit the width, 300 high, and 300 x 1.5 =
		// 450, so the zoom outlives setBm.
		show.setBm(new ArrayList<Bitmap>(Arrays.asList(red, green, tall)));
		draw(show);
		assertEquals(300, show.currentImageView.getWidth());
		assertEquals(450, show.leftImageView.getHeight());
		assertEquals(450, show.rightImageView.getHeight());
	}

	/**
	 * Sends a one-finger drag along y = 300: a down at fromX, four moves 10 ms apart, each a
	 * further quarter of the way, then an up 50 ms after the down; for 300 to 100 the moves pass
	 * 250, 200, 150 and 100.
	 */
	private static void swipe(PictureShow show, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		show.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= 4; i++)
			show.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 300, 0));
		show.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	/**
	 * Polls for up to 5 s of wall time, sleeping 20 ms and running the pending main-looper work
	 * each round, until bm is shown; on timeout the final assertSame fails the test.
	 */
	private static void waitForShown(PictureShow show, Bitmap bm) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (show.getCurrentShowBm() != bm && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertSame(bm, show.getCurrentShowBm());
	}

	/**
	 * Builds a two-pointer event on y = 300 with pointer ids 0 and 1 at x0 and x1, sharing the
	 * down time of the first finger's ACTION_DOWN.
	 */
	private static MotionEvent two(long downTime, int action, float x0, float x1) {
		PointerProperties[] props = { new PointerProperties(), new PointerProperties() };
		props[1].id = 1;
		PointerCoords[] coords = { new PointerCoords(), new PointerCoords() };
		coords[0].x = x0;
		coords[0].y = 300;
		coords[1].x = x1;
		coords[1].y = 300;
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * A 400x300 bitmap of one colour; the test's fitting numbers rest on this size.
	 */
	private static Bitmap solid(int color) {
		Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		return bm;
	}

	/**
	 * Draws the view into a bitmap of its 400x600 layout size, so pixel (200, 300) is the view's
	 * centre.
	 */
	private static Bitmap draw(PictureShow show) {
		Bitmap bm = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
		show.draw(new Canvas(bm));
		return bm;
	}
}
