package com.qualelin.panorama.structs;

/** Declaration only: the panorama issue gives it its behaviour. */
public class CGPoint {
	public float x;
	public float y;

	public static CGPoint CGPointMake(float x, float y) {
		return new CGPoint();
	}

	@Override
	public CGPoint clone() {
		return new CGPoint();
	}
}
