/*
 * Data holder for one marker placed on an image: its lon and lat, the x and y scales within the
 * image, the image ID, a text, its bitmap, an id and the symbol GUID, name and tag it uses.
 * Setters store values as given and getters return them unchanged; no field is checked or derived
 * from another.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;

public class MarkerInfo
{
	// 当前点的经纬度
	private double lon;// 经度
	private double lat;// 纬度
	// Marker用到的XY缩放值
	private double imageXScale;
	private double imageYScale;
	// 当前Marker的imageID
	private String imageID;
	// Marker的文字描述
	private String text;
	// 当前Marker所用的Bitmap图片对象
	private Bitmap markerBm;
	// 当前Marker使用的symbolGuid
	private String symbolGuid;
	// 当前Marker的id
	private String id;
	// 当前Marker的symbolName
	private String symbolName;
	// 当前Marker的symbolTag
	private String symbolTag;

	// 设置Marker图片的XScale
	public void setImageXScale(double x)
	{
		// Stored with no range check, so any value is returned as given.
		this.imageXScale = x;
	}

	public double getImageXScale()
	{
		return this.imageXScale;
	}

	// 设置Marker图片的YScale
	public void setImageYScale(double y)
	{
		this.imageYScale = y;
	}

	public double getImageYScale()
	{
		return this.imageYScale;
	}

	// 设置Marker的所在图片的imageID
	public void setImageID(String imageID)
	{
		this.imageID = imageID;
	}

	// 获取Marker的所在图片的imageID
	public String getImageID()
	{
		return this.imageID;
	}

	// 设置Marker的文字描述
	public void setText(String name)
	{
		// The argument is called name but fills the text field that getText returns.
		this.text = name;
	}

	// 获取Marker的文字
	public String getText()
	{
		return this.text;
	}

	// 设置Marker的Bitmap图片对象
	public void setMarkerBm(Bitmap markerBm)
	{
		// Kept by reference; MarkerForShow.clearMarkerInfo recycles this bitmap, after which it
		// must not be drawn again.
		this.markerBm = markerBm;
	}

	// 获取Marker的Bitmap图片对象
	public Bitmap getMarkerBm()
	{
		return this.markerBm;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * Unset ids stay null, and nothing here enforces uniqueness.
	 */
	public String getId()
	{
		return this.id;
	}

	public void setSymbolGuid(String symbolGuid)
	{
		this.symbolGuid = symbolGuid;
	}

	public String getSymbolGuid()
	{
		return this.symbolGuid;
	}

	public double getLon()
	{
		return lon;
	}

	public void setLon(double lon)
	{
		this.lon = lon;
	}

	public double getLat()
	{
		return lat;
	}

	public void setLat(double lat)
	{
		this.lat = lat;
	}

	public String getSymbolName()
	{
		return symbolName;
	}

	public void setSymbolName(String symbolName)
	{
		this.symbolName = symbolName;
	}

	public String getSymbolTag()
	{
		return symbolTag;
	}

	public void setSymbolTag(String symbolTag)
	{
		this.symbolTag = symbolTag;
	}

}
