// Stands in for the TrueMap data server (HTTP index and resource services, cloud tile URLs) and the cloud's MongoDB server.
package com.qualelin.sample;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.bson.BSONObject;
import org.bson.BasicBSONDecoder;
import org.bson.BasicBSONEncoder;
import org.bson.BasicBSONObject;

import com.mongodb.BasicDBObject;
import com.mongodb.util.JSON;

/**
 * Serves an offline package directory on 127.0.0.1 (free ports, one for HTTP, one for MongoDB): stations, junctions
 * and cameras from truemap.db, images from the container files. The cloud database named 2 holds the DMI stations, the
 * one named 4 the panorama stations, as the DMI and 360 servers do. A plain socket server, since the JDK HttpServer
 * refuses the raw "|" in Coord=.
 */
public final class DataServer {

	/** Tolerance of the opposite-direction search, as ConfigureUtils.uturnTolerance. */
	private static final double UTURN = 0.0005;
	private static final Pattern TILE_URL = Pattern.compile("/[^/]+/(.+)-(\\d+)-(\\d+)\\.jpg");
	/** Opcodes of the MongoDB wire protocol. */
	private static final int OP_REPLY = 1, OP_QUERY = 2004, OP_KILL_CURSORS = 2007;

	private final File dir;
	private final Connection db;
	private final ServerSocket server;
	private final ServerSocket mongo;
	private final Thread thread;
	private final Thread mongoThread;
	/** The MongoDB driver's open connections, closed with the server. */
	private final Set<Socket> mongoClients = ConcurrentHashMap.newKeySet();
	private final Map<String, BasicDBObject> stations = new LinkedHashMap<>();
	private final List<BasicDBObject> cameras = new ArrayList<>();
	private final List<String[]> junctions = new ArrayList<>();

