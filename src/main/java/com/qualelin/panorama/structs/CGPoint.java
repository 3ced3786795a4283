/*
 * A mutable point of two floats, made by CGPointMake; clone returns a new point with equal
 * coordinates.
 */
package com.qualelin.panorama.structs;

/** A point in view pixels. */
public class CGPoint {
	public float x;
	public float y;

	public static CGPoint CGPointMake(float x, float y) {
		CGPoint point = new CGPoint();
		point.x = x;
		point.y = y;
		return point;
	}

	@Override
	public CGPoint clone() {
		return CGPointMake(x, y);
	}
}
