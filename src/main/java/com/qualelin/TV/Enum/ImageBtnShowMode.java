package com.qualelin.TV.Enum;

/**
 * Show modes of a control button.
 */
public class ImageBtnShowMode {

	/**
	 * Plain ints, so any int compiles where a mode is expected; use only 0..3.
	 */
	public static final int invisable = 0;
	public static final int visable = 1;
	public static final int down = 2;
	public static final int disable = 3;
}
