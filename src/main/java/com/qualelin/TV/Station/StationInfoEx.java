/*
 * Holds everything known about one station as plain fields: identity, planar and geographic
 * position with height, orientation angles, capture time, segment and link placement with order
 * and direction, the IDs and coordinates of the stations before and after it, and flags for the
 * kinds of images present. No method has logic; each getter returns what its setter last stored or
 * the field's initial value. Five fields start with non-zero values, so an object that was never
 * filled in still reports those instead of zeros.
 */
package com.qualelin.TV.Station;

/**
 * @ClassName: StationInfoEx
 * @Description: 站点信息
 **/

public class StationInfoEx {

	private String stationId;// 站点Id

	private double x; // X值

	private double y; // Y值

	private double lat; // 纬度

	private double lon; // 经度

	private double h; // 高程

	private double yaw; // 航向角

	private double pich; // 俯仰角

	private double roll; // 翻滚角

	private String time; // 拍摄时间

	private String segmentGuid; // segmentGUID

	private int sortIDX; // 站点顺序

	private int direction; // 站点方向

	private String linkGuid; // linkguid

	/**
	 * DataType, Extend and MatchedImgNos are capitalised, but their accessors are getDataType,
	 * getExtend and getMatchedImgNos, so callers see the accessor names and not the field names.
	 */
	private int DataType;

	private String Extend; // 拓展字段

	/**
	 * Both neighbour IDs stay null until their setters run, and nothing here links them to actual
	 * StationInfoEx objects.
	 */
	private String stationIdPre; // 前一站点ID

	private String stationIdNext; // 后一站点ID

	private String vid;

	private String address;

	private int versionNum;

	private int imgNos;

	private String MatchedImgNos;

	/**
	 * Every boolean flag from here down starts false, so each one must be set on its own before it
	 * reports true.
	 */
	private boolean hasBrothers;

	/**
	 * This flag and the three after it use lowercase accessor prefixes (sethasMarkerNum,
	 * ishasMarkerNum), unlike the later setHas/isHas pairs. Any caller or mapping that finds
	 * accessors by name must use these exact spellings.
	 */
	private boolean hasMarkerNum;

	private boolean hasHistory;

	private boolean hasNarrowImg;

	private boolean hasWideImg;

	private boolean hasSinglePano;

	private boolean hasSequencePano;

	private boolean hasPortableImg;

	/**
	 * Its accessors are setHasReversed and isHasReversed, without the Img suffix, so the name
	 * callers use differs from this field's name.
	 */
	private boolean hasReversedImg;

	/**
	 * The previous and next coordinates start at 404 rather than 0 and keep that value until set;
	 * 404 lies outside the range of any latitude or longitude in degrees.
	 */
	private double preLongitude = 404;

	private double preLatitude = 404;

	/**
	 * The neighbour road names have no default and read as null until set.
	 */
	private String preRoadName;

	private double nextLongitude = 404;

	private double nextLatitude = 404;

	private String nextRoadName;

	/**
	 * Starts as "010" rather than null, so getCityCode returns that string for a station whose
	 * city was never set.
	 */
	private String cityCode = "010";

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getStationId() {
		return stationId;
	}

	/**
	 * x and y are stored apart from lat and lon, and no method converts between them, so updating
	 * one pair leaves the other unchanged.
	 */
	public void setX(double x) {
		this.x = x;
	}

