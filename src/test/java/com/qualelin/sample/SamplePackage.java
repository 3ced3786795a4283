package com.qualelin.sample;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the small offline sample package that the tests, the data server and the example share:
 * truemap.db made from the schema truemap.sql, the image container files and truemapconfig.xml.
 * One vehicle V1 with cameras 5 (left), 1 (middle) and 3 (right); a road of DMI stations in both
 * directions on one link, joined at the east end; panorama stations with a junction; symbols, markers
 * and attributes.
 * Every image shows its number (see {@link #imageNumber}) on a colour of its own.
 */
public final class SamplePackage {

	public static final String VID = "V1";
	public static final String[] CAMERAS = { "5", "1", "3" };
	/** Image size of the DMI pictures (the calibration says 2448*2048, scales are fractions). */
	public static final int DMI_W = 320, DMI_H = 240;
	public static final double ROAD_LAT = 30.548, BACK_LAT = 30.54805, PANO_LAT = 30.5482;
	public static final double LON0 = 114.355, LON_STEP = 0.0001;
	public static final double H = 12.95;
	/** DMI stations heading east (Direction 0, segment SEG1), SortIDX 1..5 from west to east. */
	public static final String[] DMI = stationIds("2017030510100", 5);
	/** DMI stations heading west on the same link (Direction 1, segment SEG2), SortIDX 1..5 from east to west. */
	public static final String[] DMI_BACK = stationIds("2017030510200", 5);
	/** Panorama stations (DataType 4, segment SEG3) heading east; PANO[3] lies north of PANO[1] on SEG4. */
	public static final String[] PANO = stationIds("2017030510300", 4);
	public static final String LINK = "LINK1";
	public static final String[] SYMBOL_GUIDS = { "SYM-1", "SYM-2" };
	public static final String[] SYMBOL_NAMES = { "tree", "lamp" };
	public static final String[] SYMBOL_TAGS = { "plant", "street" };
	public static final String[] MARKER_GUIDS = { "MARK-1", "MARK-2" };
	public static final String DMI_FILE = "V1_dmi_0_img.hdf", PANO0_FILE = "V1_pano_0_img.hdf",
			PANO4_FILE = "V1_pano_4_img.hdf";

	private SamplePackage() {
	}

	private static String[] stationIds(String prefix, int n) {
		String[] ids = new String[n];
		for (int i = 0; i < n; i++) {
			// For example, stationIds("2017030510100", 5)[0] is "V1-0-20170305101001". The "-0-"
			// is the camera slot that imageId replaces.
			ids[i] = VID + "-0-" + prefix + (i + 1);
		}
		return ids;
	}

	/** The image ID of a station for a camera ("1".."9", "A" stitched, "X" panorama). */
	public static String imageId(String stationId, String camera) {
		// This relies on "-0-" occurring once. "V1-0-20170305101001" with camera "1" becomes
		// "V1-1-20170305101001".
		return stationId.replace("-0-", "-" + camera + "-");
	}

	public static double dmiLon(int i) {
		return LON0 + i * LON_STEP;
	}

	public static double backLon(int i) {
		// Index 0 sits at the east end beside DMI[4] and index 4 sits at LON0, so SortIDX runs
		// east to west.
		return LON0 + (DMI_BACK.length - 1 - i) * LON_STEP;
	}

	public static double panoLon(int i) {
		// PANO 0 to 2 lie two steps apart (LON0, +0.0002, +0.0004). PANO[3] shares PANO[1]'s
		// longitude and lies 0.0002 further north.
		return i == 3 ? panoLon(1) : LON0 + 2 * i * LON_STEP;
	}

	public static double panoLat(int i) {
		return i == 3 ? PANO_LAT + 0.0002 : PANO_LAT;
	}

	/**
	 * The number drawn on a DMI image: station s (0-based, DMI then DMI_BACK) and camera c (index
	 * in CAMERAS, 3 = stitched) give 10*s + c + 10. Panorama images (not computed here): station p
	 * shows 100 + p at level 0 and 200 + 100*p + 10*row + col on a level-4 tile.
	 */
	public static int imageNumber(String imageId) {
		// The camera is the second hyphen field. For example, DMI_BACK[1] with camera "3" gives s
		// = 5 + 1 = 6 and c = 2, so 10*6 + 2 + 10 = 72.
		String camera = imageId.split("-")[1];
		String station = imageId.replace("-" + camera + "-", "-0-");
		int s = indexOf(DMI, station);
		if (s < 0 && indexOf(DMI_BACK, station) >= 0) {
			s = DMI.length + indexOf(DMI_BACK, station);
		}
		int c = camera.equals("A") ? 3 : indexOf(CAMERAS, camera);
		return 10 * s + c + 10;
	}

	private static int indexOf(String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/** The colour an image is painted with; tests read a pixel back to tell which image is up. */
	public static Color colorOf(int number) {
		// Each channel stays within 30..229, away from the black digits. Number 10 gives (160,
		// 200, 140).
		return new Color((number * 53) % 200 + 30, (number * 97) % 200 + 30, (number * 31) % 200 + 30);
	}

	public static File build(File dir) throws IOException {
		dir.mkdirs();
		File db = new File(dir, "truemap.db");
		// Deleting first makes the schema always run on an empty file, so rows are never added to
		// an earlier build.
		db.delete();
		new org.sqlite.JDBC(); // registers the driver in this class loader: each Robolectric sandbox has its own
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath())) {
			try (Statement st = c.createStatement(); InputStream in = SamplePackage.class.getResourceAsStream("/truemap.sql")) {
				// Comment lines are dropped before splitting on ';', so a ';' inside a comment
				// does not cut a statement. Blank pieces, such as the one after the last ';', are
				// skipped.
				for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";")) {
					if (!sql.isBlank()) {
						st.execute(sql);
					}
				}
			}
			writeStations(c);
			writeImages(c, dir);
			writeCameras(c);
			writeSymbolsAndMarkers(c);
		} catch (SQLException e) {
			throw new IOException(e);
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, "truemapconfig.xml"))) {
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<configs><config><markerUISize>40</markerUISize>"
					+ "<uturnTolerance>0.0005</uturnTolerance></config></configs>\n").getBytes(StandardCharsets.UTF_8));
		}
		return dir;
	}

	private static long e10(double v) {
		// Coordinates are stored as integers scaled by 1e10 and rounded, not truncated. For
		// example, 114.355 becomes 1143550000000.
		return Math.round(v * 1e10);
	}

	private static void insert(Connection c, String sql, Object... values) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	private static void station(Connection c, String id, double lon, double lat, double yaw, String segment, int sort,
			int direction, int dataType, String road) throws SQLException {
		// The placeholder order must match the column order of Truemap_station. Yaw is stored in
		// thousandths, so 90 becomes 90000.
		insert(c, "insert into Truemap_station values (?,?,?,?,?,?,?,0,0,?,?,?,?,?,?,'',?,0,0,1,1,0,0,0,0)", id, e10(lon),
				e10(lat), e10(lon), e10(lat), e10(H), Math.round(yaw * 1000), "2017-03-05 10:10:10", segment, sort, LINK,
				direction, dataType, road);
	}

	private static void writeStations(Connection c) throws SQLException {
		for (String seg : new String[] { "SEG1", "SEG2", "SEG3", "SEG4" }) {
			insert(c, "insert into Truemap_segment values (?,?,1,'513')", seg, VID);
		}
		for (int i = 0; i < DMI.length; i++) {
			station(c, DMI[i], dmiLon(i), ROAD_LAT, 90, "SEG1", i + 1, 0, 2, "Road A");
			station(c, DMI_BACK[i], backLon(i), BACK_LAT, 270, "SEG2", i + 1, 1, 2, "Road A");
		}
		for (int i = 0; i < PANO.length; i++) {
			// PANO[3] heads north (yaw 0) alone on SEG4 and Road B. The others head east on SEG3.
			station(c, PANO[i], panoLon(i), panoLat(i), i == 3 ? 0 : 90, i == 3 ? "SEG4" : "SEG3", i == 3 ? 1 : i + 1, 0, 4,
					i == 3 ? "Road B" : "Road A");
		}
		insert(c, "insert into Truemap_Junction values (?,?,0)", PANO[1], PANO[3]);
		// DMI[2] and PANO[1] share a longitude, so this joins the road to the panoramas.
		insert(c, "insert into Truemap_Junction values (?,?,0)", DMI[2], PANO[1]);
		// At the east end, the eastbound DMI[4] joins the westbound DMI_BACK[0] at the same
		// longitude.
		insert(c, "insert into Truemap_Junction values (?,?,270)", DMI[4], DMI_BACK[0]);
	}

	/** A picture of the given size in the number's colour with the number drawn in black. */
	public static byte[] picture(int number, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(colorOf(number));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.BLACK);
		String digits = String.valueOf(number);
		// Digit height is a third of the image, digit width half of that, and stroke at least 2
		// px. A 320*240 image gives 80, 40 and 10, with digits 60 px apart starting at x = 40.
		int dh = h / 3, dw = dh / 2, t = Math.max(2, dh / 8);
		for (int d = 0; d < digits.length(); d++) {
			drawDigit(g, digits.charAt(d) - '0', w / 8 + d * (dw + 2 * t), h / 8, dw, dh, t);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * Indexed by digit. Bit i of an entry selects rectangle r[i] in drawDigit.
	 */
	private static final int[] SEGMENTS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };

	private static void drawDigit(Graphics2D g, int digit, int x, int y, int w, int h, int t) {
		int m = SEGMENTS[digit];
		// The rectangles are in bit order: top, upper right, lower right, bottom, lower left,
		// upper left, middle.
		int[][] r = { { x, y, w, t }, { x + w - t, y, t, h / 2 }, { x + w - t, y + h / 2, t, h / 2 }, { x, y + h - t, w, t },
				{ x, y + h / 2, t, h / 2 }, { x, y, t, h / 2 }, { x, y + h / 2 - t / 2, w, t } };
		for (int i = 0; i < 7; i++) {
			if ((m & (1 << i)) != 0) {
				g.fillRect(r[i][0], r[i][1], r[i][2], r[i][3]);
			}
		}
	}

	/** Container files: records of an int32 LE count, entries (int64 LE offset, int32 LE size), then the images. */
	private static final class Container {
		final ByteArrayOutputStream data = new ByteArrayOutputStream();

		/**
		 * Entry offsets count from the record start, and the returned start is the record's
		 * position in the file. A null image gets offset 0, size 0 and no bytes. One 1000-byte
		 * image gives a 16-byte head, offset 16 and a 1016-byte record.
		 */
		int record(byte[][] images) throws IOException {
			int start = data.size();
			ByteBuffer head = ByteBuffer.allocate(4 + 12 * images.length).order(ByteOrder.LITTLE_ENDIAN);
			head.putInt(images.length);
			long offset = head.capacity();
			for (byte[] img : images) {
				head.putLong(img == null ? 0 : offset).putInt(img == null ? 0 : img.length);
				offset += img == null ? 0 : img.length;
			}
			data.write(head.array());
			for (byte[] img : images) {
				if (img != null) {
					data.write(img);
				}
			}
			return start;
		}

		void save(File file) throws IOException {
			try (FileOutputStream out = new FileOutputStream(file)) {
				data.writeTo(out);
			}
		}
	}

	private static void writeImages(Connection c, File dir) throws IOException, SQLException {
		Container dmi = new Container();
		List<String> stations = new ArrayList<>(List.of(DMI));
		stations.addAll(List.of(DMI_BACK));
		for (String station : stations) {
			for (String camera : new String[] { "5", "1", "3", "A" }) {
				String id = imageId(station, camera);
				// The stitched image "A" is three cameras wide: 960 px.
				int w = camera.equals("A") ? 3 * DMI_W : DMI_W;
				offset(c, id, dmi.record(new byte[][] { picture(imageNumber(id), w, DMI_H) }), DMI_FILE);
			}
		}
		dmi.save(new File(dir, DMI_FILE));
		Container zero = new Container(), tiles = new Container();
		for (int p = 0; p < PANO.length; p++) {
			String id = imageId(PANO[p], "X");
			// Level 0: one 256*256 tile whose top half holds the 160*80 panorama.
			offset(c, id, zero.record(new byte[][] { picture(100 + p, 256, 256) }), PANO0_FILE);
			// Level 4: rows 0-4, columns 0-9, entry row*16 + col.
			byte[][] level4 = new byte[74][];
			for (int row = 0; row < 5; row++) {
				for (int col = 0; col < 10; col++) {
					// For example, p = 1, row 2, column 3 shows 200 + 100 + 20 + 3 = 323.
					level4[row * 16 + col] = picture(200 + 100 * p + 10 * row + col, 256, 256);
				}
			}
			offset(c, id, tiles.record(level4), PANO4_FILE);
			// The single panorama of the station: <dir>/<id>/<id>.jpg.
			new File(dir, id).mkdirs();
			Files.write(new File(dir, id + "/" + id + ".jpg").toPath(), picture(100 + p, 512, 256));
		}
		zero.save(new File(dir, PANO0_FILE));
		tiles.save(new File(dir, PANO4_FILE));
	}

	/**
	 * The offset is an int, so each container file must stay below 2^31 bytes.
	 */
	private static void offset(Connection c, String imageId, int offset, String file) throws SQLException {
		insert(c, "insert into TrueMap_HdfImageOffSet values (?,?,?)", imageId, offset, file);
	}

	private static void writeCameras(Connection c) throws SQLException {
		String[] pairs = { "5-1", "1-3", "3-1" };
		double[] ax = { -0.8, 0, 0.8 };
		double[] ayaw = { -0.3, 0, 0.3 }; // mount yaw: 0 ahead, clockwise like the heading
		// The left camera gets -0.8 and -0.3, the right one +0.8 and +0.3, and the middle one
		// zero.
		for (int i = 0; i < CAMERAS.length; i++) {
			insert(c, "insert into Truemap_Camera values (?,?,?,'2017-01-01 00:00:00','2448*2048',2448,2048,60,80,100,"
					+ "1400,1224,1024,1,1,1,0,0,0,0,0,0,0,?,0.8,-0.06,?,0,0,0,0,0,0,0,0,0)", VID, CAMERAS[i], pairs[i], ax[i],
					ayaw[i]);
		}
	}

	/**
	 * This is 28 bytes, little-endian: an int32 1 followed by three doubles.
	 */
	private static byte[] shape(double x, double y, double z) {
		return ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(x).putDouble(y).putDouble(z)
				.array();
	}

	private static void writeSymbolsAndMarkers(Connection c) throws SQLException, IOException {
		for (int i = 0; i < SYMBOL_GUIDS.length; i++) {
			byte[] png = picture(i + 1, 24, 24);
			// The PNG is stored after 4 leading zero bytes.
			byte[] blob = new byte[png.length + 4];
			System.arraycopy(png, 0, blob, 4, png.length);
			insert(c, "insert into TrueMap_Symbol values (?,?,?,?)", SYMBOL_GUIDS[i], SYMBOL_NAMES[i], SYMBOL_TAGS[i], blob);
		}
		for (int i = 0; i < MARKER_GUIDS.length; i++) {
			// Each marker lies 0.00002 east and 0.00003 north of DMI station i, and belongs to
			// that station's middle-camera image.
			double lon = dmiLon(i) + 0.00002, lat = ROAD_LAT + 0.00003;
			insert(c, "insert into TrueMap_Marker values (?,?,?,?,2,?,?,?,?,?,?,?,?,?)", MARKER_GUIDS[i],
					SYMBOL_NAMES[i] + "-" + (i + 1), imageId(DMI[i], "1"), SYMBOL_TAGS[i], shape(0.5, 0.5, 0),
					shape(lon, lat, H), SYMBOL_GUIDS[i], e10(lon), e10(lat), H, e10(lon), e10(lat), e10(H));
		}
		insert(c, "insert into TrueMap_Marker_Attribute values (?,?,?,1)", MARKER_GUIDS[0], "height", "12");
		insert(c, "insert into TrueMap_Marker_Attribute values (?,?,?,1)", MARKER_GUIDS[0], "kind", "oak");
		insert(c, "insert into TrueMap_Marker_Attribute values (?,?,?,1)", MARKER_GUIDS[1], "height", "5");
	}
}
