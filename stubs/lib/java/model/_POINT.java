package model;

/** Stand-in for the outside photogrammetry library's point (pixel: X column, Y row; world: X easting, Y northing, Z height). */
public class _POINT {
	public double X;
	public double Y;
	public double Z;
}
