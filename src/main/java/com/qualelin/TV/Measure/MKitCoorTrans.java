/*
 * Converts coordinates between two MKitGeoRefSystem descriptions, working on a flat buffer of
 * interleaved east (x) and north (y) values. GeoCoorTrans picks the route. When both sides share a
 * system and zone settings, it only rescales units. When a projected system differs in zone
 * settings, it unprojects to an intermediate geographic system and projects again. When the
 * systems differ, it projects from geographic input or unprojects otherwise. Projection and
 * UnProjection feed each point to a fresh MKitProjection, and the MKitCoorSysDef helpers convert
 * units on the way in and out.
 */
package com.qualelin.TV.Measure;

public class MKitCoorTrans {
	/**
	 * Wraps one point into a two-element buffer and calls the batch overload with a count of 1, so
	 * it returns null when both references are the same object.
	 */
	public static double[] GeoCoorTrans(MKitGeoRefSystem Ref1,
			MKitGeoRefSystem Ref2, double X1, double Y1) {
		double[] ptTem = new double[2];
		ptTem[0] = X1;
		ptTem[1] = Y1;
		return GeoCoorTrans(Ref1, Ref2, ptTem, 1);
	}

	/**
	 * 坐标系转换
	 * 
	 * @param Ref1
	 *            坐标系统一
	 * @param Ref2
	 *            坐标系统二
	 * @param pPtBuff
	 *            输入坐标数组
	 * @param nPtSize
	 *            点个数，数组中依次为 x0, y0, x1, y1, ... 其中，x 为东方向，y 为北方向。
	 * @return 转换后的坐标数组, 同一系统时为 null
	 */
	public static double[] GeoCoorTrans(MKitGeoRefSystem Ref1,
			MKitGeoRefSystem Ref2, double[] pPtBuff, int nPtSize) {

		// Only the rescale path fills this array; the other paths replace it with a clone of the
		// input, whose length follows pPtBuff rather than nPtSize.
		double[] result = new double[nPtSize * 2];
		// 同一个系统不用转换
		if (Ref1 == Ref2) {
			// Compares references, not contents: two distinct objects with equal fields still
			// reach the rescale path below.
			return null;// 无需转换
		}

		// 坐标系一样的不同坐标单位
		if (Ref1.CoordinateSystem == Ref2.CoordinateSystem) {
			// 坐标系一样, 只转换坐标单位
			if ((Ref1.CoordinateSystem == CoordinateSystemType.WGS842 // GEO_COORSYS_WGS84
			)
					|| (Ref1.CoordinateSystem == CoordinateSystemType.GAUSS2 // GEO_COORSYS_GAUSS_XY
							&& Ref1.PrjZoneType == Ref2.PrjZoneType && (Ref1.PrjZoneType != 2 // PRJ_ZONETYPE_3ZONE_WITHL0
							|| Ref1.CenterMeridian == Ref2.CenterMeridian))) // 考虑中央子午线
			{
				// Both values of each pair scale by the same ratio; for example, Meter (100) to
				// Kilometer (100000) turns 1500 into 1500 * 100 / 100000 = 1.5.
				int n = nPtSize * 2;
				for (int i = 0; i < n; i++) {
					result[i] = MKitCoorSysDef.COOR_UNIT_TRANS(pPtBuff[i],
							Ref1.CoordinateUnit, Ref2.CoordinateUnit);
				}
				return result;
			} else {
				// 通过中间转换
				// 先反投影到地理坐标
				MKitGeoRefSystem GeoRef = new MKitGeoRefSystem();
				// Reached when GAUSS2 pairs differ in zone type or, both being type 2, in central
				// meridian, and when both sides share any system other than WGS842.
				GeoRef.CoordinateSystem = CoordinateSystemType.WGS842; // GEO_COORSYS_WGS84
				// Second is 1000, so intermediate values are degrees * 3600. The intermediate
				// system takes Ref1's ellipsoid, so unprojection and projection use the same
				// datum.
				GeoRef.CoordinateUnit = CoordinateUnitType.Second; // GEO_COORUNIT_SECOND
				GeoRef.LongHalfAxis = Ref1.LongHalfAxis;
				GeoRef.ReciprocalOfFlatRate = Ref1.ReciprocalOfFlatRate;

				// Unprojection must come first, because Projection expects geographic input
				// expressed in GeoRef's units.
				double[] geoPtBuff = UnProjection(pPtBuff, nPtSize, Ref1, GeoRef);

				// 投影
				result = Projection(geoPtBuff, nPtSize, GeoRef, Ref2);
				return result;
			}
		} else {
			// A non-geographic source is always unprojected into Ref2, whatever Ref2's system type
			// is.
			if (Ref1.CoordinateSystem == CoordinateSystemType.WGS842 // GEO_COORSYS_WGS84
			) {
				result = Projection(pPtBuff, nPtSize, Ref1, Ref2);
			} else {
				result = UnProjection(pPtBuff, nPtSize, Ref1, Ref2);
			}
		}

		return result;
	}

