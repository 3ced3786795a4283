package com.qualelin.TV.Measure;

/**
 * A coordinate of the MKit projection code: plane northing/easting/height (dN, dE, dH, metres)
 * and geodetic latitude/longitude (dB, dL, dd.mmssss).
 */
public class MKitCoordinate {

	public double dN;
	public double dE;
	public double dH;
	/**
	 * In dd.mmssss form, 30.1530 reads as 30° 15′ 30″, not 30.153 decimal degrees.
	 */
	public double dB;
	public double dL;
}
