/*
 * Checks stereo point measurement against points whose image positions are worked out here. world
 * places a point at a body-frame offset from a vehicle pose in Gauss plane coordinates, and
 * project maps it to normalised image scales from a camera's mount and calibration. The measured
 * coordinates are compared with the true ones to about 3 cm, then their distance and height
 * difference are checked. init loads a sample package offline before each test and reset restores
 * the static cache and configuration afterwards, because TrueVision and ConfigureUtils keep state
 * across tests. Further tests cover rays that give no point, an offline call with fixed rig
 * values, and a conversion between two plane systems.
 */
package com.qualelin.TV.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.Activity;
import android.opengl.Matrix;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.panorama.io.panoramaDataIO;
import com.qualelin.sample.DataServer;
import com.qualelin.sample.SamplePackage;

/** Measures world points projected into a left and a right image with the conventions of the photogrammetry stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeasurePointTest {
	static final double CM = 1e-7; // degrees, about 1 cm
	/**
	 * Image ids of cameras "5" and "1" at DMI station 1; measure expects the second to be the
	 * match of the first.
	 */
	String left = SamplePackage.imageId(SamplePackage.DMI[1], "5"), right = SamplePackage.imageId(SamplePackage.DMI[1], "1");

	Activity activity;
	File dir;
	DataServer server;

	@Before
	public void init() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Builds the sample package in a fresh temporary directory, so each test reads its own
		// files.
		dir = SamplePackage.build(Files.createTempDirectory("pkg").toFile());
		new TrueVision(activity).ldTVInit(DataTypeEnum.offLine_Type, dir.getAbsolutePath());
	}

	@After
	public void reset() throws Exception {
		if (server != null) server.stop();
		// Resets the statics shared across tests: the cache, the server address, the camera list,
		// the original image size of 1392x1040 and the offline IO mode.
		TrueVision.tvCache.deinitialize();
		ConfigureUtils.serverAddress = null;
		ConfigureUtils.cameraNos = new ArrayList<>();
		ConfigureUtils.imagePixOri = new ImagePixSize(1392, 1040);
		panoramaDataIO.setIOMode(panoramaDataIO.OffLineMode);
	}

	@Test
	public void measuresPointsDistanceAndHeightOnTheSamplePackage() throws Exception {
		measure();
	}

	@Test
	public void measuresPointsOnlineThroughTheDataServer() throws Exception {
		// Serves the same package over HTTP on a local port, then initialises online with an empty
		// cache directory so the data must come from the server.
		server = new DataServer(dir);
		ConfigureUtils.serverAddress = "http://127.0.0.1:" + server.port();
		ConfigureUtils.onlineDateVersion = 1;
		new TrueVision(activity).ldTVInit(DataTypeEnum.onLine_Type, Files.createTempDirectory("cache").toString());
		measure();
	}

	/** Measures two world points in the left and right image of DMI station 1, then their distance and height difference. */
	void measure() throws Exception {
		// The match lookup and a mount value of -0.8 show the package's camera data was loaded
		// before any measuring.
		assertEquals(right, TrueVision.getMatchImageID(left));
		StationCamera l = TrueVision.getCameraInfoByImageID(left), r = TrueVision.getCameraInfoByImageID(right);
		assertEquals(-0.8, l.getAX(), 1e-6);
		// The pose is the road point in Gauss coordinates at height H, heading 90 (clockwise from
		// north), pitch and roll 0.
		double[] g = CoorTrans.BLToGauss(SamplePackage.dmiLon(1), SamplePackage.ROAD_LAT);
		double[] pose = { g[0], g[1], SamplePackage.H, 90, 0, 0 };
		Coord[] got = new Coord[2], want = new Coord[2];
		// Body offsets are x right, y forward, z up; the two points differ by (3, 6, 2.7), which
		// gives the expected distance hypot(3, 6) and height 2.7.
		double[][] offsets = { { -1, 12, -1.5 }, { 2, 18, 1.2 } };
		for (int i = 0; i < 2; i++) {
			double[] p = world(pose, offsets[i]);
			// Both images use the 2448x2048 size for normalising, each with its own camera's mount
			// and calibration.
			double[] sl = project(p, pose, mount(l), calib(l), 2448, 2048), sr = project(p, pose, mount(r), calib(r), 2448, 2048);
			got[i] = TrueVision.getResultMesurePoint(left, right, sl[0], sl[1], sr[0], sr[1]);
			// The true point goes back from Gauss coordinates to longitude and latitude, its
			// height unchanged.
			double[] bl = CoorTrans.GaussToBL(p[0], p[1]);
			want[i] = new Coord(bl[0], bl[1], p[2]);
			assertEquals(want[i].getLon(), got[i].getLon(), 3 * CM);
			assertEquals(want[i].getLat(), got[i].getLat(), 3 * CM);
			assertEquals(want[i].getH(), got[i].getH(), 0.03);
		}
		// The expected distance, hypot(3, 6), about 6.708, leaves out the 2.7 height difference; a
		// 3D distance would be about 7.23 and fail the 0.03 tolerance.
		assertEquals(Math.hypot(3, 6), TrueVision.getDistanceByPoint(got[0], got[1]), 0.03);
		assertEquals(2.7, TrueVision.getHeightByPoint(got[0], got[1]), 0.03);
	}

	@Test
	public void raysThatMeetBehindTheCamerasGiveNoPoint() throws Exception {
		try {
			// Both image centres give rays that, per this test, meet behind the cameras; the call
			// must throw unknowErr rather than return a point.
			TrueVision.getResultMesurePoint(left, right, 0.5, 0.5, 0.5, 0.5);
			fail("diverging rays must not give a point");
		} catch (TrueMapException e) {
			assertEquals(ExceptionEnum.unknowErr, e.getSign());
		}
	}

	@Test
	public void measuresAPointWithTheFixedDemoRig() throws Exception {
		// getResultMesurePointOffline takes only the four scales and no image ids, so the mount
		// and calibration arrays below must be the ones the call itself uses.
		double[] g = CoorTrans.BLToGauss(114.3550305354, 30.547918763);
		double[] pose = { g[0], g[1], 12.951, 299.8734438573, 0, 0 };
		// the demo's mount yaws, 1.641 and 1.5625 rad (94° and 89.5° clockwise from ahead), look to the right
		double[] p = world(pose, new double[] { 20, 5, -1 });
		// The arrays follow the order of mount and calib: arm x, y, z with yaw, pitch, roll in
		// radians; then f, x0, y0, ky, k1, k2, k3, p1, p2.
		double[] sl = project(p, pose, new double[] { -0.8211, 0.8, -0.06, 1.641004, 0.0059922, 0.0055892 },
				new double[] { 1411.98, 811.61, 593.38, 0.9992372, -1.7240e-07, -1.9119e-14, -2.732187e-20, -3.9010e-07, 5.5890e-07 }, 2448, 2048);
		double[] sr = project(p, pose, new double[] { 0.8067, 0.82, -0.06, 1.5625256, 0.025129, 0.0062499 },
				new double[] { 1409.13, 827.99, 628.34, 0.9991968, -3.5252e-14, -1.525788e-20, -2.732187e-20, -3.7010e-07, 2.6240e-07 }, 2448, 2048);
		Coord c = TrueVision.getResultMesurePointOffline(sl[0], sl[1], sr[0], sr[1]);
		double[] bl = CoorTrans.GaussToBL(p[0], p[1]);
		assertEquals(bl[0], c.getLon(), 3 * CM);
		assertEquals(bl[1], c.getLat(), 3 * CM);
		assertEquals(p[2], c.getH(), 0.03);
	}

	@Test
	public void convertsBetweenTwoPlaneSystemsOnTheirEllipsoid() {
		// one point in Beijing 54 coordinates: geographic, in a 3° zone, in a 6° zone
		MKitGeoRefSystem geo = bj54(0, 3600000, 0), zone3 = bj54(1, 100, 0), zone6 = bj54(1, 100, 1);
		// Projects the geographic point into each zone type directly, then converts the 3° result
		// into the 6° system; the two 6° results must agree within 0.001.
		double[] p3 = MKitCoorTrans.GeoCoorTrans(geo, zone3, 114.9, 30.5), p6 = MKitCoorTrans.GeoCoorTrans(geo, zone6, 114.9, 30.5);
		double[] got = MKitCoorTrans.GeoCoorTrans(zone3, zone6, p3[0], p3[1]);
		assertEquals(p6[0], got[0], 0.001);
		assertEquals(p6[1], got[1], 0.001);
	}

	/**
	 * Builds a reference system from the three given codes, with CoorTrans.BJ54_a and
	 * CoorTrans.BJ54_f as the ellipsoid.
	 */
	static MKitGeoRefSystem bj54(int system, int unit, int zoneType) {
		MKitGeoRefSystem r = new MKitGeoRefSystem();
		r.CoordinateSystem = system;
		r.CoordinateUnit = unit;
		r.PrjZoneType = zoneType;
		r.LongHalfAxis = CoorTrans.BJ54_a;
		r.ReciprocalOfFlatRate = CoorTrans.BJ54_f;
		return r;
	}

	/**
	 * Mount values in the order project reads m: arm x, y, z, then yaw, pitch, roll.
	 */
	static double[] mount(StationCamera c) {
		return new double[] { c.getAX(), c.getAY(), c.getAZ(), c.getAYaw(), c.getAPitch(), c.getARoll() };
	}

	/**
	 * Calibration in the order project reads c: c[0] f, c[1] and c[2] x0 and y0, c[3] ky, c[4] to
	 * c[6] k1 to k3, c[7] and c[8] p1 and p2.
	 */
	static double[] calib(StationCamera c) {
		return new double[] { c.getF(), c.getX0(), c.getY0(), c.getKY(), c.getK1(), c.getK2(), c.getK3(), c.getP1(), c.getP2() };
	}

	/** Body→world rotation (column-major): heading clockwise from north, then pitch about x, roll about y; body x right, y forward, z up. */
	static float[] body(double[] pose) {
		float[] m = new float[16];
		// Android's Matrix turns counter-clockwise about +z for positive angles, so the heading is
		// negated: heading 90 sends body y, forward, to world +x.
		Matrix.setRotateM(m, 0, (float) -pose[3], 0, 0, 1);
		Matrix.rotateM(m, 0, (float) pose[4], 1, 0, 0);
		Matrix.rotateM(m, 0, (float) pose[5], 0, 1, 0);
		return m;
	}

	static double[] world(double[] pose, double[] offset) {
		float[] w = new float[4];
		// The offset is rotated with w = 0 so only the rotation applies; at heading 90, (-1, 12,
		// -1.5) becomes (12, 1, -1.5) before the pose position is added.
		Matrix.multiplyMV(w, 0, body(pose), 0, new float[] { (float) offset[0], (float) offset[1], (float) offset[2], 0 }, 0);
		return new double[] { pose[0] + w[0], pose[1] + w[1], pose[2] + w[2] };
	}

	/**
	 * Image scales of world point p: camera centre pose + R_BW·arm, camera axes R_BW·Rz(π/2 − yaw)·Ry(pitch)·Rx(roll)
	 * (mount yaw 0 ahead, clockwise; x optical axis, y image-left, z image-up), Brown distortion ideal→distorted, pixel
	 * aspect ky on rows.
	 */
	static double[] project(double[] p, double[] pose, double[] m, double[] c, int w, int h) {
		// cam starts as a copy of the body rotation and takes the mount rotations on its right, so
		// it maps camera axes to world axes.
		float[] b = body(pose), arm = new float[4], cam = b.clone();
		Matrix.multiplyMV(arm, 0, b, 0, new float[] { (float) m[0], (float) m[1], (float) m[2], 0 }, 0);
		// The yaw is in radians and clockwise from ahead; 90 minus it in degrees turns camera x,
		// the optical axis, so yaw 0 gives 90° and points it along body y, ahead.
		Matrix.rotateM(cam, 0, (float) (90 - Math.toDegrees(m[3])), 0, 0, 1);
		Matrix.rotateM(cam, 0, (float) Math.toDegrees(m[4]), 0, 1, 0);
		Matrix.rotateM(cam, 0, (float) Math.toDegrees(m[5]), 1, 0, 0);
		double[] d = { p[0] - pose[0] - arm[0], p[1] - pose[1] - arm[1], p[2] - pose[2] - arm[2] }, q = new double[3];
		// In column-major order cam[4j] to cam[4j+2] is column j, so q is the transpose of cam
		// times d, the offset in camera axes.
		for (int j = 0; j < 3; j++)
			q[j] = cam[4 * j] * d[0] + cam[4 * j + 1] * d[1] + cam[4 * j + 2] * d[2];
		// The collinearity step: image coordinates are -f times the left and up components over
		// the depth q[0], so a point on the image's left gets a negative x; k is the radial factor
		// 1 + k1 r² + k2 r⁴ + k3 r⁶.
		double x = -c[0] * q[1] / q[0], y = -c[0] * q[2] / q[0], r2 = x * x + y * y, k = 1 + c[4] * r2 + c[5] * r2 * r2 + c[6] * r2 * r2 * r2;
		// Adds the tangential terms, with p1 from c[7] and p2 from c[8].
		double xd = x * k + c[7] * (r2 + 2 * x * x) + 2 * c[8] * x * y, yd = y * k + c[8] * (r2 + 2 * y * y) + 2 * c[7] * x * y;
		// Shifts by the principal point, divides the row by ky and divides by the image size, so
		// points on the image give scales in 0..1.
		return new double[] { (xd + c[1]) / w, (yd / c[3] + c[2]) / h };
	}
}