	public DataServer(File dir) throws IOException, SQLException {
		this.dir = dir;
		db = DriverManager.getConnection("jdbc:sqlite:" + new File(dir, "truemap.db").getAbsolutePath());
		ResultSet r = db.createStatement().executeQuery("select s.*, g.VID, g.VersionNum, g.ImgNOs from Truemap_station s"
				+ " join Truemap_segment g on s.SegmentGuid = g.Guid order by s.rowid");
		while (r.next()) {
			double lon = r.getLong("L") / 1e10, lat = r.getLong("B") / 1e10;
			// One document serves every reader: HTTP takes L as lat and B as lon, the cloud geo {L: lon, B: lat}.
			BasicDBObject d = new BasicDBObject("StationID", r.getString("Guid")).append("Guid", r.getString("Guid"))
					.append("X", r.getLong("X") / 1e10).append("Y", r.getLong("Y") / 1e10).append("L", lat).append("B", lon)
					.append("geo", new BasicDBObject("L", lon).append("B", lat)).append("H", r.getLong("H") / 1e10)
					.append("Yaw", r.getInt("Yaw") / 1000.0).append("Pitch", r.getInt("Pitch") / 1000.0)
					.append("Roll", r.getInt("Roll") / 1000.0).append("SegmentGuid", r.getString("SegmentGuid"))
					.append("SortIDX", r.getInt("SortIDX")).append("Direction", r.getInt("Direction"))
					.append("LinkGuid", r.getString("LinkGuid")).append("DataType", r.getInt("DataType"))
					.append("Extend", r.getString("Extend")).append("VID", r.getString("VID"))
					.append("Address", r.getString("RoadName")).append("RoadName", r.getString("RoadName"))
					.append("VersionNum", r.getInt("VersionNum")).append("ImgNOs", Integer.parseInt(r.getString("ImgNOs")))
					.append("Time", r.getString("Time"));
			String[][] flags = { { "MarkerNum", "HasMarkerNum", "HasMarker" }, { "History", "HasHistory" },
					{ "WideImg", "HasWideImg" }, { "NarrowImg", "HasNarrowImg" }, { "SinglePano", "HasSinglePano" },
					{ "SequencePano", "HasSequencePano" }, { "PortableImg", "HasPortableImg" },
					{ "ReverseImg", "HasReversImg", "HasReverseImg" } };
			for (String[] f : flags) {
				for (int i = 1; i < f.length; i++) {
					d.append(f[i], r.getInt(f[0]));
				}
			}
			stations.put(d.getString("Guid"), d);
		}
		r = db.createStatement().executeQuery("select * from Truemap_Camera");
		while (r.next()) {
			BasicDBObject c = new BasicDBObject("Mobile_Flag", r.getInt("MobileFlag"));
			for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) {
				c.append(r.getMetaData().getColumnName(i), r.getObject(i));
			}
			cameras.add(c);
		}
		r = db.createStatement().executeQuery("select SourceStationID, TargetStationID, Angle from Truemap_Junction");
		while (r.next()) {
			junctions.add(new String[] { r.getString(1), r.getString(2), r.getString(3) });
		}
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		mongo = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		thread = new Thread(() -> accept(server, this::serve), "DataServer");
		mongoThread = new Thread(() -> accept(mongo, this::serveMongo), "DataServer MongoDB");
		for (Thread t : new Thread[] { thread, mongoThread }) {
			t.setDaemon(true);
			t.start();
		}
	}

	/** The port of the HTTP services and the cloud tile URLs. */
	public int port() {
		return server.getLocalPort();
	}

	/** The port of the cloud database (MongoDB wire protocol). */
	public int mongoPort() {
		return mongo.getLocalPort();
	}

	/** Stops answering, waits for the loops to end and closes the driver's connections, so that later queries fail. */
	public void stop() throws IOException, InterruptedException, SQLException {
		server.close();
		mongo.close();
		thread.join();
		mongoThread.join();
		for (Socket s : mongoClients) {
			s.close();
		}
		db.close();
	}

	/** Accepts connections and answers each on a thread of its own, so that clients are served side by side. */
	private static void accept(ServerSocket server, Consumer<Socket> serve) {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread client = new Thread(() -> serve.accept(s), "DataServer client");
				client.setDaemon(true);
				client.start();
			} catch (IOException e) {
				// a closed server socket ends the loop
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(3000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String target = in.readLine().split(" ")[1];
			for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
			}
			byte[] body = answer(target);
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.1 " + (body == null ? "404 Not Found" : "200 OK") + "\r\nContent-Length: "
					+ (body == null ? 0 : body.length) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(body == null ? new byte[0] : body);
		} catch (Exception e) {
			// a broken request gets no answer
		}
	}

	/**
	 * One connection of the MongoDB driver (wire protocol, little-endian): each OP_QUERY gets an OP_REPLY with all its
	 * documents at once (cursor 0); OP_KILL_CURSORS needs no answer; any other operation ends the connection.
	 */
	private void serveMongo(Socket socket) {
		mongoClients.add(socket);
		try (Socket s = socket; DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()))) {
			for (ByteBuffer h = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN); !mongo.isClosed();) {
				in.readFully(h.array());
				byte[] body = new byte[h.getInt(0) - 16];
				in.readFully(body);
				if (h.getInt(12) == OP_KILL_CURSORS) {
					continue;
				} else if (h.getInt(12) != OP_QUERY) {
					return;
				}
				// flags, full collection name "db.collection", numberToSkip, numberToReturn, query {$query: ...} or bare
				int end = 4;
				while (body[end] != 0) {
					end++;
				}
				String ns = new String(body, 4, end - 4, StandardCharsets.UTF_8);
				// numberToSkip, the int just before this limit, is never read, so every answer
				// starts at the first match; a MongoDB server skips that many documents.
				int limit = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getInt(end + 5);
				BasicBSONObject query = (BasicBSONObject) new BasicBSONDecoder().readObject(new ByteArrayInputStream(body, end + 9, body.length - end - 9));
				if (query.containsField("$query")) {
					query = (BasicBSONObject) query.get("$query");
				}
				String db = ns.substring(0, ns.indexOf('.')), collection = ns.substring(ns.indexOf('.') + 1);
				List<? extends BSONObject> docs = collection.equals("$cmd") ? List.of(command(query))
						: find(db, collection, query, Math.abs(limit));
				// All matches go back in one reply with cursor id 0, so the driver never asks for
				// more; a MongoDB server sends a first batch of at most 101 documents by default
				// and a cursor for the rest.
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				// header (length set below, requestID, responseTo, opCode), responseFlags, cursorID, startingFrom, numberReturned
				reply.write(ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(0).putInt(h.getInt(4)).putInt(OP_REPLY)
						.putInt(0).putLong(0).putInt(0).putInt(docs.size()).array());
				for (BSONObject d : docs) {
					reply.write(new BasicBSONEncoder().encode(d));
				}
				byte[] r = reply.toByteArray();
				ByteBuffer.wrap(r).order(ByteOrder.LITTLE_ENDIAN).putInt(0, r.length);
				s.getOutputStream().write(r);
			}
		} catch (IOException e) {
			// the driver or stop() closed the connection
		} finally {
			mongoClients.remove(socket);
		}
	}

	/** A command on "db.$cmd": the handshake the driver asks for; any other (authenticate, ping, ...) just succeeds. */
	private static BasicDBObject command(BSONObject command) {
		BasicDBObject answer = new BasicDBObject();
		// Every command but the three named, authenticate included, answers ok 1 whatever its
		// arguments; a MongoDB server answers ok 0 to an unknown command or a failed login.
		switch (command.keySet().iterator().next().toLowerCase()) {
		case "ismaster":
			// wire version 2 (MongoDB 2.6), so that the driver sends legacy queries and MONGODB-CR authentication
			answer.append("ismaster", true).append("maxBsonObjectSize", 16777216).append("maxMessageSizeBytes", 48000000)
					.append("maxWireVersion", 2).append("minWireVersion", 0);
			break;
		case "getnonce":
			answer.append("nonce", Long.toHexString(System.nanoTime()));
			break;
		case "buildinfo":
			answer.append("version", "2.6.0").append("versionArray", List.of(2, 6, 0, 0));
			break;
		}
		return answer.append("ok", 1);
	}

	/** The body for a request target, or null for an unknown path (404). Missing images give an empty body. */
	private byte[] answer(String target) throws Exception {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> p = new HashMap<>();
		for (String kv : q < 0 ? new String[0] : target.substring(q + 1).split("&")) {
			p.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
		}
		BasicDBObject st = stations.get(p.get("StationID"));
		String json;
		switch (path.replaceAll("/$", "")) {
		case "/Image3DIndexService/GetStationByID":
			json = one(st);
			break;
		case "/Image3DIndexService/GetStationByCoord":
			json = one(nearest(num(p, "x"), num(p, "y"), num(p, "tolerance"), (int) num(p, "type")));
			break;
		case "/Image3DIndexService/GetStationNeighbor":
			json = one(st == null ? null : step(st, (int) num(p, "Neighbor")));
			break;
		case "/Image3DIndexService/GetStationSequence":
			json = list(segment(st).filter(d -> Math.abs(d.getInt("SortIDX") - st.getInt("SortIDX")) <= num(p, "step")));
			break;
		case "/Image3DIndexService/GetStationSameDirection":
			json = list(segment(st));
			break;
		case "/Image3DIndexService/GetStationOppositeDirection":
			json = list(Stream.ofNullable(st).map(this::opposite).filter(Objects::nonNull));
			break;
		case "/Image3DIndexService/GetStationJoints":
			json = JSON.serialize(new BasicDBObject("Status", "1").append("Junction", joints(p.get("StationID"), (int) num(p, "direction"))));
			break;
		case "/Image3DIndexService/IsExistStationByCoords":
			String[] c = p.get("Coord").split("\\|");
			List<String> exist = new ArrayList<>();
			for (int i = 0; i + 1 < c.length; i += 3) {
				exist.add(nearest(Double.parseDouble(c[i]), Double.parseDouble(c[i + 1]), num(p, "tolerance"), (int) num(p, "type")) == null ? "0" : "1");
			}
			json = JSON.serialize(new BasicDBObject("Status", "1").append("ExistInfo", String.join("|", exist)));
			break;
		case "/Image3DResourceService/GetMobileImageInfo":
			json = JSON.serialize(new BasicDBObject("Status", "1").append("Sizes", cameras));
			break;
		case "/Image3DResourceService/GetImageTile":
			return tile(p.get("ImageID"), (int) num(p, "zoom"), (int) num(p, "row"), (int) num(p, "col"));
		default:
			Matcher m = TILE_URL.matcher(path);
			if (m.matches()) {
				// Cloud tile numbers: DMI row*s+col with s = 2^zoom, at least 4; panorama ("X") quadrants of 3 rows by 2
				// columns at 0, 8, 16, 24.
				int n = Integer.parseInt(m.group(3)), k = n < 8 ? 0 : n < 16 ? 1 : n < 24 ? 2 : 3, r = n - 8 * k;
				int zoom = Integer.parseInt(m.group(2)), s = 1 << Math.max(2, zoom);
				boolean pano = m.group(1).split("-")[1].equals("X");
				return tile(m.group(1), zoom, pano ? k / 2 * 3 + r / 2 : n / s, pano ? k % 2 * 2 + r % 2 : n % s);
			} else {
				return null;
			}
		}
		return json.getBytes(StandardCharsets.UTF_8);
	}

	private static double num(Map<String, String> p, String key) {
		return Double.parseDouble(p.get(key));
	}

	/** Answer (a): one station with its previous and next station in the segment ("" when absent). */
	private String one(BasicDBObject st) {
		if (st == null) {
			return "{\"Status\":\"0\"}";
		}
		BasicDBObject prev = step(st, -1), next = step(st, 1);
		return JSON.serialize(new BasicDBObject("Status", "1").append("Station", new BasicDBObject(st)
				.append("Previous", prev == null ? "" : prev.getString("Guid")).append("Next", next == null ? "" : next.getString("Guid"))));
	}

	/** Answer (b): stations in the given order, or not found when there are none. */
	private static String list(Stream<BasicDBObject> found) {
		List<BasicDBObject> items = found.map(d -> new BasicDBObject("Station", d)).collect(Collectors.toList());
		return items.isEmpty() ? "{\"Status\":\"0\"}" : JSON.serialize(new BasicDBObject("Status", "1").append("StationItems", items));
	}

	/** The stations of the segment of st in SortIDX order (none for an unknown station). */
	private Stream<BasicDBObject> segment(BasicDBObject st) {
		return stations.values().stream().filter(d -> st != null && d.get("SegmentGuid").equals(st.get("SegmentGuid")))
				.sorted(Comparator.comparing(d -> d.getInt("SortIDX")));
	}

	private BasicDBObject step(BasicDBObject st, int n) {
		return segment(st).filter(d -> d.getInt("SortIDX") == st.getInt("SortIDX") + n).findFirst().orElse(null);
	}

	private static double dist2(BasicDBObject d, double x, double y) {
		return Math.pow(d.getDouble("X") - x, 2) + Math.pow(d.getDouble("Y") - y, 2);
	}

	/** The nearest station of a data type whose X and Y lie within the tolerance, as the offline search. */
	private BasicDBObject nearest(double x, double y, double tolerance, int type) {
		return stations.values().stream().filter(d -> d.getInt("DataType") == type && Math.abs(d.getDouble("X") - x) <= tolerance
				&& Math.abs(d.getDouble("Y") - y) <= tolerance).min(Comparator.comparing(d -> dist2(d, x, y))).orElse(null);
	}

	/** The offline U-turn rule: the nearest DMI station on the same link in the other direction; other types stay. */
	private BasicDBObject opposite(BasicDBObject st) {
		if (st.getInt("DataType") != 2) {
			return st;
		}
		return stations.values().stream().filter(d -> d.get("LinkGuid").equals(st.get("LinkGuid")) && d.get("DataType").equals(2)
				&& d.getInt("Direction") == 1 - st.getInt("Direction") && Math.abs(d.getDouble("X") - st.getDouble("X")) <= UTURN
				&& Math.abs(d.getDouble("Y") - st.getDouble("Y")) <= UTURN)
				.min(Comparator.comparing(d -> dist2(d, st.getDouble("X"), st.getDouble("Y")))).orElse(null);
	}

	/**
	 * Junctions of a station: direction 1 those leaving it, 0 those entering it. Each carries the joined station's
	 * coordinates and road, besides SourceStationID, TargetStationID and Angle.
	 */
	private List<BasicDBObject> joints(String id, int direction) {
		List<BasicDBObject> found = new ArrayList<>();
		for (String[] j : junctions) {
			if (j[1 - direction].equals(id) && stations.containsKey(j[direction])) {
				found.add(new BasicDBObject(stations.get(j[direction])).append("StationID", j[direction]).append("SourceStationID", j[0])
						.append("TargetStationID", j[1]).append("Angle", Double.parseDouble(j[2])));
			}
		}
		return found;
	}

	/**
	 * A cloud query on a collection of database db: equality, $in, and geo $near [lon, lat] with an optional
	 * $maxDistance, nearest first; limit 0 = all.
	 */
	private List<BasicDBObject> find(String db, String collection, BasicBSONObject query, int limit) {
		List<BasicDBObject> docs = collection.equals("Truemap_Camera") ? cameras : new ArrayList<>();
		if (collection.equals("Truemap_Station")) {
			stations.values().stream().filter(d -> d.get("DataType").toString().equals(db)).forEach(docs::add);
		} else if (collection.equals("Truemap_Junction")) {
			for (int direction = 0; direction < 2; direction++) {
				// A query by target asks for the source side (direction 0), any other for the target side.
				if ((direction == 0) == query.containsKey("TargetStationID")) {
					for (String[] j : junctions) {
						docs.addAll(joints(j[1 - direction], direction));
					}
				}
			}
		}
		BasicBSONObject near = query.get("geo") instanceof BasicBSONObject g && g.containsKey("$near") ? g : null;
		List<?> at = near == null ? List.of(0.0, 0.0) : (List<?>) near.get("$near");
		double x = ((Number) at.get(0)).doubleValue(), y = ((Number) at.get(1)).doubleValue();
		// Only $in and $near act as operators; any other operator document ($gt, $ne, ...) is
		// compared as a plain value, where a MongoDB server would evaluate it.
		return docs.stream().distinct().filter(d -> query.entrySet().stream().allMatch(c -> {
			Object v = d.get(c.getKey());
			if (c.getValue() instanceof BasicBSONObject w && w.containsKey("$in")) {
				return ((List<?>) w.get("$in")).stream().anyMatch(o -> same(v, o));
			}
			if (c.getValue() instanceof BasicBSONObject w && w.containsKey("$near")) {
				return !w.containsKey("$maxDistance") || Math.sqrt(dist2(d, x, y)) <= ((Number) w.get("$maxDistance")).doubleValue();
			}
			return same(v, c.getValue());
		})).sorted(Comparator.comparing(d -> near == null ? 0 : dist2(d, x, y))).limit(limit > 0 ? limit : Long.MAX_VALUE)
				.collect(Collectors.toList());
	}

	private static boolean same(Object a, Object b) {
		return a instanceof Number && b instanceof Number ? ((Number) a).doubleValue() == ((Number) b).doubleValue() : Objects.equals(a, b);
	}

	/**
	 * Tile (row, col) of an image at a zoom. A panorama ("X") tile is the container entry row*2^zoom+col of the level
	 * file; a DMI tile is cut, 256 pixels square, from the image scaled to its reported size times 1/2^(maxZoom-zoom),
	 * where maxZoom is the smallest m with 256*2^m >= that width. An empty body when there is none. Synchronized, as the
	 * client threads share one database connection.
	 */
	private synchronized byte[] tile(String id, int zoom, int row, int col) throws IOException, SQLException {
		boolean pano = id.split("-").length > 2 && id.split("-")[1].equals("X");
		byte[] img = null;
		try (PreparedStatement ps = db.prepareStatement("select OrginalOffSet, HDFFileName from TrueMap_HdfImageOffSet where ImageName=?")) {
			ps.setString(1, id);
			ResultSet r = ps.executeQuery();
			while (r.next()) {
				if (!pano || r.getString(2).split("_")[2].equals(String.valueOf(zoom))) {
					img = entry(new File(dir, r.getString(2)), r.getLong(1), pano ? (row << zoom) + col : 0);
				}
			}
		}
		if (img == null || pano) {
			return img == null ? new byte[0] : img;
		}
		BufferedImage src = ImageIO.read(new ByteArrayInputStream(img));
		// The size GetMobileImageInfo reports for the image's camera (Pixel), from which the library lays out its tiles;
		// the stitched image has no camera, so its own size.
		String[] f = id.split("-");
		int[] size = cameras.stream().filter(c -> c.get("VID").equals(f[0]) && c.get("CameraNo").equals(f[1]))
				.map(c -> Stream.of(c.getString("Pixel").split("\\*")).mapToInt(Integer::parseInt).toArray()).findFirst()
				.orElse(new int[] { src.getWidth(), src.getHeight() });
		int max = 0;
		while (256 << max < size[0]) {
			max++;
		}
		int w = (int) Math.ceil(size[0] * Math.pow(2, zoom - max)), h = (int) Math.ceil(size[1] * Math.pow(2, zoom - max));
		if (row < 0 || col < 0 || col * 256 >= w || row * 256 >= h) {
			return new byte[0];
		}
		BufferedImage cut = new BufferedImage(Math.min(256, w - col * 256), Math.min(256, h - row * 256), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = cut.createGraphics();
		g.drawImage(src, -col * 256, -row * 256, w, h, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(cut, "png", out);
		return out.toByteArray();
	}

	/** Entry n of the container record at start (offsets relative to the record), or null when there is none. */
	private static byte[] entry(File file, long start, int n) throws IOException {
		try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
			f.seek(start);
			if (n < 0 || n >= Integer.reverseBytes(f.readInt())) {
				return null;
			}
			ByteBuffer e = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
			f.seek(start + 4 + 12L * n);
			f.readFully(e.array());
			byte[] img = new byte[e.getInt(8)];
			f.seek(start + e.getLong(0));
			f.readFully(img);
			return img;
		}
	}
}
