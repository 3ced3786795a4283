/*
 * Checks control buttons registered on a ControlBtnManager and handed to a TrueVision view in a
 * Robolectric activity. It reads drawn pixels to see where the buttons sit after layout, which of
 * a button's bitmaps shows in each ImageBtnShowMode, and how a new bitmap and layout move a
 * button. Synthetic touches then check that a tap and a long hold reach the listener, whose
 * Recorder appends each control callback to events so the whole sequence is compared as one
 * string. It ends by clearing the offline images and checking the button is no longer drawn.
 */
package com.qualelin.TV.Marker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qualelin.TV.Enum.ImageBtnShowMode;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.TrueVision.TrueVision;

/** Control buttons handed to TrueVision: show modes, layout on draw, tap and hold. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlBtnTest {

	/**
	 * The control callbacks in the order they arrive, written by Recorder and compared through
	 * toString.
	 */
	private final List<String> events = new ArrayList<String>();

	@Test
	public void buttonsShowTheirModesAreLaidOutOnDrawAndReportTapAndHold() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TrueVision tv = new TrueVision(activity);
		ControlBtnManager manager = new ControlBtnManager(tv);
		// The pixels checked below bear out the numbers after the tag as fractions of the view
		// width and height plus pixel offsets: 0.5 x 400 - 20 = 180 across, 0 x 300 + 10 = 10
		// down.
		manager.addControlBtn(solid(Color.RED), "one", 0.5, 0, 40, 40, -20, 10);
		// Three bitmaps for one button; the checks below show green for visable, blue for down and
		// gray for disable.
		manager.addControlBtn(new Bitmap[] { solid(Color.GREEN), solid(Color.BLUE), solid(Color.GRAY) }, "three", 1, 1, 50,
				50, -60, -60);
		// the listener is set before the manager is handed in
		tv.setOnTouchViewClick(new Recorder());
		tv.setControlBtnManager(manager);
		// Measured and laid out at exactly 400x300, the size the fractional positions are worked
		// from.
		tv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		tv.layout(0, 0, 400, 300);

		// "one" at 0.5*400-20=180, 0+10; "three" at 400-60, 300-60
		Bitmap shot = draw(tv);
		// (200, 30) lies 20 px right of and below "one"'s corner at (180, 10); (365, 265) lies 25
		// px right of and below "three"'s corner at (340, 240).
		assertEquals(Color.RED, shot.getPixel(200, 30));
		assertEquals(Color.GREEN, shot.getPixel(365, 265));
		assertEquals(ImageBtnShowMode.visable, tv.getControlShowMode("three"));

		tv.setControlShowMode("three", ImageBtnShowMode.down);
		assertEquals(Color.BLUE, draw(tv).getPixel(365, 265));
		tv.setControlShowMode("three", ImageBtnShowMode.disable);
		assertEquals(Color.GRAY, draw(tv).getPixel(365, 265));
		tv.setControlShowMode("three", ImageBtnShowMode.invisable);
		// invisable draws nothing there, so the pixel keeps the fresh bitmap's transparent 0.
		assertEquals(0, draw(tv).getPixel(365, 265));
		assertEquals(ImageBtnShowMode.invisable, tv.getControlShowMode("three"));
		tv.setControlShowMode("three", ImageBtnShowMode.visable);

		tv.setControlBm("one", solid(Color.YELLOW));
		tv.setControlBtnLayOut("one", 0, 0, 40, 40, 0, 0);
		shot = draw(tv);
		assertEquals(Color.YELLOW, shot.getPixel(20, 20));
		// After the move to the top-left corner, the old spot at (200, 30) stays transparent, so
		// "one" is drawn only at its new place.
		assertEquals(0, shot.getPixel(200, 30));

		// a tap: pressed look while down, controlBtnSelected after the double-tap timeout
		long t = SystemClock.uptimeMillis();
		// While the finger is down the button shows its down bitmap, blue.
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 365, 265, 0));
		assertEquals(Color.BLUE, draw(tv).getPixel(365, 265));
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 365, 265, 0));
		// idleFor advances the main looper's clock by 500 ms so the delayed tap confirmation runs,
		// restoring green and reporting the selection.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(Color.GREEN, draw(tv).getPixel(365, 265));
		assertEquals("[selected three]", events.toString());

		// a hold
		t = SystemClock.uptimeMillis();
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// The finger stays down on "one" while the looper runs 1 s, long enough for a hold; the
		// events show only controlBtnHold for it, with no selection.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		tv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("[selected three, hold one]", events.toString());

		// clearing takes the buttons off the view before their bitmaps are recycled; the view draws on
		tv.clearOffLineImg();
		// Nothing of "three" is drawn after clearOffLineImg, leaving transparent 0.
		assertEquals(0, draw(tv).getPixel(365, 265));
	}

	/**
	 * A 40x40 bitmap of one colour, the size given to "one" at registration.
	 */
	private static Bitmap solid(int color) {
		Bitmap bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		return bm;
	}

	/**
	 * Draws the view at its laid-out size into a fresh bitmap, so pixels the view leaves unpainted
	 * read as 0.
	 */
	private static Bitmap draw(View view) {
		Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bm));
		return bm;
	}

	/**
	 * Only the two control callbacks write to events; the image callbacks are empty so they never
	 * change the recorded sequence.
	 */
	private class Recorder implements ImageTouchListener {
		public void imageTouch(ImageTouchEvent e) {
		}

		public void imageClick(ImageTouchEvent e) {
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
			events.add("selected " + tag);
		}

		public void controlBtnHold(String tag) {
			events.add("hold " + tag);
		}
	}
}
