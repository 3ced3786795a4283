package com.qualelin.TV.Measure;

import com.qualelin.TV.Station.Coord;

import java.util.ArrayList;
import java.util.List;

public class CoorTrans
{
	/// <summary>
	/// WGS84
	/// </summary>
	final public static double WGS84_a =  6378137.0;
	final public static double WGS84_f = 298.257223563;

	/// <summary>
	/// 西安80
	/// </summary>
	final public static double XA80_a = 6378140.0;
	final public static double XA80_f = 298.257;

	/// <summary>
	/// 北京54
	/// </summary>
	final public static double BJ54_a = 6378245.0;
	final public static double BJ54_f = 298.3;

	/// <summary>
	/// 香港80
	/// </summary>
	final public static double HK80_a = 6378388.0;
	final public static double HK80_f = 297.0;


	/// <summary>
	/// 高斯坐标转换为BL
	/// </summary>
	public static double[] GaussToBL(double X,double Y)
	{
		// Input is Gauss plane coordinates in meters (unit 100 = Meter); output is geographic
		// coordinates in degrees (unit 3600000 = Degree).
		MKitGeoRefSystem Ref1 = new MKitGeoRefSystem();
		Ref1.CoordinateSystem = CoordinateSystemType.GAUSS2;
		Ref1.CoordinateUnit = CoordinateUnitType.Meter;
		Ref1.PrjZoneType = 0;

		MKitGeoRefSystem Ref2 = new MKitGeoRefSystem();
		Ref2.CoordinateSystem = CoordinateSystemType.WGS842;
		Ref2.CoordinateUnit = CoordinateUnitType.Degree;
		Ref2.PrjZoneType = 0;

		// Zone type 0 on both sides routes through the 3-degree zone projection branch in
		// MKitCoorTrans.
		return MKitCoorTrans.GeoCoorTrans(Ref1, Ref2, X, Y);
	}

	/// <summary>
	/// BL坐标转换为高斯坐标
	/// </summary>
	public static double[] BLToGauss(double longitude,double latitude)
	{
		// The reverse of GaussToBL: degrees in, Gauss meters out, also using zone type 0.
		MKitGeoRefSystem Ref1 = new MKitGeoRefSystem();
		Ref1.CoordinateSystem = CoordinateSystemType.WGS842;
		Ref1.CoordinateUnit = CoordinateUnitType.Degree;
		Ref1.PrjZoneType = 0;

		MKitGeoRefSystem Ref2 = new MKitGeoRefSystem();
		Ref2.CoordinateSystem = CoordinateSystemType.GAUSS2;
		Ref2.CoordinateUnit = CoordinateUnitType.Meter;
		Ref2.PrjZoneType = 0;

		return MKitCoorTrans.GeoCoorTrans(Ref1, Ref2, longitude, latitude);
	}

