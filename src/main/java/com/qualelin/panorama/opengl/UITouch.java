package com.qualelin.panorama.opengl;

import android.app.Activity;

import com.qualelin.panorama.structs.CGPoint;

/** Declaration only: the panorama issue gives it its behaviour. */
public class UITouch {
	public UITouch(Activity view, CGPoint point, int tapCount) {
	}

	public Activity getView() {
		return null;
	}

	public CGPoint locationInView(Activity view) {
		return null;
	}
}
