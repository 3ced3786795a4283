package com.qualelin.panorama.frame;

import javax.microedition.khronos.opengles.GL10;

import android.opengl.Matrix;

/**
 * Keeps the viewport and the projection and modelview matrices of the last frame (read from a
 * MatrixTrackingGL on the GL thread) and projects world points into window coordinates, origin
 * bottom-left, for the arrow hit test on the UI thread.
 */
public class Projector {
	private final int[] mView = new int[4];
	private final float[] mProjection = new float[16];
	private final float[] mModelView = new float[16];

	/**
	 * The GL thread sets these and the UI thread reads them in project. The lock keeps an array
	 * from being read half-written.
	 */
	public synchronized void setCurrentView(int x, int y, int width, int height) {
		mView[0] = x;
		mView[1] = y;
		mView[2] = width;
		mView[3] = height;
	}

	public synchronized void getCurrentProjection(GL10 gl) {
		grab(gl, GL10.GL_PROJECTION, mProjection);
	}

	public synchronized void getCurrentModelView(GL10 gl) {
		grab(gl, GL10.GL_MODELVIEW, mModelView);
	}

	/**
	 * gl must be the MatrixTrackingGL wrapper, or the cast throws ClassCastException.
	 */
	private static void grab(GL10 gl, int mode, float[] m) {
		((MatrixTrackingGL) gl).getMatrix(mode, m);
	}

	/**
	 * Writes the window x, y of the world point obj[offset..offset+2] into win; false when the
	 * point is not in front of the eye (or no frame was drawn yet).
	 */
	public synchronized boolean project(float[] obj, int offset, float[] win) {
		float[] mvp = new float[16];
		float[] v = new float[4];
		// Before any frame is grabbed, both matrices are all zeros, so v[3] is 0 and project
		// returns false.
		Matrix.multiplyMM(mvp, 0, mProjection, 0, mModelView, 0);
		Matrix.multiplyMV(v, 0, mvp, 0, new float[] { obj[offset], obj[offset + 1], obj[offset + 2], 1 }, 0);
		if (v[3] <= 0) {
			return false;
		}
		// With view (0, 0, 800, 600), NDC (0.5, -0.5) maps to window (600, 150). Window y counts
		// up from the bottom.
		win[0] = mView[0] + mView[2] * (v[0] / v[3] + 1) / 2;
		win[1] = mView[1] + mView[3] * (v[1] / v[3] + 1) / 2;
		return true;
	}
}