	/**
	 * The latitude longitude height coordinate is converted into flat
	 * rectangular coordinates and altitude, [DMS]
	 * 
	 * @param mB
	 *            of the geographic latitude [ дд.mmssss ]
	 * @param mL
	 *            of geographic longitude [ ддд.mmssss ]
	 * @param mH
	 *            elevation on the sea level [ h in meters ]
	 * @param dL0dms
	 *            central meridian [ degrees/minutes/seconds ]
	 * @param mode
	 *            - 0 without correction to the scale factor, 1 presence
	 *            correction of the scale factor
	 * @param da
	 *            the elements of the large axis of the ellipsoid
	 * @param df
	 *            reciprocal of the flattening
	 * @return planar coordinates and altitude [Coord] m
	 */
	public static Coord BLH2NEH(double mB, double mL, double mH, double dL0dms,
			int mode, double da, double df)
	{
		double B = mB;
		double L = mL;
		double H = mH;
		double L0 = dL0dms;
		B = DMS2Rad(B);
		L = DMS2Rad(L);
		L0 = DMS2Rad(L0);

		double N, X;

		double l = L - L0; // The difference of longitude from the Central
							// meridian of the projection system
		double e = 2.0 / df - 1 / df / df;
		double e12 = e / (1 - e);
		double n1 = 1 - e;
		double dsin = Math.sin(B);
		double dcos = Math.cos(B);
		double l2 = l * l;
		N = da / (Math.sqrt(1 - e * Math.pow(dsin, 2)));
		double dcos2 = Math.pow(dcos, 2);

		// Series coefficients for meridian arc length in powers of e². B1 is A1 without its
		// leading 1.
		double A1 = 1 + 3 / 4.0 * e + 45 / 64.0 * Math.pow(e, 2) + 175 / 256.0 * Math.pow(e, 3) + 11025 / 16384.0 * Math.pow(e, 4) + 43659 / 65536.0 * Math.pow(e, 5) + 693693 / 1048576.0 * Math.pow(e, 6) + 0.65818190574646 * Math.pow(e, 7);
		double B1 = 3 / 4.0 * e + 45 / 64.0 * Math.pow(e, 2) + 175 / 256.0 * Math.pow(e, 3) + 11025 / 16384.0 * Math.pow(e, 4) + 43659 / 65536.0 * Math.pow(e, 5) + 693693 / 1048576.0 * Math.pow(e, 6) + 0.65818190574646 * Math.pow(e, 7);
		double C1 = 15 / 32.0 * Math.pow(e, 2) + 175 / 384.0 * Math.pow(e, 3) + 3675 / 8192.0 * Math.pow(e, 4) + 0.444122314453125 * Math.pow(e, 5) + 0.4410381317138672 * Math.pow(e, 6) + 0.43878793716430664 * Math.pow(e, 7);
		double D1 = 35 / 96.0 * Math.pow(e, 3) + 0.35888671875 * Math.pow(e, 4) + 0.3552978515625 * Math.pow(e, 5) + 0.35283050537109373 * Math.pow(e, 6) + 0.3510303497314453 * Math.pow(e, 7);
		double E1 = 315 / 1024.0 * Math.pow(e, 4) + 0.304541015625 * Math.pow(e, 5) + 0.3024261474609375 * Math.pow(e, 6) + 0.3008831569126674 * Math.pow(e, 7);
		double F1 = 0.270703125 * Math.pow(e, 5) + 0.2688232421875 * Math.pow(e, 6) + 0.26745169503348215 * Math.pow(e, 7);

		// can1 - can6 - linear coefficients of the series expansion
		double can1 = A1 * da * n1;
		double can2 = -B1 * da * n1;
		double can3 = -C1 * da * n1;
		double can4 = -D1 * da * n1;
		double can5 = -E1 * da * n1;
		double can6 = -F1 * da * n1;
		// Arc term linear in latitude. The sine-power terms in a0 then add the periodic part of
		// the arc.
		X = can1 * B;

		double a0 = can2 + can3 * Math.pow(dsin, 2) + can4 * Math.pow(dsin, 4) + can5 * Math.pow(dsin, 6) + can6 * Math.pow(dsin, 8);
		double a4 = (1 / 4.0 + (3 / 8.0 * e12 + 1 / 6.0 * Math.pow(e12, 2) * dcos2) * dcos2) * dcos2 - 1 / 24.0;
		double a6 = (-1 / 12.0 + 1 / 6.0 * dcos2) * dcos2 + 1 / 720.0;
		// The final set of image coordinates X
		double x84 = X + (a0 + (1 / 2.0 + (a4 + a6 * l2) * l2) * l2 * N) * dsin * dcos;

		// The final set of image coordinates Y
		double a31 = 1 / 3.0 + 1 / 6.0 * e12 * dcos2;
		double a3 = a31 * dcos2 - 1 / 6.0;
		double a51 = 1 / 5.0 - 29 / 60.0 * e12 + 3 / 5.0
				* e12 * dcos2;
		double a5 = (-1 / 6.0 + a51 * dcos2) * dcos2 + 1 / 120.0;
		// The 500000 m false easting keeps easting positive west of the central meridian.
		double y84 = (1 + (a3 + a5 * l2) * l2) * l * N * dcos + 500000.0;

		// Mode 1 applies the 0.9996 scale factor around the false easting, so the 500000 offset
		// itself is not scaled.
		if (mode == 1)
		{
			// Account the coefficient of reduction to the meridian L0
			x84 = 0.9996 * x84;
			y84 = 0.9996 * (y84 - 500000.0) + 500000.0;
		}
		Coord coorResult = new Coord();
		// Northing is stored through setLon and easting through setLat. Callers read them back the
		// same way.
		coorResult.setLon(x84);
		coorResult.setLat(y84);
		coorResult.setH(H);
		return coorResult;
	}

