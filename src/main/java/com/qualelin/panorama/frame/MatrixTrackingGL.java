package com.qualelin.panorama.frame;

import javax.microedition.khronos.opengles.GL;

/** Declaration only: the panorama issue gives it its behaviour. */
public class MatrixTrackingGL implements GL {
	public MatrixTrackingGL(GL gl) {
	}
}
