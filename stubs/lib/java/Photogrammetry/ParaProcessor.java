package Photogrammetry;

import java.util.ArrayList;
import java.util.List;

import model.CCD_POS_T;

/** Stand-in for the outside photogrammetry library's camera pose step (lever arm and boresight). */
public class ParaProcessor {
	/**
	 * World ENU (X east, Y north, Z up); body x right, y forward, z up. The vehicle holds heading
	 * (clockwise from north), pitch (nose up) and roll (right side down) in degrees, each mount its
	 * lever arm in metres and its angles in radians. Mount yaw 0 looks ahead and grows clockwise, like
	 * the heading: R_CB = Rz(π/2 − Yaw)·Ry(Pitch)·Rx(Roll) with the camera x on the optical axis,
	 * y image-left and z image-up. Each result holds the camera centre V + R_BW·arm and
	 * R_CW = R_BW·R_CB as the radians of Rz(Yaw)·Ry(Pitch)·Rx(Roll), which FrontIntersect reads.
	 */
	public List<CCD_POS_T> calc_camera_pos1(CCD_POS_T vehicle, List<CCD_POS_T> mounts) {
		double[][] rbw = mul(mul(rot(2, -Math.toRadians(vehicle.Yaw)), rot(0, Math.toRadians(vehicle.Pitch))),
				rot(1, Math.toRadians(vehicle.Roll)));
		List<CCD_POS_T> cams = new ArrayList<>();
		for (CCD_POS_T m : mounts) {
			double[] s = apply(rbw, m.X, m.Y, m.Z);
			double[][] r = mul(rbw, attitude(new CCD_POS_T(0, 0, 0, Math.PI / 2 - m.Yaw, m.Pitch, m.Roll)));
			cams.add(new CCD_POS_T(vehicle.X + s[0], vehicle.Y + s[1], vehicle.Z + s[2], Math.atan2(r[1][0], r[0][0]),
					Math.asin(-r[2][0]), Math.atan2(r[2][1], r[2][2])));
		}
		return cams;
	}

	static double[][] attitude(CCD_POS_T p) {
		return mul(mul(rot(2, p.Yaw), rot(1, p.Pitch)), rot(0, p.Roll));
	}

	/** Counter-clockwise rotation by a radians about axis 0 (x), 1 (y) or 2 (z). */
	static double[][] rot(int axis, double a) {
		int i = (axis + 1) % 3, j = (axis + 2) % 3;
		double[][] r = new double[3][3];
		r[axis][axis] = 1;
		r[i][i] = r[j][j] = Math.cos(a);
		r[j][i] = Math.sin(a);
		r[i][j] = -r[j][i];
		return r;
	}

	static double[][] mul(double[][] a, double[][] b) {
		double[][] c = new double[3][3];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				c[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j];
		return c;
	}

	static double[] apply(double[][] a, double x, double y, double z) {
		return new double[] { a[0][0] * x + a[0][1] * y + a[0][2] * z, a[1][0] * x + a[1][1] * y + a[1][2] * z,
				a[2][0] * x + a[2][1] * y + a[2][2] * z };
	}
}
