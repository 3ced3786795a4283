package model;

/** Stand-in for the photogrammetry library's point: declaration only until the measurement issue. */
public class _POINT {
	public double X;
	public double Y;
	public double Z;
}
