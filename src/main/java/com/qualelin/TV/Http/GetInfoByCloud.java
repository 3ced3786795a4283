/*
 * Reads station, junction and camera records from a MongoDB server and fetches image tiles over
 * HTTP, for either of two data modes. Most query methods call openCloud, which sets the shared
 * static cur_data from the static mode. They then query a collection, turn each document's
 * toString text into objects through StringAnlaysis, and close the client. The coordinate methods
 * that take a type argument build their own client from the matching configuration, so they change
 * neither mode nor cur_data. GetImageTileByImageID reads cur_data, so openCloud must have run
 * first in the same mode.
 */
package com.qualelin.TV.Http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.Mongo;
import com.mongodb.MongoException;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.ConfigureData;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.StringAnlaysis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.bson.BSONObject;

public class GetInfoByCloud {

	/**
	 * Collection names in the station database; of these, only the station, junction and camera
	 * collections are queried in this class.
	 */
	public final static String Table_Truemap_station = "Truemap_Station";
	public final static String Table_truemap_segment = "Truemap_segment";
	public final static String Table_Truemap_Junction = "Truemap_Junction";
	public final static String Table_TrueMap_HdfImageOffSet = "TrueMap_HdfImageOffSet";
	public final static String Table_TrueMap_Symbol = "TrueMap_Symbol";
	public final static String Table_TrueMap_Marker = "TrueMap_Marker";
	public final static String Table_TrueMap_Marker_Attribute = "TrueMap_Marker_Attribute";
	public final static String Table_Truemap_Camera = "Truemap_Camera";
	
	/**
	 * Mode codes. mode selects the configuration that openCloud loads and the tile numbering that
	 * returnNumber uses; the same codes serve as the type argument of the coordinate methods.
	 */
	public static int MODE_DMI = 2;
	public static int MODE_360 = 4;
	public static int mode = MODE_DMI;
	
	/**
	 * Stays null until the first openCloud call, so GetImageTileByImageID and any cur_data getter
	 * must not run before it.
	 */
	public static ConfigureData cur_data = null;

	/**
	 * Picks the connection settings for the current mode and stores them in cur_data, which the
	 * query and tile methods read afterwards. If mode is neither value, cur_data keeps whatever it
	 * held before. A client that cannot be made is reported as connectErr; the driver connects only
	 * when a query runs, so a server that cannot be reached fails in that query.
	 */
	public static Mongo openCloud() throws TrueMapException {		
		Mongo cloud = null;

		try {
			if (mode == MODE_DMI) 
				cur_data = ConfigureUtils.configure_DMI;
			else if (mode == MODE_360)
				cur_data = ConfigureUtils.configure_360;
			cloud = new Mongo(cur_data.getiPAddress(), cur_data.getStation_Port());
		} catch (UnknownHostException e) {
			TrueMapException.throwConnectErr();
		} catch (MongoException e) {
			TrueMapException.throwConnectErr();
		}
		// cloud is non-null whenever this line is reached, because both catch branches throw.
		return cloud;
	}
	
	public static void closeCloud(Mongo cloud) {
		cloud.close();
	}

	/**
	 * Looks up the station whose Guid equals stationId, then fills in its previous and next
	 * station IDs through getStationPreNext on the same connection. An unknown ID leaves
	 * stationInfoEx null, so the first call on it inside getStationPreNext lands in that method's
	 * catch, and the caller sees connectTimeOut.
	 */
	public static StationInfoEx getStationByStationId(String stationId) throws TrueMapException {
		Mongo cloud = openCloud();
		DB db = cloud.getDB(cur_data.getStation_Db());
		StationInfoEx stationInfoEx = null;
		try {
			DBCollection collection = db.getCollection(Table_Truemap_station);
			DBObject query = new BasicDBObject();
			query.put("Guid", stationId);
			// With a limit of 1 the loop body runs at most once.
			int limitNum = 1;
			DBCursor cur = collection.find(query).limit(limitNum);
			String returnMsg = "";
			while (cur.hasNext()) {
				returnMsg = cur.next().toString();
				stationInfoEx = StringAnlaysis.analysisStationJsonCloud(returnMsg);
			}

		} catch (Exception ex) {
			// The connection is closed before the throw, because the helper always throws and the
			// finally below is never reached on this path.
			closeCloud(cloud);
			TrueMapException.throwConnectTimeOut();
		}

		try {
			stationInfoEx = getStationPreNext(stationInfoEx, cloud, db);
		} finally {
			closeCloud(cloud);
		}
		return stationInfoEx;
	}
	
