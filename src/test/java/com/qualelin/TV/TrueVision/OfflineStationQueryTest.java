/*
 * Checks the static station queries against the known layout of the sample package: an eastbound
 * DMI row, a westbound DMI_BACK row and a PANO row of panorama stations. setUp creates a control
 * and runs ldTVInit before every test, since the static calls read the package it opened. The
 * package is built only once; the tests that change it undo the change before they assert.
 */
package com.qualelin.TV.TrueVision;

import static com.qualelin.sample.SamplePackage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.Manifest;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.OfflineImage.GetLocalImage;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.sample.SamplePackage;

/** The station statics of TrueVision on the offline sample package. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineStationQueryTest {

	/** The queries only read, and a test that changes the package puts it back, so one package serves every test. */
	private static File dir;

	@Before
	public void initOffline() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TrueVision trueVision = new TrueVision(activity);
		activity.setContentView(trueVision);
		// Built only on the first test and shared after that, as the field comment explains.
		if (dir == null) {
			dir = SamplePackage.build(Files.createTempDirectory("pkg").toFile());
		}
		trueVision.ldTVInit(DataTypeEnum.offLine_Type, dir.getAbsolutePath());
	}

	private static List<String> ids(List<StationInfo> stations) {
		List<String> ids = new ArrayList<>();
		for (StationInfo s : stations) {
			ids.add(s.getStationId());
		}
		return ids;
	}

	@Test
	public void stationByCoordPicksTheNearestOfTypeAndHeading() throws Exception {
		// A point 0.00003 east of DMI[1] is inside the 0.0001 tolerance. The station returned
		// carries its own coordinate, yaw 90 and address.
		StationInfo s = TrueVision.getStationByCoord(dmiLon(1) + 0.00003, ROAD_LAT, 0.0001);
		assertEquals(DMI[1], s.getStationId());
		assertEquals(dmiLon(1), s.getCoord().getLon(), 1e-9);
		assertEquals(ROAD_LAT, s.getCoord().getLat(), 1e-9);
		assertEquals(90, s.getYaw(), 1e-9);
		assertEquals("Road A", s.getAddress());
		// The last int argument picks the kind of station: 4 gives a panorama station here, and 2
		// a DMI one.
		assertEquals(PANO[1], TrueVision.getStationByCoord(dmiLon(2), ROAD_LAT, 0.0005, 4).getStationId());
		double between = ROAD_LAT + 0.00003;
		// The point lies between the two rows, so the yaw decides: 270 picks the westbound station
		// and 90 the eastbound one.
		assertEquals(DMI_BACK[2], TrueVision.getStationByCoord(dmiLon(2), between, 0.0002, 270.0, 2).getStationId());
		assertEquals(DMI[2], TrueVision.getStationByCoord(dmiLon(2), between, 0.0002, 90.0).getStationId());
		// When nothing is found, a StationInfo is still returned, but its station ID is null.
		assertNull(TrueVision.getStationByCoord(LON0 + 0.01, ROAD_LAT, 0.0001).getStationId());
	}

	@Test
	public void stationByIdOppositeAndJoints() throws Exception {
		StationInfo s = TrueVision.getStationByID(DMI_BACK[1]);
		assertEquals(backLon(1), s.getCoord().getLon(), 1e-9);
		assertEquals(270, s.getYaw(), 1e-9);
		// The station opposite DMI[1] is DMI_BACK[3], the same one the U-turn reaches.
		assertEquals(List.of(DMI_BACK[3]), ids(TrueVision.getStationOppositeDirection(DMI[1])));
		// DMI[2] links to PANO[1] with argument 1, and PANO[1] links back to DMI[2] with 0 and on
		// to PANO[3] with 1.
		assertEquals(List.of(PANO[1]), ids(TrueVision.getStationJoints(DMI[2], 1)));
		assertEquals(List.of(DMI[2]), ids(TrueVision.getStationJoints(PANO[1], 0)));
		assertEquals(List.of(PANO[3]), ids(TrueVision.getStationJoints(PANO[1], 1)));
		assertTrue(TrueVision.getStationJoints(DMI[0], 1).isEmpty());
		assertFalse(GetLocalImage.getStationOppositeDirection(new StationInfoEx(), "V1-0-nothing", 0.001));
	}

	@Test
	public void neighbourSequenceAndSameDirectionFollowTheSegmentAndLink() throws Exception {
		// The offset counts stations along the row: +2 from DMI[1] gives DMI[3], and -1 gives
		// DMI[0]; going past the end of the row gives null.
		assertEquals(DMI[3], TrueVision.getStationNeighbor(DMI[1], 2).getStationId());
		assertEquals(DMI[0], TrueVision.getStationNeighbor(DMI[1], -1).getStationId());
		assertNull(TrueVision.getStationNeighbor(DMI[4], 1));
		// Count 1 takes one station on each side; at the end of the row only the one before it
		// remains.
		assertEquals(List.of(DMI_BACK[1], DMI_BACK[2], DMI_BACK[3]), ids(TrueVision.getStationSequence(DMI_BACK[2], 1)));
		assertEquals(List.of(DMI_BACK[3], DMI_BACK[4]), ids(TrueVision.getStationSequence(DMI_BACK[4], 1)));
		// Every station of the row is returned, whichever station the query starts from.
		assertEquals(Arrays.asList(DMI), ids(TrueVision.getStationSameDirection(DMI[3])));
		assertEquals(Arrays.asList(PANO), ids(TrueVision.getStationSameDirection(PANO[0])));
		assertTrue(TrueVision.getStationSequence("V1-0-nothing", 1).isEmpty());
		// two steps back from the second station is clamped to the first, which stays the previous one
		ConfigureUtils.mJumpSize = 2;
		StationInfoEx jump = OffLDViewManager.getStationInfoExByStationId(DMI[1]);
		// Set back right after the call, so the assertions and later tests see a jump size of 1
		// again.
		ConfigureUtils.mJumpSize = 1;
		// With a jump of 2, index 1 minus 2 is -1, which is clamped to DMI[0]; the next station is
		// index 3, DMI[3].
		assertEquals(DMI[0], jump.getStationIdPre());
		assertEquals(DMI[3], jump.getStationIdNext());
	}

	@Test
	public void stationsByCoordsAnswerPerCoordinateAndByDistance() throws Exception {
		ArrayList<Coord> coords = new ArrayList<>(List.of(new Coord(dmiLon(3), ROAD_LAT), new Coord(LON0 + 0.01, ROAD_LAT)));
		// One answer per coordinate, 1 for found and 0 for not found; with type 4 neither
		// coordinate has a panorama station in reach.
		assertEquals(List.of(1, 0), TrueVision.IsExistStationsByCoords(coords, 0.00002, 2));
		assertEquals(List.of(0, 0), TrueVision.IsExistStationsByCoords(coords, 0.00002, 4));
		// A coordinate with no station gives a null entry, so the result keeps one entry per
		// input.
		assertEquals(Arrays.asList(DMI[3], null), ids(TrueVision.getStationsByCoords(coords, 0.00002, 2)));
		assertEquals(List.of(DMI[2], DMI_BACK[2], DMI[3]),
				ids(TrueVision.getStationsByOneCoords(new Coord(dmiLon(2) + 0.00002, ROAD_LAT), 0.00025, 3, 2)));
		assertEquals(List.of(PANO[0]), ids(TrueVision.getStationsByOneCoords(new Coord(panoLon(0), PANO_LAT), 0.0001, 5, 4)));
	}

	@Test
	public void containmentUsesTypeAndTolerance() {
		// With a tolerance given, each call answers only for its own kind of station.
		assertTrue(TrueVision.isContainmPanora(panoLon(0), PANO_LAT, 0.00005));
		assertFalse(TrueVision.isContainmPanora(dmiLon(0), ROAD_LAT, 0.00005));
		assertTrue(TrueVision.isContainldtv(dmiLon(0), ROAD_LAT, 0.00005));
		assertFalse(TrueVision.isContainldtv(panoLon(0), PANO_LAT, 0.00005));
		// The two-argument forms answer true at a station of the other kind too, and false far
		// from any station.
		assertTrue(TrueVision.isContainmPanora(dmiLon(0), ROAD_LAT));
		assertFalse(TrueVision.isContainmPanora(LON0 + 0.01, ROAD_LAT));
		assertTrue(TrueVision.isContainldtv(panoLon(0), PANO_LAT));
		assertFalse(TrueVision.isContainldtv(LON0 + 0.01, ROAD_LAT));
	}

	@Test
	public void idLookupsAndBitmapByImageId() throws Exception {
		assertEquals("1", TrueVision.getCameraIDByStationID(DMI[0]));
		assertEquals("5", TrueVision.getCameraIDByImageID(imageId(DMI[0], "5")));
		assertEquals(imageId(DMI[0], "3"), TrueVision.getImgIDByStationID(DMI[0], "3"));
		assertEquals(DMI[0], TrueVision.getStationIDByImageID(imageId(DMI[0], "A")));
		// The stitched image is three camera pictures wide.
		assertEquals(3 * DMI_W, TrueVision.getBmByImageID(imageId(DMI[0], "A")).getWidth());
		// no container file, no picture
		File hdf = new File(dir, DMI_FILE), moved = new File(dir, "moved.hdf");
		// The file is renamed back before the assertion, so the shared package stays whole even if
		// the check fails.
		assertTrue(hdf.renameTo(moved));
		Bitmap none = TrueVision.getBmByImageID(imageId(DMI[0], "5"));
		assertTrue(moved.renameTo(hdf));
		assertNull(none);
		// a calibration checked after the image was taken does not apply to it
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dir, "truemap.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Copies camera 5's row and gives the copy a new pair and a later check date; it is
		// removed again before the assertion.
		db.execSQL("insert into Truemap_Camera select * from Truemap_Camera where CameraNo='5'");
		db.execSQL("update Truemap_Camera set Pair='late', CheckDate='2018-01-01 00:00:00' where rowid=(select max(rowid) from Truemap_Camera)");
		String pair = TrueVision.getCameraInfoByImageID(imageId(DMI[1], "5")).getPair();
		db.execSQL("delete from Truemap_Camera where Pair='late'");
		db.close();
		// The image keeps the pair of the original calibration row.
		assertEquals("5-1", pair);
	}

	/** Station and calibration dates, which choose the camera layout, keep their own month. */
	@Test
	public void datesKeepTheirMonth() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Reads a station date through the manager; the pattern prints the month with MM, not
		// minutes.
		assertEquals("2017-03-05", day.format(LDViewManager.getDateByStaionID(DMI[0])));
		// A last day of a month parses to that same day, with no roll-over into the next month.
		assertEquals("2017-01-31", day.format(StringAnlaysis.getDateByString("2017-01-31 00:00:00")));
		assertEquals("2017-12-31", day.format(StringAnlaysis.getDateByStringConfig("20171231")));
	}
}
