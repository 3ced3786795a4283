package com.qualelin.TV.Enum;

/**
 * Zoom levels of the online tiled image; level 0 is the whole image.
 */
public class ZoomEnum {

	/**
	 * Only level 0 is defined here.
	 */
	public static final int zoom_Level0 = 0;
}