	/**
	 * Fills stationIdPre and stationIdNext of the given station from stations on the same segment
	 * whose SortIDX is one lower or one higher. It uses a connection that the caller owns and
	 * closes. Example: SortIDX 7 queries SortIDX in [6, 8]; the record with 6 becomes the previous
	 * and the record with 8 the next. A missing neighbour leaves that field as it was. The same
	 * object is returned, and any failure, including a null station, is reported as
	 * connectTimeOut.
	 */
	public static StationInfoEx getStationPreNext(StationInfoEx curtationInfoEx,Mongo cloud,DB db) throws TrueMapException {
		
		try {

			String segmentGuid = curtationInfoEx.getSegmentGuid();
			int sortIdx = curtationInfoEx.getSortIDX();

			DBCollection collection = db.getCollection(Table_Truemap_station);
			DBObject query = new BasicDBObject();
			query.put("SegmentGuid", segmentGuid);

			BasicDBList values = new BasicDBList();
			values.add(sortIdx - 1);
			values.add(sortIdx + 1);
			BasicDBObject in = new BasicDBObject("$in", values);
			query.put("SortIDX", in);

			DBCursor cur = collection.find(query);
			String returnMsg = "";
			while (cur.hasNext()) {
				returnMsg = cur.next().toString();
				StationInfoEx tempStationInfoEx = StringAnlaysis.analysisStationJsonCloud(returnMsg);
				String tempStationID = tempStationInfoEx.getStationId();
				
				// If several records share a SortIDX, the last one the cursor returns wins.
				if (tempStationInfoEx.getSortIDX() == sortIdx -1) {					
					curtationInfoEx.setStationIdPre(tempStationID);
				}
				else if (tempStationInfoEx.getSortIDX() == sortIdx + 1) {
					curtationInfoEx.setStationIdNext(tempStationID);
				}
			}
		

		} catch (Exception ex) {
			TrueMapException.throwConnectTimeOut();
		}
		
		return curtationInfoEx;
	}

	/**
	 * Returns the neighbour records themselves in cursor order, without marking which is previous
	 * or next, so a caller must compare their SortIDX against sortIdx to tell them apart.
	 */
	public static ArrayList<StationInfoEx> getStationPreNext(String segmentGuid, int sortIdx) throws TrueMapException {
		ArrayList<StationInfoEx> stationInfoExList = new ArrayList<StationInfoEx>();

		Mongo cloud = openCloud();
		DB db = cloud.getDB(cur_data.getStation_Db());
		try {

			DBCollection collection = db.getCollection(Table_Truemap_station);
			DBObject query = new BasicDBObject();
			query.put("SegmentGuid", segmentGuid);

			BasicDBList values = new BasicDBList();
			values.add(sortIdx - 1);
			values.add(sortIdx + 1);
			BasicDBObject in = new BasicDBObject("$in", values);
			query.put("SortIDX", in);

			DBCursor cur = collection.find(query);
			String returnMsg = "";
			while (cur.hasNext()) {
				returnMsg = cur.next().toString();
				StationInfoEx stationInfoEx = StringAnlaysis.analysisStationJsonCloud(returnMsg);
				stationInfoExList.add(stationInfoEx);
			}

		} catch (Exception ex) {
			closeCloud(cloud);
			TrueMapException.throwConnectTimeOut();
		}

		// On success the connection is closed here; on failure it was already closed in the catch.
		closeCloud(cloud);
		return stationInfoExList;
	}

