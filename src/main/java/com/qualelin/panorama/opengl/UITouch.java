package com.qualelin.panorama.opengl;

import android.app.Activity;

import com.qualelin.panorama.structs.CGPoint;

/** One finger of a touch: the activity it happened in and its point in view pixels. */
public class UITouch {
	private final Activity mView;
	private final CGPoint mPoint;

	public UITouch(Activity view, CGPoint point, int tapCount) {
		mView = view;
		mPoint = point;
	}

	public Activity getView() {
		return mView;
	}

	public CGPoint locationInView(Activity view) {
		// A new copy on each call, so callers can change it without moving the stored point.
		return mPoint.clone();
	}
}
