package com.qualelin.panorama.model;

import javax.microedition.khronos.opengles.GL10;

/** A text label in the scene. Nothing adds labels (AddLabelInfo has no caller), so it draws nothing. */
public class PLLabel {
	public static class LabelInfo {
	}

	public void clear() {
	}

	public void initGL(GL10 gl) {
	}

	/**
	 * info is ignored, so draw has nothing to show.
	 */
	public void setLabel(LabelInfo info) {
	}

	public void draw(GL10 gl) {
	}
}
