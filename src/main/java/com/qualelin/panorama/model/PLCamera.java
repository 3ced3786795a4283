package com.qualelin.panorama.model;

import com.qualelin.panorama.structs.CGPoint;

/**
 * The view direction in degrees: yaw in [-180, 180] (0 looks down -Z, positive turns right) and
 * pitch (positive looks up). Drags turn it on the UI thread while the GL thread reads it.
 */
public class PLCamera {
	/** Pitch limit unzoomed: 90 less the vertical half-angle of the view (about 40 degrees). */
	private static final double MAX_PITCH = 50;

	private float yaw;
	private float pitch;
	private double range;

	public static PLCamera camera() {
		return new PLCamera();
	}

	public synchronized float getYaw() {
		return yaw;
	}

	public synchronized float getPitch() {
		return pitch;
	}

	/** Widens the pitch limit by the vertical half-angle that zooming took from the view. */
	public synchronized void setRange(double range) {
		// rotate(0, 0) clamps the current pitch to the new limit at once.
		this.range = range;
		rotate(0, 0);
	}

	/** Turns by the drag from start to end, one degree per scale pixels: a drag to the left turns right. */
	public synchronized void rotateWith(CGPoint start, CGPoint end, float scale) {
		// Screen y grows downward, so a downward drag raises pitch.
		rotate((start.x - end.x) / scale, (end.y - start.y) / scale);
	}

	private void rotate(float dYaw, float dPitch) {
		// Wraps yaw into [-180, 180). The +360 undoes Java's negative remainder: -170 - 20 gives
		// 170.
		yaw = ((yaw + dYaw + 180) % 360 + 360) % 360 - 180;
		// With range 30 the limit is 80°. From range 40 upward it stays at 90°.
		float max = (float) Math.min(90, MAX_PITCH + range);
		pitch = Math.max(-max, Math.min(max, pitch + dPitch));
	}
}
