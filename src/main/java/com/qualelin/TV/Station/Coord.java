package com.qualelin.TV.Station;

/**
 * A point as (lon, lat[, h]). Plane coordinates travel in it too, easting or northing in lon.
 */
public class Coord {

	private double lon;
	private double lat;
	private double h;

	/**
	 * Leaves lon, lat and h at 0.0. The two-argument constructor leaves h at 0.0.
	 */
	public Coord() {
	}

	public Coord(double lon, double lat) {
		this.lon = lon;
		this.lat = lat;
	}

	public Coord(double lon, double lat, double h) {
		this(lon, lat);
		this.h = h;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getH() {
		return h;
	}

	public void setH(double h) {
		this.h = h;
	}
}
