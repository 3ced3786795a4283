package com.qualelin.panorama.model;

import javax.microedition.khronos.opengles.GL10;

/** Declaration only: the panorama issue gives it its behaviour. */
public class PLLabel {
	public static class LabelInfo {
	}

	public void clear() {
	}

	public void initGL(GL10 gl) {
	}

	public void setLabel(LabelInfo info) {
	}

	public void draw(GL10 gl) {
	}
}
