package com.qualelin.panorama.model;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.qualelin.panorama.frame.Projector;
import com.qualelin.panorama.opengl.GLUES;

/**
 * The arrows to the neighbour stations: one flat triangle each on the ground below the eye,
 * pointing along its yaw relative to the station heading (clockwise, the camera's yaw 0). Set and
 * drawn on the GL thread, hit-tested on the UI thread.
 */
public class PLArrows {
	private static final float GROUND = -1f;
	/** Distances of the tip and the base from the eye, and the half-width of the base. */
	private static final float TIP = 3.1f, BASE = 1.9f, HALF = 0.5f;

	private List<Double> mYaws = new ArrayList<Double>();

	public void initGL(GL10 gl) {
	}

	/** Road names and north yaws are not drawn. */
	public synchronized void setArrows(List<Double> yaws, List<String> roadNames, List<Double> northYaws) {
		// Copies the list, so later changes by the caller do not reach the GL thread.
		mYaws = new ArrayList<Double>(yaws);
	}

	public synchronized void clearArrow() {
		mYaws = new ArrayList<Double>();
	}

	/** Tip, left and right corner of the arrow for a yaw, in world coordinates. */
	private static float[] corners(double yaw) {
		// Yaw 0 gives a direction of (0, 0, -1), so the tip sits at (0, -1, -3.1), straight ahead
		// of camera yaw 0. Yaw 90 points along +X, to the right.
		float fx = (float) Math.sin(Math.toRadians(yaw));
		float fz = (float) -Math.cos(Math.toRadians(yaw));
		float[] d = { TIP, BASE, BASE };
		float[] s = { 0, -HALF, HALF };
		float[] c = new float[9];
		for (int k = 0; k < 3; k++) {
			// (-fz, fx) is the sideways direction. At yaw 0 the base corners are (-0.5, -1, -1.9)
			// and (0.5, -1, -1.9).
			c[3 * k] = d[k] * fx - s[k] * fz;
			c[3 * k + 1] = GROUND;
			c[3 * k + 2] = d[k] * fz + s[k] * fx;
		}
		return c;
	}

	public synchronized void draw(GL10 gl, float yaw, float pitch) {
		if (mYaws.isEmpty()) {
			return;
		}
		// Nine floats per arrow: three corners of x, y, z.
		float[] v = new float[9 * mYaws.size()];
		for (int i = 0; i < mYaws.size(); i++) {
			System.arraycopy(corners(mYaws.get(i)), 0, v, 9 * i, 9);
		}
		gl.glColor4f(1, 0.8f, 0, 1);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, GLUES.buffer(v));
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3 * mYaws.size());
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// Resets the colour to white, so later draws start untinted.
		gl.glColor4f(1, 1, 1, 1);
	}

	public synchronized int getArrowSize() {
		return mYaws.size();
	}

	/** The index of the arrow whose projected triangle holds the window point (x, y), or -1. */
	public synchronized int getClkArrowIndex(float x, float y, Projector projector) {
		float[] w = new float[6];
		float[] p = new float[2];
		for (int i = 0; i < mYaws.size(); i++) {
			float[] c = corners(mYaws.get(i));
			boolean front = true;
			for (int k = 0; k < 3; k++) {
				// A corner behind the eye leaves p at its previous value. front then rejects the
				// arrow whatever w holds.
				front &= projector.project(c, 3 * k, p);
				w[2 * k] = p[0];
				w[2 * k + 1] = p[1];
			}
			float d1 = side(w[0], w[1], w[2], w[3], x, y);
			float d2 = side(w[2], w[3], w[4], w[5], x, y);
			float d3 = side(w[4], w[5], w[0], w[1], x, y);
			// All three edge tests share a sign exactly when the point is inside, in either
			// winding order. Points on an edge count as hits.
			if (front && ((d1 >= 0 && d2 >= 0 && d3 >= 0) || (d1 <= 0 && d2 <= 0 && d3 <= 0))) {
				return i;
			}
		}
		return -1;
	}

	private static float side(float ax, float ay, float bx, float by, float px, float py) {
		return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
	}
}
