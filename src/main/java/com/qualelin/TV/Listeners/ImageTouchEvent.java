package com.qualelin.TV.Listeners;

import android.view.MotionEvent;

/**
 * A touch mapped onto the shown image: the point in bitmap pixels, the same point as fractions of
 * the bitmap (0..1), and the point on the screen.
 */
public class ImageTouchEvent {

	public MotionEvent motionEvent;
	public double imageX;
	public double imageY;
	/**
	 * A fraction of the bitmap size: imageX 300 in a bitmap 600 px wide gives 0.5.
	 */
	public double imageScaleX;
	public double imageScaleY;
	public double screenX;
	public double screenY;

	public ImageTouchEvent(MotionEvent motionEvent, double imageX, double imageY, double imageScaleX,
			double imageScaleY) {
		// The screen point comes from the event's own getX and getY, so motionEvent must not be
		// null.
		this(motionEvent, imageX, imageY, imageScaleX, imageScaleY, motionEvent.getX(), motionEvent.getY());
	}

	public ImageTouchEvent(MotionEvent motionEvent, double imageX, double imageY, double imageScaleX,
			double imageScaleY, double screenX, double screenY) {
		this.motionEvent = motionEvent;
		this.imageX = imageX;
		this.imageY = imageY;
		this.imageScaleX = imageScaleX;
		this.imageScaleY = imageScaleY;
		this.screenX = screenX;
		this.screenY = screenY;
	}
}