	// --------------------------------------------------------------------------
	/**
	 * The transformation of geodetic coordinates in angular measures in
	 * geodetic coordinates in radians [ радианы]
	 * 
	 * @param dms
	 *            - angle coordinates DMS
	 * @return double
	 */
	private static double DMS2Rad(double dms)
	{
		// Variables
		int i;
		double rad, temp, temp1, temp2;

		// The determination of the sign of the angle
		i = SOD(dms);
		// Removing sign
		dms = Math.abs(dms);

		// Calculation
		temp = Math.floor(dms + 1.0E-11);
		temp1 = Math.floor((dms - temp) * 100.0 + 1.0E-11);
		temp2 = ((dms - temp) * 100.0 - temp1) * 100.0;

		// DMS packs minutes and seconds after the point. For example, 30.1530 gives 30 + 15/60 +
		// 30/3600 = 30.2583 degrees.
		dms = temp + temp1 / 60.0 + temp2 / 3600.0;

		// The sign is taken off before splitting and put back here, so negative angles split the
		// same way as positive ones.
		rad = i * dms;
		// Converting angles to radian values
		rad = rad * (Math.PI / 180.0);
		return rad;
	}

	/// <summary>
	/// Sign of objects
	/// </summary>
	/// <param name="d">check counts</param>
	/// <returns>1(0;+inf), 0(0), -1(-inf;0)</returns>
	private static int SOD(double d)
	{
		int i;
		if (d > 0)
		{
			i = 1;
		}
		else
			if (d < 0)
			{
				i = -1;
			}
			else
			{
				i = 0;
			}
		return i;
	}

	/// <summary>
	/// Convert to angular measure in DMS
	/// </summary>
	/// <param name="degree">angular measures [дд.vvvv]</param>
	/// <returns>angular measure in DMS</returns>
	public static double Degree2DMS(double degree)
	{
		double dms;
		int i;
		double temp1, temp2, temp3, temp4;

		// The determination of the sign of the angle
		i = SOD(degree);
		// Removing sign
		degree = Math.abs(degree);

		// Calculation

		temp1 = Math.floor(degree + 1.0E-11);
		temp2 = (degree - temp1) * 60.0;
		temp3 = Math.floor(temp2 + 1.0E-11);
		temp4 = (temp2 - temp3) * 60.0;

		// This is the inverse packing: 30.2583 degrees gives 30 deg, 15 min, ~30 s, stored as
		// 30.1530.
		degree = temp1 + temp3 / 100.0 + temp4 / 10000.0;

		dms = i * degree;
		return dms;
	}

	/**
	 * Convert to a value in degrees, [DMS]
	 * 
	 * @param dms
	 *            the angular measure in units DMS [ дд.mmssss ]
	 * @return double -the angular measure in degrees [ дд.vvvv ]
	 */
	public static double DMS2Degree(double dms)
	{
		double dd;
		int i;
		double temp, temp1, temp2;

		// The determination of the sign of the angle
		i = SOD(dms);
		// Removing sign
		dms = Math.abs(dms);

		// Calculation
		temp = Math.floor(dms + 1.0E-11);
		temp1 = Math.floor((dms - temp) * 100.0 + 1.0E-11);
		temp2 = ((dms - temp) * 100.0 - temp1) * 100.0;
		dms = temp + temp1 / 60.0 + temp2 / 3600.0;

		dd = i * dms;

		return dd;
	}

