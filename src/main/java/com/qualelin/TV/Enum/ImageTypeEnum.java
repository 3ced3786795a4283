package com.qualelin.TV.Enum;

/**
 * The kinds of image the control shows. Callers compare these by reference, so pass the
 * constants themselves.
 */
public class ImageTypeEnum {

	/**
	 * Not final. Reassigning one breaks the reference compares callers make.
	 */
	public static String oneDMI_Type = "oneDMI";
	public static String splitJointDMI_Type = "splitJointDMI";
	public static String panorama_Type = "panorama";
}
