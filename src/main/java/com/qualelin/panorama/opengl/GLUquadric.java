package com.qualelin.panorama.opengl;

/** The drawing options of a quadric: whether texture coordinates are made. */
public class GLUquadric {
	/**
	 * gluSphereCurve reads this. When false, it passes no texture coordinates to GL.
	 */
	public boolean texture;
}
