/*
 * Turns server response text into this program's station, camera, image-number and date objects,
 * and slices hyphen-separated station and image IDs. Most JSON parsers here share one pattern: an
 * empty input string gives back a fresh empty result, a Status whose first character is '0' marks
 * a response without data, and a JSONException is passed to TrueMapException.throwStringAnlayErr,
 * with null returned on the path after that call. ID helpers treat segment 0 as the VID, segment 1
 * as the camera number ("0" for a station) and segment 2 as beginning with a yyyyMMdd date.
 * analysisImageNosStr and getCameraInfos reuse the date and pixel-size parsers defined further
 * down.
 */
package com.qualelin.TV.Utils;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.VidImageNos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so every method is a standalone static call with no shared state and no
 * required call order.
 */
public class StringAnlaysis {

	/**
	 * Parses one station response whose station object sits under the "Station" key; each field is
	 * read by exact key, so any missing or mistyped key raises JSONException and the whole station
	 * is rejected rather than partly filled.
	 */
	public static StationInfoEx analysisStationJson(String jsonResult)
			throws TrueMapException {
		StationInfoEx stationInfoEx=new StationInfoEx();
		try {
			LogHelper.writeLog("analysisStationJsonbegin");
			// An empty response yields a new StationInfoEx with no fields set, not null, so a null
			// check alone cannot tell "no data" from a station with default values.
			if (jsonResult.equals("")) {
				
				return stationInfoEx;
			}
			JSONObject obj = null;
			obj = new JSONObject(jsonResult);
			String Status = obj.getString("Status");
			// Only the first character is tested, so any Status beginning with '0' counts as not
			// found; an empty Status string raises StringIndexOutOfBoundsException, which the
			// JSONException catch below does not take.
			if (Status.charAt(0) == '0') {
				TrueMapException.throwNotFindStation();
				return null;
			}
			// obj is reassigned to the inner object, so all later reads come from "Station", not
			// from the outer envelope.
			obj = obj.getJSONObject("Station");
			stationInfoEx.setStationId(obj.getString("StationID"));
			stationInfoEx.setX(obj.getDouble("X"));
			stationInfoEx.setY(obj.getDouble("Y"));
			// Here latitude comes from key "L" and longitude from "B"; the cloud parsers below map
			// these keys differently, so keep each parser's own mapping when editing.
			stationInfoEx.setLat(obj.getDouble("L"));
			stationInfoEx.setLon(obj.getDouble("B"));
			stationInfoEx.setH(obj.getDouble("H"));
			stationInfoEx.setYaw(obj.getDouble("Yaw"));
			stationInfoEx.setPich(obj.getDouble("Pitch"));
			stationInfoEx.setRoll(obj.getDouble("Roll"));
			stationInfoEx.setSegmentGuid(obj.getString("SegmentGuid"));
			stationInfoEx.setSortIDX(obj.getInt("SortIDX"));
			stationInfoEx.setDirection(obj.getInt("Direction"));
			stationInfoEx.setDataType(obj.getInt("DataType"));
			stationInfoEx.setExtend(obj.getString("Extend"));
			// Previous and next station IDs are taken straight from the response;
			// analysisStationListJson instead derives them from list order.
			stationInfoEx.setStationIdPre(obj.getString("Previous"));
			stationInfoEx.setStationIdNext(obj.getString("Next"));
			stationInfoEx.setVid(obj.getString("VID"));
			stationInfoEx.setAddress(obj.getString("Address"));
			stationInfoEx.setVersionNum(obj.getInt("VersionNum"));
			stationInfoEx.setImgNos(obj.getInt("ImgNOs"));
			// Each HasX flag is an integer where exactly 1 means true; 0, 2 or any other value
			// gives false.
			if (obj.getInt("HasMarkerNum") == 1) {
				stationInfoEx.sethasMarkerNum(true);
			} else {
				stationInfoEx.sethasMarkerNum(false);
			}
			if (obj.getInt("HasHistory") == 1) {
				stationInfoEx.sethasHistory(true);
			} else {
				stationInfoEx.sethasHistory(false);
			}
			if (obj.getInt("HasWideImg") == 1) {
				stationInfoEx.sethasWideImg(true);
			} else {
				stationInfoEx.sethasWideImg(false);
			}
			if (obj.getInt("HasNarrowImg") == 1) {
				stationInfoEx.sethasNarrowImg(true);
			} else {
				stationInfoEx.sethasNarrowImg(false);
			}
			if (obj.getInt("HasSinglePano") == 1) {
				stationInfoEx.setHasSinglePano(true);
			} else {
				stationInfoEx.setHasSinglePano(false);
			}
			if (obj.getInt("HasSequencePano") == 1) {
				stationInfoEx.setHasSequencePano(true);
			} else {
				stationInfoEx.setHasSequencePano(false);
			}
			if (obj.getInt("HasPortableImg") == 1) {
				stationInfoEx.setHasPortableImg(true);
			} else {
				stationInfoEx.setHasPortableImg(false);
			}
			if (obj.getInt("HasReversImg") == 1) {
				stationInfoEx.setHasReversed(true);
			} else {
				stationInfoEx.setHasReversed(false);
			}
			
			LogHelper.writeLog("analysisStationJsonEnd");
			return stationInfoEx;
		} catch (JSONException e) {
			e.printStackTrace();
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}
	
	/**
	 * Parses one station from the cloud format, where the ID is under "Guid", coordinates are
	 * nested in a "geo" object and there is no Status envelope, so no not-found check happens;
	 * previous and next IDs are not set here, but LinkGuid is.
	 */
	public static StationInfoEx analysisStationJsonCloud(String jsonResult)
			throws TrueMapException {
		StationInfoEx stationInfoEx=new StationInfoEx();
		try {
			LogHelper.writeLog("analysisStationJsonbegin");
			if (jsonResult.equals("")) {
				return stationInfoEx;
			}
			JSONObject obj = null;
			obj = new JSONObject(jsonResult);
			JSONObject geoObj=obj.getJSONObject("geo");
			// X is filled from "L" and Y from "B", then latitude is set from Y and longitude from
			// X, and the top-level "X" and "Y" keys are not read at all.
			double X=geoObj.getDouble("L");
			double Y=geoObj.getDouble("B");
			stationInfoEx.setLat(Y);
			stationInfoEx.setLon(X);
			stationInfoEx.setX(X);
			stationInfoEx.setY(Y);
			stationInfoEx.setStationId(obj.getString("Guid"));
			stationInfoEx.setH(obj.getDouble("H"));
			stationInfoEx.setYaw(obj.getDouble("Yaw"));
			stationInfoEx.setPich(obj.getDouble("Pitch"));
			stationInfoEx.setRoll(obj.getDouble("Roll"));
			stationInfoEx.setSegmentGuid(obj.getString("SegmentGuid"));
			stationInfoEx.setSortIDX(obj.getInt("SortIDX"));
			stationInfoEx.setDirection(obj.getInt("Direction"));
			stationInfoEx.setLinkGuid(obj.getString("LinkGuid"));
			stationInfoEx.setDataType(obj.getInt("DataType"));
			stationInfoEx.setExtend(obj.getString("Extend"));
			stationInfoEx.setVid(obj.getString("VID"));
			stationInfoEx.setAddress(obj.getString("Address"));
			stationInfoEx.setVersionNum(obj.getInt("VersionNum"));
			stationInfoEx.setImgNos(obj.getInt("ImgNOs"));
			if (obj.getInt("HasMarkerNum") == 1) {
				stationInfoEx.sethasMarkerNum(true);
			} else {
				stationInfoEx.sethasMarkerNum(false);
			}
			if (obj.getInt("HasHistory") == 1) {
				stationInfoEx.sethasHistory(true);
			} else {
				stationInfoEx.sethasHistory(false);
			}
			if (obj.getInt("HasWideImg") == 1) {
				stationInfoEx.sethasWideImg(true);
			} else {
				stationInfoEx.sethasWideImg(false);
			}
			if (obj.getInt("HasNarrowImg") == 1) {
				stationInfoEx.sethasNarrowImg(true);
			} else {
				stationInfoEx.sethasNarrowImg(false);
			}
			if (obj.getInt("HasSinglePano") == 1) {
				stationInfoEx.setHasSinglePano(true);
			} else {
				stationInfoEx.setHasSinglePano(false);
			}
			if (obj.getInt("HasSequencePano") == 1) {
				stationInfoEx.setHasSequencePano(true);
			} else {
				stationInfoEx.setHasSequencePano(false);
			}
			if (obj.getInt("HasPortableImg") == 1) {
				stationInfoEx.setHasPortableImg(true);
			} else {
				stationInfoEx.setHasPortableImg(false);
			}
			if (obj.getInt("HasReversImg") == 1) {
				stationInfoEx.setHasReversed(true);
			} else {
				stationInfoEx.setHasReversed(false);
			}
			LogHelper.writeLog("analysisStationJsonEnd");
			return stationInfoEx;
		} catch (JSONException e) {
			e.printStackTrace();
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}

	/**
	 * Despite returning a list, parses a single cloud station object and wraps it, so a successful
	 * non-empty parse yields exactly one element.
	 */
	public static ArrayList<StationInfoEx> analysisStationListJsonCloud(String jsonResult)
			throws TrueMapException {
		ArrayList<StationInfoEx> stationInfoExList=new ArrayList<StationInfoEx>();
		try {
			LogHelper.writeLog("analysisStationJsonbegin");
			if (jsonResult.equals("")) {
				return stationInfoExList;
			}
			JSONObject obj = null;
			obj = new JSONObject(jsonResult);
			StationInfoEx stationInfoEx=new StationInfoEx();
			// Unlike analysisStationJsonCloud, this reads X and Y from the top-level keys and
			// takes latitude from geo "L" and longitude from geo "B", so both the top-level and
			// the geo coordinates must be present.
			stationInfoEx.setX(obj.getDouble("X"));
			stationInfoEx.setY(obj.getDouble("Y"));
			
			JSONObject geoObj=obj.getJSONObject("geo");
			stationInfoEx.setLat(geoObj.getDouble("L"));
			stationInfoEx.setLon(geoObj.getDouble("B"));
			stationInfoEx.setStationId(obj.getString("Guid"));
			stationInfoEx.setH(obj.getDouble("H"));
			stationInfoEx.setYaw(obj.getDouble("Yaw"));
			stationInfoEx.setPich(obj.getDouble("Pitch"));
			stationInfoEx.setRoll(obj.getDouble("Roll"));
			stationInfoEx.setSegmentGuid(obj.getString("SegmentGuid"));
			stationInfoEx.setSortIDX(obj.getInt("SortIDX"));
			stationInfoEx.setDirection(obj.getInt("Direction"));
			stationInfoEx.setLinkGuid(obj.getString("LinkGuid"));
			stationInfoEx.setDataType(obj.getInt("DataType"));
			stationInfoEx.setExtend(obj.getString("Extend"));
			stationInfoEx.setVid(obj.getString("VID"));
			stationInfoEx.setAddress(obj.getString("Address"));
			stationInfoEx.setVersionNum(obj.getInt("VersionNum"));
			stationInfoEx.setImgNos(obj.getInt("ImgNOs"));
			if (obj.getInt("HasMarkerNum") == 1) {
				stationInfoEx.sethasMarkerNum(true);
			} else {
				stationInfoEx.sethasMarkerNum(false);
			}
			if (obj.getInt("HasHistory") == 1) {
				stationInfoEx.sethasHistory(true);
			} else {
				stationInfoEx.sethasHistory(false);
			}
			if (obj.getInt("HasWideImg") == 1) {
				stationInfoEx.sethasWideImg(true);
			} else {
				stationInfoEx.sethasWideImg(false);
			}
			if (obj.getInt("HasNarrowImg") == 1) {
				stationInfoEx.sethasNarrowImg(true);
			} else {
				stationInfoEx.sethasNarrowImg(false);
			}
			if (obj.getInt("HasSinglePano") == 1) {
				stationInfoEx.setHasSinglePano(true);
			} else {
				stationInfoEx.setHasSinglePano(false);
			}
			if (obj.getInt("HasSequencePano") == 1) {
				stationInfoEx.setHasSequencePano(true);
			} else {
				stationInfoEx.setHasSequencePano(false);
			}
			if (obj.getInt("HasPortableImg") == 1) {
				stationInfoEx.setHasPortableImg(true);
			} else {
				stationInfoEx.setHasPortableImg(false);
			}
			if (obj.getInt("HasReversImg") == 1) {
				stationInfoEx.setHasReversed(true);
			} else {
				stationInfoEx.setHasReversed(false);
			}
			
			stationInfoExList.add(stationInfoEx);
			
			LogHelper.writeLog("analysisStationJsonEnd");
			return stationInfoExList;
		} catch (JSONException e) {
			e.printStackTrace();
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}

	/**
	 * Parses the "Junction" array into lightweight stations holding only ID, X, Y, L, B, H and the
	 * road name; yaw, flags and neighbour links are left unset.
	 */
	public static ArrayList<StationInfoEx> analysisStationJoints(String jsonResult)
			throws TrueMapException {
		ArrayList<StationInfoEx> stationInfoExList=new  ArrayList<StationInfoEx>();
		try {
			LogHelper.writeLog("analysisStationJointsbegin");
			if (jsonResult.equals("")) {
				return stationInfoExList;
			}
			JSONObject obj = null;
			obj = new JSONObject(jsonResult);
			String Status = obj.getString("Status");
			// A Status starting with '0' returns the empty list instead of signalling not-found,
			// so callers see "no junctions" as an empty result.
			if (Status.charAt(0) == '0') {
				return stationInfoExList;
			}
			JSONArray stationsJsonArray = obj.getJSONArray("Junction");
			int jsonArraySize=stationsJsonArray.length();
			for (int i = 0; i < jsonArraySize; i++) {
				// The per-item catch skips a malformed junction and keeps going, so one bad entry
				// drops only itself; three entries with the second missing "H" produce a
				// two-element list.
				try {
					JSONObject station = stationsJsonArray.getJSONObject(i);
					StationInfoEx stationInfoEx=new StationInfoEx();
					stationInfoEx.setStationId(station.getString("StationID"));
					stationInfoEx.setX(station.getDouble("X"));
					stationInfoEx.setY(station.getDouble("Y"));
					stationInfoEx.setLat(station.getDouble("L"));
					stationInfoEx.setLon(station.getDouble("B"));
					stationInfoEx.setH(station.getDouble("H"));
					// The road name is stored in the address field.
					stationInfoEx.setAddress(station.getString("RoadName"));
					stationInfoExList.add(stationInfoEx);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			LogHelper.writeLog("analysisStationJointsend");
			return stationInfoExList;
		} catch (JSONException e) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}
	
	
	/**
	 * Parses one junction link from the cloud format and picks the station ID by direction: 1
	 * takes "TargetStationID", 0 takes "SourceStationID", and any other value leaves the ID unset
	 * while still filling coordinates.
	 */
	public static StationInfoEx analysisStationJointsCloud(String jsonResult,int direction)
			throws TrueMapException {
		
		StationInfoEx stationInfoEx=new StationInfoEx();
		
		if (jsonResult.equals("")) {
			return stationInfoEx;
		}
		try {
			JSONObject obj = null;
			obj = new JSONObject(jsonResult);
			if (direction == 1) {
				stationInfoEx.setStationId(obj.getString("TargetStationID"));
			}
			else if(direction==0) {
				stationInfoEx.setStationId(obj.getString("SourceStationID"));
			}
			stationInfoEx.setX(obj.getDouble("X"));
			stationInfoEx.setY(obj.getDouble("Y"));
			stationInfoEx.setLat(obj.getDouble("L"));
			stationInfoEx.setLon(obj.getDouble("B"));
			stationInfoEx.setH(obj.getDouble("H"));
			stationInfoEx.setAddress(obj.getString("RoadName"));
			// The link's "Angle" is stored as the station yaw.
			stationInfoEx.setYaw(obj.getDouble("Angle"));
			
			return stationInfoEx;
		} catch (JSONException e) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}
	
	
	/**
	 * Parses a "StationItems" array where each entry wraps its station under "Station", then links
	 * each station to its list neighbours. Key names differ from the single-station parser:
	 * "HasMarker" and "HasReverseImg" here versus "HasMarkerNum" and "HasReversImg" there, and
	 * "Time" is read only here.
	 */
	public static ArrayList<StationInfoEx> analysisStationListJson(String jsonResult)
			throws TrueMapException {
		ArrayList<StationInfoEx> stationInfoExList=new  ArrayList<StationInfoEx>();
		try {
			LogHelper.writeLog("analysisStationListJsonbegin");
			if (jsonResult.equals("")) {
				return stationInfoExList;
			}
			JSONObject obj = null;
			obj = new JSONObject(jsonResult);
			String Status = obj.getString("Status");
			LogHelper.writeLog("analysisStationListJsonbegin01");
			if (Status.charAt(0) == '0') {
				TrueMapException.throwNotFindStation();
				return null;
			}
			JSONArray stationsJsonArray = obj.getJSONArray("StationItems");
			int jsonsize = stationsJsonArray.length();
			for (int i = 0; i < jsonsize; i++) {
				// A malformed item is logged and skipped, so the returned list can be shorter than
				// the JSON array, and the neighbour links below join only the items that parsed.
				try {
					JSONObject stationItem = stationsJsonArray.getJSONObject(i);
					JSONObject station = stationItem.getJSONObject("Station");
					StationInfoEx stationInfoEx=new StationInfoEx();
					stationInfoEx.setStationId(station.getString("StationID"));
					stationInfoEx.setX(station.getDouble("X"));
					stationInfoEx.setY(station.getDouble("Y"));
					stationInfoEx.setYaw(station.getDouble("Yaw"));
					stationInfoEx.setDataType(station.getInt("DataType"));
					stationInfoEx.setVersionNum(station.getInt("VersionNum"));
					stationInfoEx.setImgNos(station.getInt("ImgNOs"));
					stationInfoEx.setTime(station.getString("Time"));
					stationInfoEx.setVid(station.getString("VID"));
					stationInfoEx.setAddress(station.getString("Address"));

					if (station.getInt("HasMarker") == 1) {
						stationInfoEx.sethasMarkerNum(true);
					} else {
						stationInfoEx.sethasMarkerNum(false);
					}
					if (station.getInt("HasHistory") == 1) {
						stationInfoEx.sethasHistory(true);
					} else {
						stationInfoEx.sethasHistory(false);
					}
					if (station.getInt("HasWideImg") == 1) {
						stationInfoEx.sethasWideImg(true);
					} else {
						stationInfoEx.sethasWideImg(false);
					}
					if (station.getInt("HasNarrowImg") == 1) {
						stationInfoEx.sethasNarrowImg(true);
					} else {
						stationInfoEx.sethasNarrowImg(false);
					}
					if (station.getInt("HasSinglePano") == 1) {
						stationInfoEx.setHasSinglePano(true);
					} else {
						stationInfoEx.setHasSinglePano(false);
					}
					if (station.getInt("HasSequencePano") == 1) {
						stationInfoEx.setHasSequencePano(true);
					} else {
						stationInfoEx.setHasSequencePano(false);
					}
					if (station.getInt("HasPortableImg") == 1) {
						stationInfoEx.setHasPortableImg(true);
					} else {
						stationInfoEx.setHasPortableImg(false);
					}
					if (station.getInt("HasReverseImg") == 1) {
						stationInfoEx.setHasReversed(true);
					} else {
						stationInfoEx.setHasReversed(false);
					}
					stationInfoExList.add(stationInfoEx);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			LogHelper.writeLog("analysisStationListJsonend");
			int listSize=stationInfoExList.size();
			
			// Neighbours come purely from position: for stations A, B, C the loop gives A (null,
			// B), B (A, C) and C (B, null), so the first has no previous and the last no next.
			for (int i=0;i<listSize;i++) {
				String preImage = null,nextImage=null;
				if(i-1>=0){
					preImage=stationInfoExList.get(i-1).getStationId();
					
				}
				if(i+1<listSize){
					nextImage=stationInfoExList.get(i+1).getStationId();
					
				}
				stationInfoExList.get(i).setStationIdPre(preImage);
				stationInfoExList.get(i).setStationIdNext(nextImage);
				
			}
			
	
			return stationInfoExList;
		} catch (JSONException e) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}
	
	/**
	 * Builds the station ID for an image by replacing the camera segment with "0" and keeping
	 * segments 0 and 2, so "V1-3-T" becomes "V1-0-T". Segments after index 2 are dropped, and an
	 * ID with fewer than three segments raises ArrayIndexOutOfBoundsException, which the catch
	 * maps to throwStringAnlayErr.
	 */
	public static String getStationIdByImageID(String imageID) throws TrueMapException {
		try {
			LogHelper.writeLog("getStationIdByImageIDBegin");
			String stationId = "";
			String[] s = imageID.split("-");
			String vid = s[0];
			String timeNum = s[2];
			stationId = vid + "-0-" +timeNum;
			LogHelper.writeLog("getStationIdByImageIDEnd");
			return stationId;
		} catch (Exception ex) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}
	
	
	/**
	 * Returns segment 1 of the hyphen-split ID, e.g. "3" for "V1-3-T"; for a station ID this is
	 * "0".
	 */
	public static String getCameraIDByImageID(String imageID) throws TrueMapException {
		try {
			LogHelper.writeLog("getCameraIDByImageIDBegin");
			String cameraID = "";
			String[] s = imageID.split("-");
			cameraID=s[1];
			LogHelper.writeLog("getCameraIDByImageIDEnd");
			return cameraID;
		} catch (Exception ex) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}

	/**
	 * Returns the text before the first hyphen; an ID without any hyphen comes back whole, since
	 * split then yields one element.
	 */
	public static String getVidByStaionID(String stationID) throws TrueMapException {
		try {
			LogHelper.writeLog("getVidByStaionIDBegin");
			String vid = "";
			String[] s = stationID.split("-");
			vid=s[0];
			LogHelper.writeLog("getVidByStaionIDEnd");
			return vid;
		} catch (Exception ex) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}
	/**
	 * Reads the date from the first eight characters of segment 2 of the ID; a segment shorter
	 * than eight characters or holding non-digits fails and is mapped to throwStringAnlayErr.
	 */
	public static Date getDateByStaionID(String stationID) throws TrueMapException {
		try {
			LogHelper.writeLog("getDateByStaionIDBegin");
			String info = "";
			String[] s = stationID.split("-");
			info=s[2];
			LogHelper.writeLog("getDateByStaionIDEnd");
			
			// yyyyMMdd
			String yearStr=info.substring(0, 4);
			String monthStr=info.substring(4, 6);
			String dateStr=info.substring(6, 8);
			// Digits 0-3 give the year, 4-5 the month and 6-7 the day; leading zeros are harmless,
			// so month "05" parses to 5.
			int year=Integer.parseInt(yearStr);
			int month=Integer.parseInt(monthStr);
			int day=Integer.parseInt(dateStr);
			
			// Calendar.getInstance starts at the current moment and only year, month and day are
			// overwritten, so the returned Date keeps the current time of day and two calls on the
			// same ID can return different instants.
			Calendar calendar = Calendar.getInstance();
			// Calendar months are zero-based, so month 5 is stored as index 4; the default lenient
			// calendar rolls an out-of-range value such as month 13 into the next year instead of
			// failing.
			calendar.set(year, month - 1, day);
			Date newDate=calendar.getTime();
			return newDate;
		} catch (Exception ex) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}

	/**
	 * Applies the same yyyyMMdd parsing as getDateByStaionID to the whole string; characters after
	 * the eighth are ignored, and the result also carries the current time of day.
	 */
	public static Date getDateByStringConfig(String string)
			throws TrueMapException {
		try {
			
			// yyyyMMdd
			String yearStr=string.substring(0, 4);
			String monthStr=string.substring(4, 6);
			String dateStr=string.substring(6, 8);
			int year=Integer.parseInt(yearStr);
			int month=Integer.parseInt(monthStr);
			int day=Integer.parseInt(dateStr);
			
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month - 1, day);
			Date newDate=calendar.getTime();
			return newDate;
		} catch (Exception ex) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}
	/**
	 * Accepts "yyyy-MM-dd" optionally followed by a space and a time; only the part before the
	 * first space is used, and the time is replaced by the current time of day.
	 */
	public static Date getDateByString(String string)
			throws TrueMapException {
		try {
			
			// yyyy-MM-dd HH:mm:ss
			String[] ss0=string.split(" ");
			// The date must use hyphens; getCameraInfos converts slashes to hyphens before
			// calling, while getCameraInfoCloud passes the text unchanged.
			String[] ss=ss0[0].split("-");
			String yearStr=ss[0];
			String monthStr=ss[1];
			String dateStr=ss[2];
			int year=Integer.parseInt(yearStr);
			int month=Integer.parseInt(monthStr);
			int day=Integer.parseInt(dateStr);
			
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month - 1, day);
			Date newDate=calendar.getTime();
			return newDate;
		} catch (Exception ex) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}

	/**
	 * Parses a "width*height" string into an ImagePixSize.
	 */
	public static ImagePixSize getImagePixSize(String configPixStr)
			throws TrueMapException {
		try {
			// The asterisk is escaped because split takes a regular expression; "1920*1080" yields
			// width 1920 and height 1080, while a string without an asterisk leaves one element
			// and fails on index 1.
			String[] pixS=configPixStr.split("\\*");
			String widthStr=pixS[0];
			String heightStr=pixS[1];
			
			int width=Integer.parseInt(widthStr);
			int height=Integer.parseInt(heightStr);
			return new ImagePixSize(width, height);
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}
	
	
	/**
	 * Inverse of getStationIdByImageID: every "-0-" in the station ID is replaced by the camera
	 * segment, so "V1-0-T" with camera "3" gives "V1-3-T".
	 */
	public static String getImageID(String stationId, String cameraID)
			throws TrueMapException {
		try {
			LogHelper.writeLog("getImageIDBegin");
			String imageId = "";
			imageId = stationId.replaceAll("-0-", "-"+cameraID+"-");
			LogHelper.writeLog("getImageIDEnd");
			return imageId;
		} catch (Exception ex) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}

	/**
	 * imgNos is read as a string of one-character camera numbers in order, and the result is the
	 * character just before the first occurrence of the current one; for "12345" and "3" it
	 * returns "2", and for "1" at index 0 it returns null.
	 */
	public static String getLeftcameraID(String imgNos, String currentCameraID)
			throws TrueMapException {
		try {
			LogHelper.writeLog("getLeftcameraIDBegin");
			String imgNosStr = imgNos;
			int i = imgNosStr.indexOf(currentCameraID);
			LogHelper.writeLog("getLeftcameraIDEnd");
			if(i==0){
				return null;
			}
			// If the current camera is absent, indexOf gives -1 and substring(-2, -1) throws,
			// which the catch maps to throwStringAnlayErr.
			return imgNosStr.substring(i-1, i);
		} catch (Exception ex) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}
	/**
	 * Mirror of getLeftcameraID that returns the character right after the first occurrence, so
	 * "12345" with "3" gives "4", and the last character "5" gives null.
	 */
	public static String getRightcameraID(String imgNos, String currentCameraID)
			throws TrueMapException {
		try {
			LogHelper.writeLog("getRightcameraIDBegin");
			String imgNosStr = imgNos;
			int i = imgNosStr.indexOf(currentCameraID);
			LogHelper.writeLog("getRightcameraIDEnd");
			
			if(i==imgNosStr.length()-1){
				return null;
			}
			return imgNosStr.substring(i+1, i+2);
		} catch (Exception ex) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}

	/**
	 * pixShape holds two numbers separated by '|', and this returns the first, e.g. 0.5 for
	 * "0.5|0.25"; the pipe is escaped because split takes a regex and a bare '|' would split
	 * between every character.
	 */
	public static double getXScaleByPixShape(String pixShape) throws TrueMapException {
		try {
			LogHelper.writeLog("getXScaleByPixShapeBegin");
			String[] str = pixShape.split("\\|");
			String xScale = str[0];
			
			LogHelper.writeLog("getXScaleByPixShapeEnd");
			return Double.parseDouble(xScale);
		} catch (Exception ex) {
			TrueMapException.throwStringAnlayErr();
		}
		// Zero is reached only on the path after throwStringAnlayErr.
		return 0;
	}

	/**
	 * Returns the second number, 0.25 for "0.5|0.25"; a string without '|' fails on index 1 and is
	 * mapped to throwStringAnlayErr.
	 */
	public static double getYScaleByPixShape(String pixShape) throws TrueMapException {
		try {
			LogHelper.writeLog("getYScaleByPixShapeBegin");
			String[] str = pixShape.split("\\|");
			String yScale = str[1];
			LogHelper.writeLog("getYScaleByPixShapeEnd");
			return Double.parseDouble(yScale);
		} catch (Exception ex) {
			TrueMapException.throwStringAnlayErr();
		}
		return 0;
	}

	/**
	 * Parses the "imageNosArray" list of per-VID entries, each with yyyyMMdd begin and end dates,
	 * a camera-number string and an optional pixel size. There is no empty-string check, so empty
	 * text fails JSON parsing and goes to throwStringAnlayErr.
	 */
	public static ArrayList<VidImageNos> analysisImageNosStr(String ImageNosStr) throws TrueMapException {

		ArrayList<VidImageNos> VidImageNoslist=new ArrayList<VidImageNos>();
		try {
			LogHelper.writeLog("analysisImageNosStrBegin");
			JSONObject obj = null;
			obj = new JSONObject(ImageNosStr);
			String Status = obj.getString("Status");
			// Unlike most parsers here, a '0' Status returns null directly rather than an empty
			// list or a not-found signal.
			if (Status.charAt(0) == '0') {
				return null;
			}
			JSONArray imageNosJsonArray = obj.getJSONArray("imageNosArray");
			
			int imageNosJsonArraySize=imageNosJsonArray.length();
			// There is no per-item catch, so one malformed entry aborts the whole list, and a date
			// failure surfaces as the TrueMapException from getDateByStringConfig, since only
			// JSONException is caught below.
			for (int i = 0; i < imageNosJsonArraySize; i++) {
				
				VidImageNos newVidImageNos=new VidImageNos();
				
				JSONObject imageNos = imageNosJsonArray.getJSONObject(i);
				String vid=imageNos.getString("VID");
				String beginTimeStr=imageNos.getString("BeginTime");
				String endTimeStr=imageNos.getString("EndTime");
				
				Date  beginTime=getDateByStringConfig(beginTimeStr);
				Date  endTime=getDateByStringConfig(endTimeStr);
				
				String imageNosStr=imageNos.getString("Nos");
				
				newVidImageNos.setBeginTime(beginTime);
				newVidImageNos.setEndTime(endTime);
				newVidImageNos.setImageNos(imageNosStr);
				newVidImageNos.setVid(vid);
				// This catch takes any Exception, so a missing "imagePixSize" key or a badly
				// formed value just leaves the pixel size unset on that entry.
				try {// imagePixSize is optional
					String imagePixSizeStr=imageNos.getString("imagePixSize");
					
					ImagePixSize imagePixSize=getImagePixSize(imagePixSizeStr);
					
					newVidImageNos.setImagePixSize(imagePixSize);
					} catch (Exception ex) {
						
					}
				VidImageNoslist.add(newVidImageNos);
			}
			LogHelper.writeLog("analysisImageNosStrEnd");
			return VidImageNoslist;
		} catch (JSONException e) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}
	/**
	 * Parses the "Sizes" array of per-camera calibration records into StationCamera objects; each
	 * record's values go into one setInfo call in a fixed argument order, with Mobile_Flag set
	 * separately afterwards.
	 */
	public static ArrayList<StationCamera> getCameraInfos(String jsonResult)
			throws TrueMapException {
		ArrayList<StationCamera> stationCameras=new ArrayList<StationCamera>();
		try {
			LogHelper.writeLog("analysisStationListJsonbegin");
			if (jsonResult.equals("")) {
				return stationCameras;
			}
			JSONObject obj = null;
			obj = new JSONObject(jsonResult);
			String Status = obj.getString("Status");
			LogHelper.writeLog("analysisStationListJsonbegin01");
			if (Status.charAt(0) == '0') {
				TrueMapException.throwNotFindStation();
				return null;
			}
			JSONArray camerasJsonArray = obj.getJSONArray("Sizes");
			int jsonsize = camerasJsonArray.length();
			for (int i = 0; i < jsonsize; i++) {
				try {
					JSONObject stationCamera1 = camerasJsonArray.getJSONObject(i);
					StationCamera stationCamera=new StationCamera();
					String VID = stationCamera1.getString("VID");
					String CheckDateStr = stationCamera1.getString("CheckDate");
					// Slashes become hyphens so that a "yyyy/MM/dd" date matches the hyphen format
					// getDateByString expects.
					CheckDateStr=CheckDateStr.replace("/", "-");
					Date CheckDate=getDateByString(CheckDateStr);
					
					String CameraNo = stationCamera1.getString("CameraNo");
					ImagePixSize Pixel = new ImagePixSize(stationCamera1.getString("Pixel"));
					// Each double is narrowed to float, so digits beyond float precision are
					// rounded away.
					float HView = (float)stationCamera1.getDouble("HView");
					float WView = (float)stationCamera1.getDouble("WView");
					float PurView = (float)stationCamera1.getDouble("PurView");
					
					int Col = stationCamera1.getInt("Col");
					int Row = stationCamera1.getInt("Row");
					float F = (float)stationCamera1.getDouble("F");
					float X0 = (float)stationCamera1.getDouble("X0");
					float Y0 = (float)stationCamera1.getDouble("Y0");
					float KY = (float)stationCamera1.getDouble("KY");
					float DX = (float)stationCamera1.getDouble("DX");
					float DY = (float)stationCamera1.getDouble("DY");
					float K1 = (float)stationCamera1.getDouble("K1");
					float K2 = (float)stationCamera1.getDouble("K2");
					float K3 = (float)stationCamera1.getDouble("K3");
					
					float P1 = (float)stationCamera1.getDouble("P1");
					float P2 = (float)stationCamera1.getDouble("P2");
					float P3 = (float)stationCamera1.getDouble("P3");
					float P4 = (float)stationCamera1.getDouble("P4");
					float AX = (float)stationCamera1.getDouble("AX");
					float AY = (float)stationCamera1.getDouble("AY");
					float AZ = (float)stationCamera1.getDouble("AZ");
					float AYaw = (float)stationCamera1.getDouble("AYaw");
					float APitch = (float)stationCamera1.getDouble("APitch");
					float ARoll = (float)stationCamera1.getDouble("ARoll");
					float RX = (float)stationCamera1.getDouble("RX");
					float RY = (float)stationCamera1.getDouble("RY");
					float RZ = (float)stationCamera1.getDouble("RZ");
					float RYaw = (float)stationCamera1.getDouble("RYaw");
					float RPitch = (float)stationCamera1.getDouble("RPitch");
					float RRoll = (float)stationCamera1.getDouble("RRoll");
					String Pair = stationCamera1.getString("Pair");
					int mobileFlag = stationCamera1.getInt("Mobile_Flag");
					
					// The argument order must match setInfo's parameter list exactly; most values
					// are floats, so swapping two of them would still compile.
					stationCamera.setInfo(VID,CheckDate, CameraNo, Pixel, HView, WView, PurView, Col, Row, F, X0, Y0, KY, DX, DY, K1, K2, K3, P1, P2, P3, P4, AX, AY, AZ, AYaw, APitch, ARoll, RX, RY, RZ, RYaw, RPitch, RRoll, Pair);
					stationCamera.setMobileFlag(mobileFlag);
					stationCameras.add(stationCamera);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			LogHelper.writeLog("analysisStationListJsonend");
			return stationCameras;
		} catch (JSONException e) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}
	/**
	 * Parses one calibration record in the cloud format, a bare object without Status or array
	 * envelope; it neither converts slashes in CheckDate nor reads Mobile_Flag.
	 */
	public static StationCamera getCameraInfoCloud(String jsonResult)
			throws TrueMapException {
		StationCamera stationCamera=new StationCamera();
		try {
			LogHelper.writeLog("analysisStationListJsonbegin");
			if (jsonResult.equals("")) {
				return stationCamera;
			}
			JSONObject stationCamera1 = null;
			stationCamera1 = new JSONObject(jsonResult);
			LogHelper.writeLog("analysisStationListJsonbegin01");            
			// The inner catch covers missing or mistyped fields and the outer one covers
			// unparseable text; both map to throwStringAnlayErr.
			try {
				String VID = stationCamera1.getString("VID");
				String CheckDateStr = stationCamera1.getString("CheckDate");
				Date CheckDate=getDateByString(CheckDateStr);
				String CameraNo = stationCamera1.getString("CameraNo");
				ImagePixSize Pixel = new ImagePixSize(stationCamera1.getString("Pixel"));
				float HView = (float)stationCamera1.getDouble("HView");
				float WView = (float)stationCamera1.getDouble("WView");
				float PurView = (float)stationCamera1.getDouble("PurView");
				
				int Col = stationCamera1.getInt("Col");
				int Row = stationCamera1.getInt("Row");
				float F = (float)stationCamera1.getDouble("F");
				float X0 = (float)stationCamera1.getDouble("X0");
				float Y0 = (float)stationCamera1.getDouble("Y0");
				float KY = (float)stationCamera1.getDouble("KY");
				float DX = (float)stationCamera1.getDouble("DX");
				float DY = (float)stationCamera1.getDouble("DY");
				float K1 = (float)stationCamera1.getDouble("K1");
				float K2 = (float)stationCamera1.getDouble("K2");
				float K3 = (float)stationCamera1.getDouble("K3");
				
				float P1 = (float)stationCamera1.getDouble("P1");
				float P2 = (float)stationCamera1.getDouble("P2");
				float P3 = (float)stationCamera1.getDouble("P3");
				float P4 = (float)stationCamera1.getDouble("P4");
				float AX = (float)stationCamera1.getDouble("AX");
				float AY = (float)stationCamera1.getDouble("AY");
				float AZ = (float)stationCamera1.getDouble("AZ");
				float AYaw = (float)stationCamera1.getDouble("AYaw");
				float APitch = (float)stationCamera1.getDouble("APitch");
				float ARoll = (float)stationCamera1.getDouble("ARoll");
				float RX = (float)stationCamera1.getDouble("RX");
				float RY = (float)stationCamera1.getDouble("RY");
				float RZ = (float)stationCamera1.getDouble("RZ");
				float RYaw = (float)stationCamera1.getDouble("RYaw");
				float RPitch = (float)stationCamera1.getDouble("RPitch");
				float RRoll = (float)stationCamera1.getDouble("RRoll");
				String Pair = stationCamera1.getString("Pair");
				
				
				stationCamera.setInfo(VID,CheckDate, CameraNo, Pixel, HView, WView, PurView, Col, Row, F, X0, Y0, KY, DX, DY, K1, K2, K3, P1, P2, P3, P4, AX, AY, AZ, AYaw, APitch, ARoll, RX, RY, RZ, RYaw, RPitch, RRoll, Pair);
				
				
			} catch (JSONException e) {
				TrueMapException.throwStringAnlayErr();
			}
			LogHelper.writeLog("analysisStationListJsonend");
			return stationCamera;
		} catch (JSONException e) {
			TrueMapException.throwStringAnlayErr();
		}
		return null;
	}

	/**
	 * Parses the "ExistInfo" field, a '|'-separated list of integers, keeping input order and
	 * duplicates, so "1|0|1" gives [1, 0, 1].
	 */
	public static ArrayList<Integer>  IsExistStationsByCoords(String jsonResult)
			throws TrueMapException {
		ArrayList<Integer> Integers=new ArrayList<Integer>();
		try {
			JSONObject obj = null;
			obj = new JSONObject(jsonResult);
			String Status = obj.getString("Status");
			if (Status.charAt(0) == '0') {
				TrueMapException.throwNotFindStation();
				return  null;
			}
			String  ExistInfo = obj.getString("ExistInfo");
			String[] inExistStrs = ExistInfo.split("\\|");
			if (inExistStrs != null) {
				for (int i = 0; i < inExistStrs.length; i++) {
					// A non-numeric entry raises NumberFormatException, which the JSONException
					// catch does not take, so it reaches the caller; an empty ExistInfo splits to
					// one empty string and fails the same way.
					Integer newInteger = Integer.parseInt(inExistStrs[i]);
					Integers.add(newInteger);
				}
				return Integers;
			}			
		} catch (JSONException e) {
			TrueMapException.throwStringAnlayErr();
		}
		// Reached only after throwStringAnlayErr; the list is still empty here, because every
		// JSONException arises before the loop adds anything.
		return  Integers;
	}
	
}
