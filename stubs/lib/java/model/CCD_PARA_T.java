package model;

/** Stand-in for the outside photogrammetry library's interior orientation (f, x0, y0 in pixels when dx = dy = 1). */
public class CCD_PARA_T {
	public double f, x0, y0, ky, k1, k2, k3, p1, p2, p3, p4, dx, dy;
	public int col, row;
}