	/**
	 * 投影
	 * 
	 * @param GeoSys
	 * @param PrjSys
	 * @param pPtBuff
	 * @return
	 */
	private static double[] Projection(double[] pPtBuff, int nPtSize,
			MKitGeoRefSystem GeoSys, MKitGeoRefSystem PrjSys) {
		double[] result = null;
		// Cloning leaves the caller's buffer untouched; for a zone type outside 0–2, the caller
		// gets back an unchanged copy.
		result = pPtBuff.clone();

		MKitProjection PrjAlgorithm = new MKitProjection();

		// The ellipsoid always comes from the geographic side of the pair.
		PrjAlgorithm.SetDatumPara(GeoSys.LongHalfAxis,
				GeoSys.ReciprocalOfFlatRate);

		double X = 0, Y = 0;
		// The target's zone type chooses the planar routine; only case 2 uses
		// PrjSys.CenterMeridian.
		switch (PrjSys.PrjZoneType) {
		case 0: // PRJ_ZONETYPE_3ZONE
		{
			int count = 0;
			int xIndex = 0;
			int yIndex = 1;
			while (count < nPtSize) {
				X = pPtBuff[xIndex];
				Y = pPtBuff[yIndex];

				// Each angle goes from the source unit to decimal degrees, then to packed DMS
				// (30.5° becomes 30.30). Latitude (Y) is passed before longitude (X), with height
				// 0.
				PrjAlgorithm.SetBLHInDMS(MKitCoorSysDef.Degree2DMS(
						MKitCoorSysDef.ANGLE2DEGREE(Y, GeoSys.CoordinateUnit)),
						MKitCoorSysDef.Degree2DMS(MKitCoorSysDef.ANGLE2DEGREE(
								X, GeoSys.CoordinateUnit)), 0);
				MKitCoordinate temp = PrjAlgorithm.GetPlanENH3Zone(0);
				Y = temp.dN;
				X = temp.dE;
				// Results are in metres, and METER2LENGTH rescales them; for Kilometer, 500000 m
				// becomes 500.
				result[xIndex] = MKitCoorSysDef.METER2LENGTH(X,
						PrjSys.CoordinateUnit);
				result[yIndex] = MKitCoorSysDef.METER2LENGTH(Y,
						PrjSys.CoordinateUnit);

				count++;
				// The indices step by 2 through the interleaved buffer, which must hold at least 2
				// * nPtSize values.
				xIndex += 2;
				yIndex += 2;
			}
		}
			break;
		case 1: // PRJ_ZONETYPE_6ZONE
		{
			int count = 0;
			int xIndex = 0;
			int yIndex = 1;

			while (count < nPtSize) {
				X = pPtBuff[xIndex];
				Y = pPtBuff[yIndex];

				PrjAlgorithm.SetBLHInDMS(MKitCoorSysDef.Degree2DMS(
						MKitCoorSysDef.ANGLE2DEGREE(Y, GeoSys.CoordinateUnit)),
						MKitCoorSysDef.Degree2DMS(MKitCoorSysDef.ANGLE2DEGREE(
								X, GeoSys.CoordinateUnit)), 0);

				MKitCoordinate temp = PrjAlgorithm.GetPlanENH6Zone(0);
				Y = temp.dN;
				X = temp.dE;
				result[xIndex] = MKitCoorSysDef.METER2LENGTH(X,
						PrjSys.CoordinateUnit);
				result[yIndex] = MKitCoorSysDef.METER2LENGTH(Y,
						PrjSys.CoordinateUnit);

				count++;
				xIndex += 2;
				yIndex += 2;
			}
		}
			break;
		case 2: // PRJ_ZONETYPE_3ZONE_WITHL0
		{
			int count = 0;
			int xIndex = 0;
			int yIndex = 1;

			while (count < nPtSize) {
				X = pPtBuff[xIndex];
				Y = pPtBuff[yIndex];

				PrjAlgorithm.SetBLHInDMS(MKitCoorSysDef.Degree2DMS(
						MKitCoorSysDef.ANGLE2DEGREE(Y, GeoSys.CoordinateUnit)),
						MKitCoorSysDef.Degree2DMS(MKitCoorSysDef.ANGLE2DEGREE(
								X, GeoSys.CoordinateUnit)), 0);

				// CenterMeridian is held in decimal degrees and is converted to DMS for the
				// projection routine.
				MKitCoordinate temp = PrjAlgorithm.GetPlanENHWithL0(0,
						MKitCoorSysDef.Degree2DMS(PrjSys.CenterMeridian));
				Y = temp.dN;
				X = temp.dE;

				result[xIndex] = MKitCoorSysDef.METER2LENGTH(X,
						PrjSys.CoordinateUnit);
				result[yIndex] = MKitCoorSysDef.METER2LENGTH(Y,
						PrjSys.CoordinateUnit);

				count++;
				xIndex += 2;
				yIndex += 2;
			}
		}
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * 反投影
	 * 
	 * @param GeoSys
	 * @param PrjSys
	 * @param pPtBuff
	 * @return
	 */
	private static double[] UnProjection(double[] pPtBuff, int nPtSize,
			MKitGeoRefSystem PrjSys, MKitGeoRefSystem GeoSys) {
		double[] result = null;
		// As in Projection, the input is cloned, and unsupported zone types return it unchanged.
		result = pPtBuff.clone();

		MKitProjection PrjAlgorithm = new MKitProjection();

		PrjAlgorithm.SetDatumPara(GeoSys.LongHalfAxis,
				GeoSys.ReciprocalOfFlatRate);

		double X = 0, Y = 0;
		switch (PrjSys.PrjZoneType) {
		case 0: // PRJ_ZONETYPE_3ZONE
		{
			int count = 0;
			int xIndex = 0;
			int yIndex = 1;

			while (count < nPtSize) {
				X = pPtBuff[xIndex];
				Y = pPtBuff[yIndex];

				// Planar values are converted to metres first, and north (Y) is passed before east
				// (X).
				PrjAlgorithm.SetPlanENH3Zone(0,
						MKitCoorSysDef.LENGTH2METER(Y, PrjSys.CoordinateUnit),
						MKitCoorSysDef.LENGTH2METER(X, PrjSys.CoordinateUnit),
						0);
				MKitCoordinate mkcoord = PrjAlgorithm.GetBLHInDMS();
				Y = mkcoord.dB;
				X = mkcoord.dL;

				// The DMS output is converted to decimal degrees and then into the target angle
				// unit; for Second (1000), 30.5° becomes 30.5 * 3600000 / 1000 = 109800.
				result[xIndex] = MKitCoorSysDef.DEGREE2ANGLE(
						MKitCoorSysDef.DMS2Degree(X), GeoSys.CoordinateUnit);
				result[yIndex] = MKitCoorSysDef.DEGREE2ANGLE(
						MKitCoorSysDef.DMS2Degree(Y), GeoSys.CoordinateUnit);

				count++;
				xIndex += 2;
				yIndex += 2;
			}
		}
			break;
		case 1: // PRJ_ZONETYPE_6ZONE
		{
			int count = 0;
			int xIndex = 0;
			int yIndex = 1;

			while (count < nPtSize) {
				X = pPtBuff[xIndex];
				Y = pPtBuff[yIndex];

				PrjAlgorithm
						.SetPlanENH6Zone(
								0,
								MKitCoorSysDef.LENGTH2METER(Y,
										PrjSys.CoordinateUnit),
								MKitCoorSysDef.LENGTH2METER(X,
										PrjSys.CoordinateUnit), 0);
				MKitCoordinate mkcoord = PrjAlgorithm.GetBLHInDMS();
				Y = mkcoord.dB;
				X = mkcoord.dL;

				result[xIndex] = MKitCoorSysDef.DEGREE2ANGLE(
						MKitCoorSysDef.DMS2Degree(X), GeoSys.CoordinateUnit);
				result[yIndex] = MKitCoorSysDef.DEGREE2ANGLE(
						MKitCoorSysDef.DMS2Degree(Y), GeoSys.CoordinateUnit);

				count++;
				xIndex += 2;
				yIndex += 2;
			}
		}
			break;
		case 2: // PRJ_ZONETYPE_3ZONE_WITHL0
		{
			int count = 0;
			int xIndex = 0;
			int yIndex = 1;

			while (count < nPtSize) {
				X = pPtBuff[xIndex];
				Y = pPtBuff[yIndex];

				// The central meridian comes from the projected source system.
				PrjAlgorithm
						.SetPlanENHWithL0(
								0,
								MKitCoorSysDef
										.Degree2DMS(PrjSys.CenterMeridian),
								MKitCoorSysDef.LENGTH2METER(Y,
										PrjSys.CoordinateUnit),
								MKitCoorSysDef.LENGTH2METER(X,
										PrjSys.CoordinateUnit), 0);

				MKitCoordinate mkcoord = PrjAlgorithm.GetBLHInDMS();
				Y = mkcoord.dB;
				X = mkcoord.dL;

				result[xIndex] = MKitCoorSysDef.DEGREE2ANGLE(
						MKitCoorSysDef.DMS2Degree(X), GeoSys.CoordinateUnit);
				result[yIndex] = MKitCoorSysDef.DEGREE2ANGLE(
						MKitCoorSysDef.DMS2Degree(Y), GeoSys.CoordinateUnit);

				count++;
				xIndex += 2;
				yIndex += 2;
			}
		}
			break;
		default:
			break;
		}

		return result;
	}
}
