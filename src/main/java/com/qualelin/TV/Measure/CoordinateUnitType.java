package com.qualelin.TV.Measure;

public class CoordinateUnitType
{
	/**
	 * Lengths are in centimeters and angles in milliseconds of arc. COOR_UNIT_TRANS scales between
	 * units of the same kind.
	 */
	public final static int Kilometer = 100000; // 公里
	public final static int Meter = 100; // 米
	public final static int Decimeter = 10; // 分米
	public final static int Centimeter = 1; // 厘米
	public final static int Degree = 3600000; // 度
	public final static int Minute = 60000; // 分
	public final static int Second = 1000; // 秒
}
