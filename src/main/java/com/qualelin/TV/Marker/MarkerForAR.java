/*
 * Data holder for one AR marker: a position as lon, lat and h, the owning station and image IDs,
 * type, name, GUID, bitmap and a distance. The station accessors are aliases, so setStationX and
 * setLon both write lon, setStationY and setLat both write lat, and setStaionH and setH both write
 * h.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;

public class MarkerForAR
{
	private double lon;
	private double lat;
	private double h;
	private String stationID;
	private String markerType;
	private String name;
	private String markerGuid;
	private String imageID;
	private Bitmap markerBm;

	/**
	 * Only stored and returned here; nothing in this class computes it from the position.
	 */
	private double distance;

	// 设置站点X坐标
	public void setStationX(double stationX)
	{
		// Overwrites the same lon field that setLon writes, so whichever setter runs last wins.
		this.lon = stationX;
	}

	// 获取站点x坐标
	public double getStationX()
	{
		return this.lon;
	}

	// 设置站点y坐标
	public void setStationY(double stationY)
	{
		this.lat = stationY;
	}

	// 获取站点y坐标
	public double getStationY()
	{
		return this.lat;
	}

	public void setLon(double lon)
	{
		this.lon = lon;
	}

	public double getLon()
	{
		return lon;
	}

	public void setLat(double lat)
	{
		this.lat = lat;
	}

	public double getLat()
	{
		return lat;
	}

	// 设置站点id值
	public void setStationID(String stationID)
	{
		this.stationID = stationID;
	}

	// 获取站点id
	public String getStationID()
	{
		return stationID;
	}

	// 设置站点h
	public void setStaionH(double staionH)
	{
		// Shares the h field with setH and getH.
		this.h = staionH;
	}

	// 获取站点h
	public double getStaionH()
	{
		return this.h;
	}

	public void setH(double h)
	{
		this.h = h;
	}

	public double getH()
	{
		return this.h;
	}

	// 设置Marker类型
	public void setMarkerType(String markerType)
	{
		this.markerType = markerType;
	}

	// 获取Marker类型
	public String getMarkerType()
	{
		return this.markerType;
	}

	// 设置Marker的Guid
	public void setMarkerGuid(String markerGuid)
	{
		this.markerGuid = markerGuid;
	}

	// 获取Marker的Guid
	public String getMarkerGuid()
	{
		return this.markerGuid;
	}

	public void setImageID(String imageID)
	{
		this.imageID = imageID;
	}

	public String getImageID()
	{
		return imageID;
	}

	// 设置Marker的名字
	public void setName(String name)
	{
		this.name = name;
	}

	// 获取Marker的名字
	public String getName()
	{
		return this.name;
	}

	// 设置Marker的Bitmap图片对象
	public void setMarkerBm(Bitmap markerBm)
	{
		// The bitmap is kept by reference and never recycled by this class.
		this.markerBm = markerBm;
	}

	// 获取Marker的Bitmap图片对象
	public Bitmap getMarkerBm()
	{
		return this.markerBm;
	}

	public double getDistance()
	{
		return distance;
	}

	public void setDistance(double distance)
	{
		this.distance = distance;
	}

}
