/*
 * Builds query URLs on ConfigureUtils.serverAddress for station lookups, image tiles and image
 * markers, and returns each response as text or as a decoded Bitmap. Every public method
 * concatenates its query string and hands it to resultStringData or resultBitmapData, which first
 * open the connection in getConnection and then read it in getString or getBm. Network failures
 * are turned into TrueMapException calls, and a "Socket closed" message or a timeout of 1 is
 * reported as a cancellation rather than an error. Every connection that connects is added to the
 * shared connectList.
 */
package com.qualelin.TV.Http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.LogHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 使用HTTP协议对服务器进行访问的类
 */
public class GetInfoByHttp {

	/**
	 * Shared by all callers; getConnection appends each connection right after connect() succeeds,
	 * so other code can reach requests that are still in flight.
	 */
	public static ArrayList<HttpURLConnection> connectList = new ArrayList<HttpURLConnection>();

	/**
	 * 根据站点ID查询站点
	 * 
	 * @param stationId
	 * @return 站点信息
	 * @throws TrueMapException
	 */
	public static String getStationByStationId(String stationId)
			throws TrueMapException {
		LogHelper.writeLog("getStationByStationIdBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/GetStationByID?StationID=" + stationId;
		String resultData = resultStringData(urlHttp);
		LogHelper.writeLog("getStationByStationIdEnd");
		return resultData;
	}

	/**
	 * 判断探针点附件在容忍值范围内是否有站点的存在
	 * 
	 * @param coords
	 * @param tolerance
	 * @param type
	 * @return 判断结果信息
	 */
	public static String IsExistStationsByCoords(ArrayList<Coord> coords,double tolerance,
			int type) throws TrueMapException {
		LogHelper.writeLog("getStationByStationIdBegin");
		// The tolerance is appended through Java's default double-to-string conversion, so 5
		// becomes "5.0".
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/IsExistStationByCoords/?tolerance="
				+ tolerance + "&Coord=";
		int coordsSize = coords.size();
		// Each coordinate becomes a lon|lat|0 triple, and "|" also separates the triples, so
		// (1,2),(3,4) gives "Coord=1.0|2.0|0|3.0|4.0|0"; an empty list leaves "Coord=&type=".
		for (int i = 0; i < coordsSize; i++) {
			Coord coord = coords.get(i);
			urlHttp += coord.getLon() + "|" + coord.getLat() + "|0";
			if (i != coords.size() - 1) {
				urlHttp += "|";
			}
		}
		urlHttp += "&type=" + type;
		String resultData = resultStringData(urlHttp);
		LogHelper.writeLog("getStationByStationIdEnd");
		return resultData;
	}

	/**
	 * 根据ImageID获取图片
	 * 
	 * @param ImageID
	 * @param zoom
	 * @param row
	 * @param col
	 * @return 图片信息
	 * @throws TrueMapException
	 */
	public static Bitmap GetImageTileByImageID(String ImageID, int zoom,
			int row, int col) throws TrueMapException {
		LogHelper.writeLog("GetImageTileByImageIDBegin");
		// clientType is fixed at 1, and col is placed before row in the query even though the
		// parameters take row first.
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DResourceService/GetImageTile?clientType=" + 1
				+ "&ImageID=" + ImageID + "&zoom=" + zoom + "&col=" + col
				+ "&row=" + row;
		Bitmap resultData = resultBitmapData(urlHttp);
		LogHelper.writeLog("GetImageTileByImageIDEnd");
		return resultData;
	}

	/**
	 * 根据位置点信息查询在指定容忍值范围内的站点
	 * 
	 * @param longitude
	 * @param latitude
	 * @param tolerance
	 * @param dateType
	 * @return 站点信息
	 * @throws TrueMapException
	 */
	public static String getStationByCoord(double longitude, double latitude,
			double tolerance, int dateType) throws TrueMapException {
		LogHelper.writeLog("getStationByCoordBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/GetStationByCoord?x=" + longitude + "&y="
				+ latitude + "&tolerance=" + tolerance + "&type=" + dateType;
		// The end log is written before the request runs, because resultStringData is only called
		// in the return statement.
		LogHelper.writeLog("getStationByCoordEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 根据指定途径站点获取相邻站点
	 * 
	 * @param stationID
	 * @param distance
	 * @return 相邻站点信息
	 * @throws TrueMapException
	 */
	public static String getStationNeighbor(String stationID, int distance)
			throws TrueMapException {
		LogHelper.writeLog("getStationNeighborBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/GetStationNeighbor?StationID="
				+ stationID + "&Neighbor=" + distance;
		LogHelper.writeLog("getStationNeighborEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 根据指定途径站点获取相邻站点
	 * 
	 * @param stationID
	 * @param distance
	 * @return 获取相邻站点信息
	 * @throws TrueMapException
	 */
	public static String getStationSequence(String stationID, int distance)
			throws TrueMapException {
		LogHelper.writeLog("getStationSequenceBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/GetStationSequence?StationID="
				+ stationID + "&step=" + distance;
		LogHelper.writeLog("getStationSequenceEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 得到指定站点同方向的邻接站点和邻接序列
	 * 
	 * @param stationID
	 * @return 指定站点相邻站点
	 * @throws TrueMapException
	 */
	public static String getStationSameDirection(String stationID)
			throws TrueMapException {
		LogHelper.writeLog("getStationSameDirectionBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/GetStationSameDirection?StationID="
				+ stationID;
		LogHelper.writeLog("getStationSameDirectionEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 得到指定站点的对面站点和邻接序列
	 * 
	 * @param stationID
	 * @return 对面站点和邻接序列
	 * @throws TrueMapException
	 */
	public static String getStationOppositeDirection(String stationID)
			throws TrueMapException {
		LogHelper.writeLog("getStationOppositeDirectionBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/GetStationOppositeDirection?StationID="
				+ stationID;
		LogHelper.writeLog("getStationOppositeDirectionEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 获取指定路口方向的接续路口
	 * 
	 * @param stationID
	 * @param direction
	 * @return 接续路口
	 * @throws TrueMapException
	 */
	public static String getStationJoints(String stationID, int direction)
			throws TrueMapException {
		LogHelper.writeLog("getStationJointsBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DIndexService/GetStationJoints?StationID="
				+ stationID + "&direction=" + direction;
		LogHelper.writeLog("getStationJointsEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 获取图片基本信息
	 * 
	 * @param imageID
	 * @return 图片基本信息
	 * @throws TrueMapException
	 */
	public static String getImagePixSize(String imageID)
			throws TrueMapException {
		LogHelper.writeLog("getImagePixSizeBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DResourceService/GetImageInfo/?ImageID=" + imageID;
		LogHelper.writeLog("getImagePixSizeEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 获取相机的基本信息
	 * 
	 * @param staionID
	 * @return 相机信息
	 * @throws TrueMapException
	 */
	public static String getCameraInfos(String staionID)
			throws TrueMapException {
		LogHelper.writeLog("getImagePixSizeBegin");
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DResourceService/GetImageInfo/?ImageID=" + staionID;
		LogHelper.writeLog("getImagePixSizeEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 获取相机的基本信息
	 * 
	 * @return 相机信息
	 * @throws TrueMapException
	 */
	public static String getCameraInfos() throws TrueMapException {
		LogHelper.writeLog("getImagePixSizeBegin");
		// The Image parameter is sent with an empty value.
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DResourceService/GetMobileImageInfo/?Image=";
		LogHelper.writeLog("getImagePixSizeEnd");
		return resultStringData(urlHttp);
	}

	/**
	 * 根据点信息标记位置
	 * 
	 * @param pixShape
	 * @param ImageID
	 * @param name
	 * @param tag
	 * @param type
	 * @return 标记图片信息
	 * @throws TrueMapException
	 */
	public static String addImageMarker(String pixShape, String ImageID,
			String name, String tag, String type) throws TrueMapException {
		// Name, tag and image ID are percent-encoded with the platform default charset (a space
		// becomes "+"), while pixShape and type are appended as they are.
		String markerName = URLEncoder.encode(name);
		String markerTag = URLEncoder.encode(tag);
		String imageId = URLEncoder.encode(ImageID);
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DMarkerService/AddImageMarker/?ImageID="
				+ imageId + "&Type=" + type + "&Name=" + markerName
				+ "&PixShape=" + pixShape + "&Tag=" + markerTag+"";
		return resultStringData(urlHttp);
	}

	/**
	 * 根据标记ID删除标记点
	 * 
	 * @param MarkerID
	 * @return 删除结果
	 * @throws TrueMapException
	 */
	public static String delImageMarker(String MarkerID)
			throws TrueMapException {
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DMarkerService/DeleteImageMarker?Guid=" + MarkerID;
		return resultStringData(urlHttp);
	}

	/**
	 * 根据图片ID搜索该图上标记的位置点信息
	 * 
	 * @param ImageID
	 * @return 所有标记点的信息
	 * @throws TrueMapException
	 */
	public static String SearchImageMarkersByImageGuid(String ImageID)
			throws TrueMapException {
		// The ImageID is appended unencoded, so any reserved characters in it reach the server
		// raw.
		String urlHttp = ConfigureUtils.serverAddress
				+ "/Image3DMarkerService/SearchImageMarkersByImageID?ImageID="
				+ ImageID + "";
		return resultStringData(urlHttp);
	}

	/**
	 * Opens the connection and decodes the body as an image; the result may be null if the bytes
	 * are not a decodable image.
	 */
	private static Bitmap resultBitmapData(String urlHttp)
			throws TrueMapException {
		HttpURLConnection conn = getConnection(urlHttp);
		return getBm(conn);
	}

	/**
	 * Opens the connection and returns the whole body as text, with a newline after each line.
	 */
	private static String resultStringData(String urlHttp)
			throws TrueMapException {
		HttpURLConnection conn = getConnection(urlHttp);
		return getString(conn);
	}

	/**
	 * Converts a URL string into a connected HttpURLConnection with 7-second connect and read
	 * timeouts.
	 */
	private static HttpURLConnection getConnection(String stringUrl)
			throws TrueMapException {
		URL myFileUrl = null;
		HttpURLConnection conn = null;
		try {
			myFileUrl = new URL(stringUrl);
		} catch (MalformedURLException e) {
			// A malformed URL is reported as a connection error, and myFileUrl stays null at this
			// point.
			TrueMapException.throwConnectErr();
		}

		try {
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setConnectTimeout(7000);
			conn.setReadTimeout(7000);
			conn.setDoInput(true);
			conn.connect();
			connectList.add(conn);
		} catch (SocketTimeoutException e) {
			// A connect timeout is reported separately from other socket failures so callers can
			// tell the two apart.
			TrueMapException.throwConnectTimeOut();
		} catch (SocketException e) {
			// A "Socket closed" message is treated as a deliberate close and is not raised, so the
			// connection is still returned to the caller.
			if (!e.getMessage().equals("Socket closed")) {
				TrueMapException.throwConnectErr();
			}
		} catch (IOException e) {
			// Other I/O failures are reported only when neither timeout has been set to 1;
			// otherwise the connection is returned as if nothing happened.
			if (!(conn.getConnectTimeout() == 1) && !(conn.getReadTimeout()==1)) {
				TrueMapException.throwStringAnlayErr();
			}
		}
		return conn;
	}

	/**
	 * Synchronized on the class, so only one response body is read at a time across threads, while
	 * connecting in getConnection happens outside the lock.
	 */
	private synchronized static String getString(HttpURLConnection conn)
			throws TrueMapException {
		String result = "";
		try {
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;
			// readLine strips line terminators, so "\n" is added back after every line; a body
			// "a\r\nb" becomes "a\nb\n", and an empty body returns "".
			while (((inputLine = buffer.readLine()) != null)) {
				result += inputLine + "\n";
			}
			in.close();
			conn.disconnect();
		} catch (SocketTimeoutException e) {
			TrueMapException.throwConnectTimeOut();
		} catch (SocketException e) {
			// A closed socket during the read counts as a cancellation, and any other socket
			// failure counts as a connection error.
			if (e.getMessage().equals("Socket closed")) {
				TrueMapException.throwConnectCancel();
			}else {
				TrueMapException.throwConnectErr();
			}
		} catch (IOException e) {
			// Raised only while no line has been read yet; once text has arrived, the partial text
			// is returned instead of an error.
			if(result==""){
				// a timeout value of 1 marks a connection cancelled on purpose
				if ((conn.getConnectTimeout() == 1) || (conn.getReadTimeout()==1)) {
					TrueMapException.throwConnectCancel();
				}else {
					TrueMapException.throwConnectErr();
				}
			}
		} finally {
			// disconnect runs here on every path, including after the success path already called
			// it.
			conn.disconnect();
		}
		return result;
	}

	/**
	 * Shares the class lock with getString, so decoding a tile and reading text never overlap.
	 */
	private synchronized static Bitmap getBm(HttpURLConnection conn)
			throws TrueMapException {
		Bitmap bm = null;
		try {
			InputStream is = conn.getInputStream();
			byte[] data = getBytes(is);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution, and ARGB_8888 keeps four bytes per
			// pixel with alpha.
			opts.inSampleSize = 1;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// The whole body is buffered first so that decoding works on a complete byte array
			// rather than the live stream.
			bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			is.close();
			conn.disconnect();
		} catch (SocketTimeoutException e) {
			TrueMapException.throwConnectTimeOut();
		} catch (SocketException e) {
			if (e.getMessage().equals("Socket closed")) {
				TrueMapException.throwConnectCancel();
			}else {
				TrueMapException.throwConnectErr();
			}
		} catch (IOException e) {
			// Same timeout-of-1 rule as getString, except that any I/O failure raises, because a
			// partial image has no usable result.
			if (!(conn.getConnectTimeout() == 1) && !(conn.getReadTimeout()==1)) {
				TrueMapException.throwConnectErr();
			}else {
				TrueMapException.throwConnectCancel();
			}
		} finally {
			conn.disconnect();
		}
		return bm;
	}

	/**
	 * Reads the stream to its end and returns every byte; read failures propagate to getBm.
	 */
	private static byte[] getBytes(InputStream is) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int len = 0;
		byte[] b = new byte[1024];
		// Reads in chunks of up to 1024 bytes, so a 2500-byte body arrives as 1024, 1024 and 452
		// bytes before read returns -1.
		while ((len = is.read(b, 0, 1024)) != -1) {
			baos.write(b, 0, len);
			baos.flush();
		}
		return baos.toByteArray();
	}
}
