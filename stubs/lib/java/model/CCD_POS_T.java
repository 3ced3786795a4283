package model;

/** Stand-in for the outside photogrammetry library's position and attitude (see ParaProcessor for units). */
public class CCD_POS_T {
	public double X, Y, Z, Yaw, Pitch, Roll;

	public CCD_POS_T() {
	}

	public CCD_POS_T(double X, double Y, double Z, double Yaw, double Pitch, double Roll) {
		this.X = X;
		this.Y = Y;
		this.Z = Z;
		this.Yaw = Yaw;
		this.Pitch = Pitch;
		this.Roll = Roll;
	}
}
