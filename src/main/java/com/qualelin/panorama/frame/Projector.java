package com.qualelin.panorama.frame;

import javax.microedition.khronos.opengles.GL10;

/** Declaration only: the panorama issue gives it its behaviour. */
public class Projector {
	public void setCurrentView(int x, int y, int width, int height) {
	}

	public void getCurrentProjection(GL10 gl) {
	}

	public void getCurrentModelView(GL10 gl) {
	}
}