	public static Bitmap GetImageTileByImageID(String imageID, int zoom, int row, int col) throws TrueMapException {
		int number = returnNumber(row, col, zoom);

		String httppre = "http://";
		String urlHttp = httppre + cur_data.getiPAddress() + ":" + cur_data.getTile_Port() + "/" + cur_data.getTile_Dir() + "/" + imageID + "-" + zoom + "-" + number
				+ ".jpg";

		return resultBitmapData(urlHttp);
	}

	/**
	 * 
	 * @length row为每一排的第几个，col为那一排
	 * @return 影像块的序号
	 */
	public static int returnNumber(int row, int col, int zoom) {
		// number stays 0 for any position outside the grid, and when mode matches neither code.
		int number = 0;

		// In 360 mode zoom is ignored. Each block of three rows and two columns gets its own run
		// of six numbers, with runs starting at 0, 8, 16 and 24. Rows 0 to 2 with cols 0 to 1 give
		// 0 to 5, and with cols 2 to 3 give 8 to 13; row 1, col 2 gives 6 + 2 + 2 = 10. Rows 3 to
		// 5 give 16 to 21 and 24 to 29.
		if (mode == MODE_360)
		{
			if ((col == 0 || col == 1) && (row == 0|| row == 1 || row == 2)) {
				number = 2 * row + col;
			} else if ((col == 2 || col == 3) && (row == 0|| row == 1 || row == 2)) {
				number = 6 + 2 * row + col;
			} else if ((col == 0 || col == 1) && (row == 3 || row == 4 || row == 5)) {
				number = 10 + 2 * row + col;
			} else if ((col == 2 || col == 3) && (row == 3 || row == 4 || row == 5)) {
				number = 16 + 2 * row + col;
			}
		} else if (mode == MODE_DMI) {
			// DMI mode numbers tiles 2^zoom per row, at least four, so row 2 and col 3 give
			// 4*2 + 3 = 11 up to zoom 2 and 8*2 + 3 = 19 at zoom 3.
			number = (row << Math.max(2, zoom)) + col;
		}

		return number;
	}

	/**
	 * Returns the station nearest the given point, found by a $near query on the geo field, with
	 * its neighbours filled in by getStationPreNext on the same connection. The client
	 * authenticates on the database before querying.
	 */
	public static StationInfoEx getStationByCoord(double longitude, double latitude, double tolerance, int dateType) throws TrueMapException {

		Mongo cloud = openCloud();
		DB db = cloud.getDB(cur_data.getStation_Db());
		char[] pwd_char = "YOUR_DB_PASSWORD".toCharArray();
		db.authenticate("example_user", pwd_char);

		StationInfoEx stationInfoEx = new StationInfoEx();

		try {

			DBCollection collection = db.getCollection(Table_Truemap_station);
			double[] lonLat = { longitude, latitude };
			// $near returns matches nearest first, so limit(1) keeps only the closest; MongoDB
			// requires a geospatial index on geo for this operator.
			DBObject meta = new BasicDBObject("$near", lonLat);

			DBCursor dbCursor = collection.find(new BasicDBObject("geo", meta)).limit(1);
			String returnMsg = "";
			while (dbCursor.hasNext()) {
				returnMsg = dbCursor.next().toString();
				stationInfoEx = StringAnlaysis.analysisStationJsonCloud(returnMsg);
			}

		} catch (Exception ex) {
			closeCloud(cloud);
			TrueMapException.throwConnectTimeOut();
		}

		try {
			stationInfoEx = getStationPreNext(stationInfoEx, cloud, db);
		} finally {
			closeCloud(cloud);
		}
		return stationInfoEx;
	}

