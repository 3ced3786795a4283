package com.qualelin.TV.Measure;

/**
 * 坐标系统定义
 */
public class MKitCoorSysDef {
	// 坐标单位转换
	public static double COOR_UNIT_TRANS(double f1, double U1, double U2) {
		// The units are truncated to long before use. For example, meters to kilometers is f * 100
		// / 100000.
		return f1 * (long) U1 / (long) U2;
	};

	public static double ANGLE2DEGREE(double f, double U) {
		// Angle units are counted in milliseconds of arc. For example, U = 1000 (second) and f =
		// 3600 give 1 degree.
		return f * (long) U / 3600000.0;
	}; // 角度单位转换为度

	public static double DEGREE2ANGLE(double f, double U) {
		return f * 3600000.0 / (long) U;
	}; // 度转换为角度单位

	public static double LENGTH2METER(double f, double U) {
		// Length units are counted in centimeters. For example, U = 100 (meter) returns f
		// unchanged.
		return f * (long) U / 100.0;
	}; // 长度单位转换为米

	public static double METER2LENGTH(double f, double U) {
		return f * 100.0 / (long) U;
	}; // 米转换为长度单位

	/**
	 * 符号函数
	 * 
	 * @param d
	 * @return int
	 */
	public static int SOD(double d) {
		int i;

		if (d > 0) {
			i = 1;
		} else if (d < 0) {
			i = -1;
		} else {
			i = 0;
		}
		return i;
	}

	/**
	 * 将度分秒换算成度
	 * 
	 * @param dms
	 * @return double
	 */
	public static double DMS2Degree(double dms) {
		double dd;
		int i;
		double temp, temp1, temp2;

		// 判断角度符号
		i = SOD(dms);
		// 去掉符号
		dms = Math.abs(dms);

		// 计算
		temp = Math.floor(dms + 1.0e-11);
		temp1 = Math.floor((dms - temp) * 100.0 + 1.0e-11);
		temp2 = ((dms - temp) * 100.0 - temp1) * 100.0;
		dms = temp + temp1 / 60.0 + temp2 / 3600.0;

		dd = i * dms;

		return dd;
	}

	// Conversion into angular measure in DMS
	public static double Degree2DMS(double degree) {
		double dms;
		int i;
		double temp1, temp2, temp3, temp4;

		// 判断角度符号
		i = SOD(degree);
		// 去掉符号
		degree = Math.abs(degree);

		// 计算

		temp1 = Math.floor(degree + 1.0e-11);
		temp2 = (degree - temp1) * 60.0;
		temp3 = Math.floor(temp2 + 1.0e-11);
		temp4 = (temp2 - temp3) * 60.0;

		degree = temp1 + temp3 / 100.0 + temp4 / 10000.0;

		dms = i * degree;
		return dms;
	}

	/**
	 * The conversion into radians
	 * 
	 * @param dms
	 *            the input angular measure in units DMS
	 * @return radians
	 */
	public static double DMS2Rad(double dms) {
		double rad;
		int i;
		double temp, temp1, temp2;

		// The determination of the sign of the angle
		i = SOD(dms);
		// Removing sign
		dms = Math.abs(dms);

		// Calculation
		temp = Math.floor(dms + 1.0e-11);
		temp1 = Math.floor((dms - temp) * 100.0 + 1.0e-11);
		temp2 = ((dms - temp) * 100.0 - temp1) * 100.0;

		dms = temp + temp1 / 60.0 + temp2 / 3600.0;

		rad = i * dms;
		// Converting angles to radian values
		rad = rad * (Math.PI / 180.0);
		return rad;
	}

	/**
	 * Conversion from radians to units of DMS
	 * 
	 * @param rad
	 *            the input angle in radians
	 * @return double dms-the angle in units DMS
	 */
	public static double Rad2DMS(double rad) {
		double dms;
		int i;
		double temp1, temp2, temp3, temp4, dd;

		// The determination of the sign of the angle
		i = SOD(rad);
		// Removing sign
		rad = Math.abs(rad);

		// Bring rad angles in the range
		if (rad > 2.0 * Math.PI) {
			// The magnitude is reduced modulo 2π before conversion. The sign captured beforehand
			// is reapplied afterwards.
			rad = rad - Math.floor(rad / (2.0 * Math.PI)) * 2.0 * Math.PI;
		}
		// Converting radians into degree
		dd = rad * (180.0 / Math.PI);

		// Calculation
		temp1 = Math.floor(dd + 1.0e-11);
		temp2 = (dd - temp1) * 60.0;
		temp3 = Math.floor(temp2 + 1.0e-11);
		temp4 = (temp2 - temp3) * 60.0;

		dd = temp1 + temp3 / 100.0 + temp4 / 10000.0;
		dms = i * dd;

		return dms;
	}

}