	public double getX() {
		return x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getY() {
		return y;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLat() {
		return lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLon() {
		return lon;
	}

	public void setH(double h) {
		this.h = h;
	}

	public double getH() {
		return h;
	}

	public void setYaw(double yaw) {
		this.yaw = yaw;
	}

	public double getYaw() {
		return yaw;
	}

	public void setPich(double pich) {
		this.pich = pich;
	}

	public double getPich() {
		return pich;
	}

	public void setRoll(double roll) {
		this.roll = roll;
	}

	public double getRoll() {
		return roll;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setSegmentGuid(String segmentGuid) {
		this.segmentGuid = segmentGuid;
	}

	public String getSegmentGuid() {
		return segmentGuid;
	}

	public void setSortIDX(int sortIDX) {
		this.sortIDX = sortIDX;
	}

	public int getSortIDX() {
		return sortIDX;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getDirection() {
		return direction;
	}

	public void setLinkGuid(String linkGuid) {
		this.linkGuid = linkGuid;
	}

	public String getLinkGuid() {
		return linkGuid;
	}

	public void setExtend(String extend) {
		this.Extend = extend;
	}

	public String getExtend() {
		return Extend;
	}

	public void setStationIdPre(String stationIdPre) {
		this.stationIdPre = stationIdPre;
	}

	public String getStationIdPre() {
		return stationIdPre;
	}

	public void setDataType(int dataType) {
		this.DataType = dataType;
	}

	public int getDataType() {
		return DataType;
	}

	public void setStationIdNext(String stationIdNext) {
		this.stationIdNext = stationIdNext;
	}

	public String getStationIdNext() {
		return stationIdNext;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVid() {
		return vid;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setVersionNum(int versionNum) {
		this.versionNum = versionNum;
	}

	public int getVersionNum() {
		return versionNum;
	}

	public void setImgNos(int imgNos) {
		this.imgNos = imgNos;
	}

	public int getImgNos() {
		return imgNos;
	}

	public void setMatchedImgNos(String matchedImgNos) {
		this.MatchedImgNos = matchedImgNos;
	}

	public String getMatchedImgNos() {
		return MatchedImgNos;
	}

	public void sethasMarkerNum(boolean hasMarkerNum) {
		this.hasMarkerNum = hasMarkerNum;
	}

	public boolean ishasMarkerNum() {
		return hasMarkerNum;
	}

	public void sethasHistory(boolean hasHistory) {
		this.hasHistory = hasHistory;
	}

	public boolean ishasHistory() {
		return hasHistory;
	}

	public void sethasNarrowImg(boolean hasNarrowImg) {
		this.hasNarrowImg = hasNarrowImg;
	}

	public boolean ishasNarrowImg() {
		return hasNarrowImg;
	}

	public void sethasWideImg(boolean hasWideImg) {
		this.hasWideImg = hasWideImg;
	}

	public boolean ishasWideImg() {
		return hasWideImg;
	}

	public void setHasSinglePano(boolean hasSinglePano) {
		this.hasSinglePano = hasSinglePano;
	}

	public boolean isHasSinglePano() {
		return hasSinglePano;
	}

	public void setHasSequencePano(boolean hasSequencePano) {
		this.hasSequencePano = hasSequencePano;
	}

	public boolean isHasSequencePano() {
		return hasSequencePano;
	}

	public void setHasPortableImg(boolean hasPortableImg) {
		this.hasPortableImg = hasPortableImg;
	}

	public boolean isHasPortableImg() {
		return hasPortableImg;
	}

	public void setHasReversed(boolean hasReversed) {
		this.hasReversedImg = hasReversed;
	}

	public boolean isHasReversed() {
		return hasReversedImg;
	}

	public void setHasBrothers(boolean hasBrothers) {
		this.hasBrothers = hasBrothers;
	}

	public boolean isHasBrothers() {
		return hasBrothers;
	}

	public double getPreLongitude() {
		return preLongitude;
	}

	public void setPreLongitude(double preLongitude) {
		this.preLongitude = preLongitude;
	}

	public double getPreLatitude() {
		return preLatitude;
	}

	public void setPreLatitude(double preLatitude) {
		this.preLatitude = preLatitude;
	}

	public double getNextLongitude() {
		return nextLongitude;
	}

	public void setNextLongitude(double nextLongitude) {
		this.nextLongitude = nextLongitude;
	}

	public double getNextLatitude() {
		return nextLatitude;
	}

	public void setNextLatitude(double nextLatitude) {
		this.nextLatitude = nextLatitude;
	}

	public String getPreRoadName() {
		return preRoadName;
	}

	public void setPreRoadName(String preRoadName) {
		this.preRoadName = preRoadName;
	}

	public String getNextRoadName() {
		return nextRoadName;
	}

	public void setNextRoadName(String nextRoadName) {
		this.nextRoadName = nextRoadName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

}