	/**
	 * Returns the station nearest to the given one on the same link, of the same data type, in the
	 * other direction, within ConfigureUtils.uturnTolerance (the offline rule), with its neighbours
	 * filled in. The list is empty when there is none.
	 */
	public static ArrayList<StationInfoEx> getStationOppositeDirection(String stationID) throws TrueMapException {
		// getStationByStationId opens and closes its own connection, so openCloud runs twice in
		// this method.
		StationInfoEx stationInfoEx = getStationByStationId(stationID);
		ArrayList<StationInfoEx> stationInfoExList = new ArrayList<StationInfoEx>();
		Mongo cloud = openCloud();
		DB db = cloud.getDB(cur_data.getStation_Db());
		try {
			DBObject query = new BasicDBObject();
			query.put("LinkGuid", stationInfoEx.getLinkGuid());
			query.put("DataType", stationInfoEx.getDataType());
			// Direction is taken as 0 or 1, so 1 - d flips it: 1 becomes 0 and 0 becomes 1.
			query.put("Direction", 1 - stationInfoEx.getDirection());
			DBObject near = new BasicDBObject("$near", new double[] { stationInfoEx.getLon(), stationInfoEx.getLat() });
			// $maxDistance sits in the same object as $near, the form that a legacy
			// coordinate-pair query takes.
			near.put("$maxDistance", ConfigureUtils.uturnTolerance);
			query.put("geo", near);
			DBCursor cur = db.getCollection(Table_Truemap_station).find(query).limit(1);
			while (cur.hasNext()) {
				stationInfoExList.add(getStationPreNext(StringAnlaysis.analysisStationJsonCloud(cur.next().toString()), cloud, db));
			}
		} catch (Exception ex) {
			closeCloud(cloud);
			TrueMapException.throwConnectTimeOut();
		}
		closeCloud(cloud);
		return stationInfoExList;
	}

	/**
	 * Loads every station on the given station's segment and links each one in memory to the
	 * stations whose SortIDX is one lower and one higher. getStationByStationId runs inside the
	 * try, so any TrueMapException it raises is re-reported as connectTimeOut.
	 */
	public static ArrayList<StationInfoEx> getStationSequence(String stationID, int distance) throws TrueMapException {

		Mongo cloud = openCloud();
		DB db = cloud.getDB(cur_data.getStation_Db());

		ArrayList<StationInfoEx> sequenceStations = new ArrayList<StationInfoEx>();

		try {

			StationInfoEx stationInfoEx = getStationByStationId(stationID);
			String segmentGuid = stationInfoEx.getSegmentGuid();

			DBCollection collection = db.getCollection(Table_Truemap_station);
			DBObject query = new BasicDBObject();
			query.put("SegmentGuid", segmentGuid);
			DBCursor dbCursor = collection.find(query);
			String returnMsg = "";
			while (dbCursor.hasNext()) {
				returnMsg = dbCursor.next().toString();
				StationInfoEx oneStationInfoEx = StringAnlaysis.analysisStationJsonCloud(returnMsg);
				sequenceStations.add(oneStationInfoEx);
			}

		} catch (Exception ex) {
			closeCloud(cloud);
			TrueMapException.throwConnectTimeOut();
		}

		int oneSortIndex;
		int size = sequenceStations.size();
		// Each station is compared with every other station, so the cost is quadratic in segment
		// size. Example: a station with SortIDX 4 takes its previous ID from the one with 3 and
		// its next ID from the one with 5. The list keeps cursor order and is not sorted.
		for (int i = 0; i < size; i++) {
			StationInfoEx oneStation = sequenceStations.get(i);
			oneSortIndex = oneStation.getSortIDX();

			for (int j = 0; j < size; j++) {
				StationInfoEx tempStation = sequenceStations.get(j);
				String tempStationID = tempStation.getStationId();
				int tempSortIndex = tempStation.getSortIDX();
				if (oneSortIndex == tempSortIndex + 1) {
					oneStation.setStationIdPre(tempStationID);
				} else if (oneSortIndex == tempSortIndex - 1) {
					oneStation.setStationIdNext(tempStationID);
				}
			}
		}

		closeCloud(cloud);

		return sequenceStations;
	}

