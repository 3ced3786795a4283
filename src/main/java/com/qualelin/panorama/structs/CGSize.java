package com.qualelin.panorama.structs;

/** Declaration only: the panorama issue gives it its behaviour. */
public class CGSize {
	public int width;
	public int height;

	public static CGSize CGSizeMake(int width, int height) {
		return new CGSize();
	}
}
