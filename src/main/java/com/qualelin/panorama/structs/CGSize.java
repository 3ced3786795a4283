/*
 * A mutable pair of integer width and height, filled in by the static CGSizeMake factory.
 */
package com.qualelin.panorama.structs;

/** A size in pixels. */
public class CGSize {
	public int width;
	public int height;

	public static CGSize CGSizeMake(int width, int height) {
		CGSize size = new CGSize();
		size.width = width;
		size.height = height;
		return size;
	}
}