	/**
	 * Returns one flag per input coordinate, in input order: 1 if any station lies within
	 * tolerance of it, 0 if none does. A type other than the two mode codes leaves tempDB null,
	 * and the resulting exception is reported as connectTimeOut.
	 */
	public static ArrayList<Integer> IsExistStationsByCoords(ArrayList<Coord> coords, double tolerance, int type) throws TrueMapException {

		ArrayList<Integer> integers = new ArrayList<Integer>();

		try {

			Mongo tempcloud = null;
			DB tempDB = null;

			if (MODE_DMI == type) {
				tempcloud = new Mongo(ConfigureUtils.configure_DMI.getiPAddress(), ConfigureUtils.configure_DMI.getStation_Port());
				tempDB = tempcloud.getDB(ConfigureUtils.configure_DMI.getStation_Db());
			} else if (MODE_360 == type) {
				tempcloud = new Mongo(ConfigureUtils.configure_360.getiPAddress(), ConfigureUtils.configure_360.getStation_Port());
				tempDB = tempcloud.getDB(ConfigureUtils.configure_360.getStation_Db());
			}

			int size = coords.size();
			for (int i = 0; i < size; i++) {
				Coord coord = coords.get(i);
				int integer = 0;

				DBCollection collection = tempDB.getCollection(Table_Truemap_station);

				double[] lonLat = { coord.getLon(), coord.getLat() };

				// query: { geo : { $near : [lon, lat], $maxDistance : tolerance } }
				DBObject near = new BasicDBObject();
				BSONObject nearObj = new BasicDBObject("$near", lonLat);
				near.putAll(nearObj);
				BSONObject tolerObj = new BasicDBObject("$maxDistance", tolerance);
				near.putAll(tolerObj);

				DBCursor dbCursor = collection.find(new BasicDBObject("geo", near)).limit(1);

				// Only presence matters here, so the document itself is never read.
				if (dbCursor.hasNext()) {
					integer = 1;
				}
				integers.add(integer);
			}

			tempcloud.close();

		} catch (Exception ex) {
			TrueMapException.throwConnectTimeOut();
		}

		return integers;

	}

	/**
	 * Returns up to count stations within tolerance of one point, nearest first, from the database
	 * for type, without filling neighbour IDs. An empty list means no station is in range.
	 */
	public static ArrayList<StationInfoEx> getStationsByOneCoords(Coord coord, double tolerance, int type, int count) throws TrueMapException {

		ArrayList<StationInfoEx> stationInfoExs = new ArrayList<StationInfoEx>();

		try {

			Mongo tempcloud = null;
			DB tempDB = null;

			if (MODE_DMI == type) {
				tempcloud = new Mongo(ConfigureUtils.configure_DMI.getiPAddress(), ConfigureUtils.configure_DMI.getStation_Port());
				tempDB = tempcloud.getDB(ConfigureUtils.configure_DMI.getStation_Db());
			} else if (MODE_360 == type) {
				tempcloud = new Mongo(ConfigureUtils.configure_360.getiPAddress(), ConfigureUtils.configure_360.getStation_Port());
				tempDB = tempcloud.getDB(ConfigureUtils.configure_360.getStation_Db());
			}

			DBCollection collection = tempDB.getCollection(Table_Truemap_station);

			double[] lonLat = { coord.getLon(), coord.getLat() };

			// query: { geo : { $near : [lon, lat], $maxDistance : tolerance } }
			DBObject near = new BasicDBObject();
			BSONObject nearObj = new BasicDBObject("$near", lonLat);
			near.putAll(nearObj);
			BSONObject tolerObj = new BasicDBObject("$maxDistance", tolerance);
			near.putAll(tolerObj);

			// MongoDB treats a limit of 0 as no limit, so count 0 returns every station in range.
			DBCursor dbCursor = collection.find(new BasicDBObject("geo", near)).limit(count);

			String returnMsg = "";
			StationInfoEx stationInfoEx = new StationInfoEx();
			while (dbCursor.hasNext()) {
				returnMsg = dbCursor.next().toString();
				stationInfoEx = StringAnlaysis.analysisStationJsonCloud(returnMsg);
				stationInfoExs.add(stationInfoEx);
			}

			tempcloud.close();

		} catch (Exception ex) {
			TrueMapException.throwConnectTimeOut();
		}

		return stationInfoExs;

	}

