package com.qualelin.TV.Measure;

public class CoordinateSystemType
{
	/**
	 * Values match the CoordinateSystem codes tested in MKitCoorTrans.GeoCoorTrans: 0 is
	 * geographic, 1 is Gauss plane.
	 */
	public final static int WGS842 = 0; // 经纬度坐标
	public final static int GAUSS2 = 1; // 高斯坐标
	public final static int UNKCS2 = 2; // 未知坐标
}
