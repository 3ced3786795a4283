/*
 * Mutable holder pairing a station ID with a road name and two angles, yaw and northYaw.
 */
package com.qualelin.TV.Station;

public class StationRelation {
	
	private String stationID;
	
	private double yaw;
	
	private String roadName;
	
	/**
	 * Kept apart from yaw; nothing here derives one angle from the other, so each must be set on
	 * its own.
	 */
	private double northYaw;

	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	public String getStationID() {
		return stationID;
	}

	public void setYaw(double yaw) {
		this.yaw = yaw;
	}

	public double getYaw() {
		return yaw;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public double getNorthYaw() {
		return northYaw;
	}

	public void setNorthYaw(double northYaw) {
		this.northYaw = northYaw;
	}

}