	/**
	 * Returns one station per coordinate, in input order, so on success the list size equals
	 * coords.size().
	 */
	public static ArrayList<StationInfoEx> getStationsByCoords(ArrayList<Coord> coords, double tolerance, int type) throws TrueMapException {

		ArrayList<StationInfoEx> stationInfoExs = new ArrayList<StationInfoEx>();

		try {

			Mongo tempcloud = null;
			DB tempDB = null;

			if (MODE_DMI == type) {
				tempcloud = new Mongo(ConfigureUtils.configure_DMI.getiPAddress(), ConfigureUtils.configure_DMI.getStation_Port());
				tempDB = tempcloud.getDB(ConfigureUtils.configure_DMI.getStation_Db());
			} else if (MODE_360 == type) {
				tempcloud = new Mongo(ConfigureUtils.configure_360.getiPAddress(), ConfigureUtils.configure_360.getStation_Port());
				tempDB = tempcloud.getDB(ConfigureUtils.configure_360.getStation_Db());
			}

			int size = coords.size();
			for (int i = 0; i < size; i++) {
				Coord coord = coords.get(i);

				DBCollection collection = tempDB.getCollection(Table_Truemap_station);

				double[] lonLat = { coord.getLon(), coord.getLat() };

				// query: { geo : { $near : [lon, lat], $maxDistance : tolerance } }
				DBObject near = new BasicDBObject();
				BSONObject nearObj = new BasicDBObject("$near", lonLat);
				near.putAll(nearObj);
				BSONObject tolerObj = new BasicDBObject("$maxDistance", tolerance);
				near.putAll(tolerObj);

				DBCursor dbCursor = collection.find(new BasicDBObject("geo", near)).limit(1);

				// Where no station lies within tolerance, the slot holds this freshly constructed
				// StationInfoEx rather than null.
				StationInfoEx stationInfoEx = new StationInfoEx();
				if (dbCursor.hasNext()) {
					String returnMsg = dbCursor.next().toString();
					stationInfoEx = StringAnlaysis.analysisStationJsonCloud(returnMsg);
				}

				stationInfoExs.add(stationInfoEx);
			}

			tempcloud.close();

		} catch (Exception ex) {
			TrueMapException.throwConnectTimeOut();
		}

		return stationInfoExs;

	}

	/**
	 * Reads junction records in which the station is the source (direction 1) or the target
	 * (direction 0), and converts each record with analysisStationJointsCloud, passing direction
	 * through.
	 */
	public static ArrayList<StationInfoEx> getStationJoints(String stationID, int direction) throws TrueMapException {
		Mongo cloud = openCloud();
		DB db = cloud.getDB(cur_data.getStation_Db());
		ArrayList<StationInfoEx> stationInfoExList = new ArrayList<StationInfoEx>();
		try {


			DBCollection collection = db.getCollection(Table_Truemap_Junction);
			DBObject query = new BasicDBObject();
			// Any other direction leaves the query empty, which matches every junction record.
			if (direction == 1) {
				query.put("SourceStationID", stationID);
			} else if (direction == 0) {
				query.put("TargetStationID", stationID);
			}
			DBCursor dbCursor = collection.find(query);
			String returnMsg = "";
			while (dbCursor.hasNext()) {
				returnMsg = dbCursor.next().toString();
				StationInfoEx stationInfoEx = StringAnlaysis.analysisStationJointsCloud(returnMsg, direction);

				stationInfoExList.add(stationInfoEx);
			}

		} catch (Exception ex) {
			closeCloud(cloud);
			TrueMapException.throwConnectTimeOut();
		}

		closeCloud(cloud);

		return stationInfoExList;
	}