	/**
	 * Attribute length
	 * 
	 * @param coorList
	 * @return double
	 */
	public static double CaclLength(List<Coord> coorList)
	{
		// Returns -1 when the points span 6 or more degrees of longitude, because they cannot
		// share one central meridian.
		double length = -1;
		double L0 = -1;

		// judge whether need Custom L0 caculate length
		L0 = CanCacl(coorList);
		if (Double.isNaN(L0))
		{
			return length;
		}

		// conver the coordiantes type
		length = 0;
		List<Coord> xyhCoord = ConvertBLH2NEH(coorList, L0);

		// This is the sum of straight segments between consecutive projected points, and the path
		// is open. With fewer than two points the result is 0.
		for (int i = 0; i < xyhCoord.size() - 1; i++)
		{
			Coord pt1 = xyhCoord.get(i);
			Coord pt2 = xyhCoord.get(i + 1);
			length = length
					+ Math.sqrt((pt1.getLon() - pt2.getLon()) * (pt1.getLon() - pt2.getLon())
							+ (pt1.getLat() - pt2.getLat()) * (pt1.getLat() - pt2.getLat()));
		}

		return length;
	}

	/**
	 * calc area of coorList
	 * 
	 * @param coorList
	 * @return double
	 */
	public static double CaclArea(List<Coord> coorList)
	{
		double area = -1;
		double L0 = -1;

		// judge whether need Custom L0 caculate length
		L0 = CanCacl(coorList);
		if (Double.isNaN(L0))
		{
			return area;
		}

		// Shoelace-style sum. The result is signed by vertex order, and the closing edge back to
		// the first point is only counted if the caller repeats that point at the end.
		area = 0;
		// conver the coordiantes type
		List<Coord> xyhCoord = ConvertBLH2NEH(coorList, L0);
		// caculate area
		for (int i = 0; i < xyhCoord.size() - 1; i++)
		{
			int cur = i % xyhCoord.size();
			int next = (i + 1) % xyhCoord.size();

			Coord pt2 = xyhCoord.get(cur);
			Coord pt3 = xyhCoord.get(next);

			area = area
					+ 0.5 * (pt2.getLat() - pt3.getLat())
					* (pt2.getLon() + pt3.getLon());
		}
		return area;
	}

	/**
	 * Returns the truncated mid-longitude in decimal degrees as the central meridian, or NaN when
	 * the points span 6 or more degrees. An empty list gives 0.
	 */
	private static double CanCacl(List<Coord> coordList)
	{
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		for (int i = 0; i < coordList.size(); i++)
		{
			Coord coor = coordList.get(i);
			double coorX = coor.getLon();

			// Conditional judgment is the longitude of what belt
			if (coorX > maxX)
			{
				maxX = coorX;
			}

			if (coorX < minX)
			{
				minX = coorX;
			}
		}
		double L0 = Double.NaN;
		if (maxX - minX < 6)
		{
			// The cast truncates toward zero. For example, a span of 113.2 to 115.6 gives L0 =
			// 114.
			L0 = (int) ((maxX + minX) / 2);
		}

		return L0;
	}

	private static List<Coord> ConvertBLH2NEH(List<Coord> Coords, double L)
	{
		// conver the coordinates type
		List<Coord> CoordResult = new ArrayList<Coord>();
		if (Coords.size() < 1)
		{
			return CoordResult;
		}

		for (int i = 0; i < Coords.size(); i++)
		{
			Coord Coor = Coords.get(i);
			// BLH2NEH expects DMS values, so the decimal-degree latitude and longitude are packed
			// first. L0 is passed as whole degrees, which read the same in DMS.
			Coord tempCoor = BLH2NEH(Degree2DMS(Coor.getLat()),
					Degree2DMS(Coor.getLon()), 0, L, 0, WGS84_a, WGS84_f);
			CoordResult.add(tempCoor);
		}

		return CoordResult;
	}
}
