package model;

/** Stand-in for the photogrammetry library's interior orientation: declaration only until the measurement issue. */
public class CCD_PARA_T {
	public double f, x0, y0, ky, k1, k2, k3, p1, p2, p3, p4, dx, dy;
	public int col, row;
}