	/**
	 * Reads every camera record in the current mode's database into StationCamera objects, in
	 * cursor order.
	 */
	public static ArrayList<StationCamera> getCameraInfos() throws TrueMapException {
		Mongo cloud = openCloud();
		DB db = cloud.getDB(cur_data.getStation_Db());
		ArrayList<StationCamera> stationCameras = new ArrayList<StationCamera>();

		try {

			DBCollection collection = db.getCollection(Table_Truemap_Camera);
			DBObject query = new BasicDBObject();
			DBCursor dbCursor = collection.find(query);
			String returnMsg = "";
			StationCamera stationCamera = new StationCamera();
			while (dbCursor.hasNext()) {
				returnMsg = dbCursor.next().toString();
				stationCamera = StringAnlaysis.getCameraInfoCloud(returnMsg);
				stationCameras.add(stationCamera);
			}

		} catch (Exception ex) {
			closeCloud(cloud);
			TrueMapException.throwConnectTimeOut();
		}

		closeCloud(cloud);
		return stationCameras;
	}

	/**
	 * Connection errors come from getConnection and read or decode errors from getBm; both are
	 * raised as TrueMapException.
	 */
	private static Bitmap resultBitmapData(String urlHttp) throws TrueMapException {

		HttpURLConnection conn = getConnection(urlHttp);

		return getBm(conn);
	}

	/**
	 * Opens a GET connection with 7-second connect and read timeouts. A timeout raises
	 * connectTimeOut. A SocketException whose message is "Socket closed" returns conn without
	 * error, and any other SocketException raises connectErr.
	 */
	private static HttpURLConnection getConnection(String url) throws TrueMapException {
		URL myFileUrl = null;
		HttpURLConnection conn = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {

		}
		try {

			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setConnectTimeout(7000);
			conn.setReadTimeout(7000);
			conn.setDoInput(true);
			conn.connect();
		} catch (SocketTimeoutException e) {
			TrueMapException.throwConnectTimeOut();
		} catch (SocketException socketEx) {
			if (!socketEx.getMessage().equals("Socket closed"))
				TrueMapException.throwConnectErr();

		} catch (IOException e) {
			// A timeout of 1 on conn is treated as a cancel: nothing is thrown here, and getBm
			// then reports connectCancel.
			if (conn.getConnectTimeout() != 1 && conn.getReadTimeout() != 1)
				TrueMapException.throwStringAnlayErr();
		}

		return conn;
	}

	/**
	 * Static and synchronized, so the class lock lets only one download be read and decoded at a
	 * time across all threads. The whole body is buffered before decoding.
	 * BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so the result can be
	 * null.
	 */
	private static synchronized Bitmap getBm(HttpURLConnection conn) throws TrueMapException {
		Bitmap bitmap = null;
		try {

			InputStream is = conn.getInputStream();
			byte[] bytes = getBytes(is);
			// The stream is read to its end first because decodeByteArray needs the complete image
			// in one array.
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

			is.close();
			conn.disconnect();
		} catch (SocketTimeoutException e) {
			TrueMapException.throwConnectTimeOut();
		} catch (SocketException socketEx) {
			if (socketEx.getMessage().equals("Socket closed"))
				TrueMapException.throwConnectCancel();
			else
				TrueMapException.throwConnectErr();

		} catch (IOException ioEx) {
			if (conn.getConnectTimeout() != 1 && conn.getReadTimeout() != 1)
				TrueMapException.throwConnectErr();
			else
				TrueMapException.throwConnectCancel();
		} finally {
			// Disconnecting again after the success path is harmless, and this line also frees the
			// connection when an error is thrown.
			conn.disconnect();
		}

		return bitmap;
	}

	/**
	 * Reads the stream to end-of-stream in 64 KB chunks and returns every byte in one array; the
	 * caller closes the stream.
	 */
	private static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int oneReadLen = 65536;// 缓冲区大小，64K
		int len = 0;
		byte[] b = new byte[oneReadLen];
		while ((len = is.read(b, 0, oneReadLen)) != -1) {
			baos.write(b, 0, len);
			// flush does nothing on a ByteArrayOutputStream. Only len bytes of each read are
			// written, because read may fill less than the whole buffer.
			baos.flush();
		}
		return baos.toByteArray();
	}
}
