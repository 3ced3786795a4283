/*
 * Mutable record for one station: ID, address, Coord, city code, camera number, yaw and node data.
 * There is no logic, so each getter returns what its setter last stored, or the field default.
 */
package com.qualelin.TV.Station;

import java.util.ArrayList;

public class StationInfo {

	private String stationId;

	private String address;

	private Coord coord;

	private String cityCode;

	/**
	 * Set to null explicitly, which is also Java's default, so getCameraNo returns null until
	 * setCameraNo runs.
	 */
	private String cameraNo=null;

	private double yaw;
	
	private boolean isNode;
	
	private int nodeIsBegin;
	
	/**
	 * setNodeList keeps the caller's list reference and getNodeList returns that same list, so a
	 * change made through either side is seen by both.
	 */
	private ArrayList<StationInfo> nodeList;
	


	public StationInfo() {
	}
	
     public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getStationId() {
		return stationId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setCoord(Coord coord) {
		this.coord = coord;
	}

	public Coord getCoord() {
		return coord;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCameraNo(String cameraNo) {
		this.cameraNo = cameraNo;
	}

	public String getCameraNo() {
		return cameraNo;
	}

	public void setNode(boolean isNode) {
		this.isNode = isNode;
	}

	public boolean isNode() {
		return isNode;
	}

	public void setNodeList(ArrayList<StationInfo> nodeList) {
		this.nodeList = nodeList;
	}

	public ArrayList<StationInfo> getNodeList() {
		return nodeList;
	}

	public void setNodeIsBegin(int nodeIsBeginOrEnd) {
		this.nodeIsBegin = nodeIsBeginOrEnd;
	}

	public int getNodeIsBegin() {
		return nodeIsBegin;
	}

	public void setYaw(double yaw) {
		this.yaw = yaw;
	}

	public double getYaw() {
		return yaw;
	}

}
