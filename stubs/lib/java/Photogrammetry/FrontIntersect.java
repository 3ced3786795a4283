package Photogrammetry;

import model.CCD_PARA_T;
import model.CCD_POS_T;
import model._POINT;

/** Stand-in for the outside photogrammetry library's forward intersection of two image rays. */
public class FrontIntersect {
	private _POINT result;

	/**
	 * Intersects the rays through pixel l of camera camL and pixel r of camera camR (poses from
	 * ParaProcessor) at the midpoint of their common perpendicular. False when the rays are parallel
	 * or the point lies behind a camera.
	 */
	public boolean run_frontinter(_POINT l, _POINT r, CCD_POS_T camL, CCD_POS_T camR, CCD_PARA_T parL,
			CCD_PARA_T parR) {
		result = null;
		double[] d1 = ray(l, camL, parL), d2 = ray(r, camR, parR);
		double[] w = { camL.X - camR.X, camL.Y - camR.Y, camL.Z - camR.Z };
		double b = dot(d1, d2), d = dot(d1, w), e = dot(d2, w), det = 1 - b * b;
		if (Math.abs(det) < 1e-12)
			return false;
		double s = (b * e - d) / det, t = (e - b * d) / det;
		if (s <= 0 || t <= 0)
			return false;
		result = new _POINT();
		result.X = (camL.X + s * d1[0] + camR.X + t * d2[0]) / 2;
		result.Y = (camL.Y + s * d1[1] + camR.Y + t * d2[1]) / 2;
		result.Z = (camL.Z + s * d1[2] + camR.Z + t * d2[2]) / 2;
		return true;
	}

	public _POINT get_point_result() {
		return result;
	}

	/**
	 * Unit world direction of the ray through pixel p (column X, row Y from the top-left). The Brown
	 * distortion (ideal to distorted) is inverted by fixed-point rounds; the camera ray is
	 * (f, -x, -y) in (axis, left, up).
	 */
	private static double[] ray(_POINT p, CCD_POS_T cam, CCD_PARA_T c) {
		double xd = (p.X - c.x0) * c.dx, yd = (p.Y - c.y0) * c.dy * c.ky, x = xd, y = yd;
		for (int i = 0; i < 20; i++) {
			double r2 = x * x + y * y, k = 1 + c.k1 * r2 + c.k2 * r2 * r2 + c.k3 * r2 * r2 * r2;
			double ex = xd - (x * k + c.p1 * (r2 + 2 * x * x) + 2 * c.p2 * x * y);
			double ey = yd - (y * k + c.p2 * (r2 + 2 * y * y) + 2 * c.p1 * x * y);
			x += ex;
			y += ey;
		}
		double[] d = ParaProcessor.apply(ParaProcessor.attitude(cam), c.f, -x, -y);
		double n = Math.sqrt(dot(d, d));
		return new double[] { d[0] / n, d[1] / n, d[2] / n };
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}
}
