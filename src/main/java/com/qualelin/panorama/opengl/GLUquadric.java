package com.qualelin.panorama.opengl;

/** The drawing options of a quadric: the normal mode and whether texture coordinates are made. */
public class GLUquadric {
	public int normals;
	public boolean texture;
}
