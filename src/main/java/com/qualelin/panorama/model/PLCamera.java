package com.qualelin.panorama.model;

import com.qualelin.panorama.structs.CGPoint;

/** Declaration only: the panorama issue gives it its behaviour. */
public class PLCamera {
	public static PLCamera camera() {
		return new PLCamera();
	}

	public float getYaw() {
		return 0;
	}

	public float getPitch() {
		return 0;
	}

	public void setRange(double range) {
	}

	public void rotateWith(CGPoint start, CGPoint end, float scale) {
	}
}
