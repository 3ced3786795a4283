/*
 * Holds one custom-symbol record as eight strings: GUID, name, tag, type, pixel and geographic
 * shapes, symbol GUID and ImageGuid. Each setter stores its argument unchanged and no value is
 * parsed or checked.
 */
package com.qualelin.TV.Marker;

// 自定义符号实体类
public class MarkerInfoEx
{
	private String Guid;
	private String Name;
	private String Tag;
	private String Type;
	private String PixShape;
	private String GeoShape;
	private String SymbolGuid;
	private String ImageGuid;

	public void setGuid(String guid)
	{
		this.Guid = guid;
	}

	public String getGuid()
	{
		return Guid;
	}

	public void setPixShape(String pixShape)
	{
		this.PixShape = pixShape;
	}

	public String getPixShape()
	{
		return PixShape;
	}

	public void setType(String type)
	{
		this.Type = type;
	}

	public String getType()
	{
		return Type;
	}

	public void setTag(String tag)
	{
		this.Tag = tag;
	}

	public String getTag()
	{
		return Tag;
	}

	public void setName(String name)
	{
		this.Name = name;
	}

	public String getName()
	{
		return Name;
	}

	public void setGeoShape(String geoShape)
	{
		this.GeoShape = geoShape;
	}

	public String getGeoShape()
	{
		return GeoShape;
	}

	public void setSymbolGuid(String symbolGuid)
	{
		this.SymbolGuid = symbolGuid;
	}

	public String getSymbolGuid()
	{
		return SymbolGuid;
	}

	/**
	 * The station accessors read and write the ImageGuid field; no accessor uses that name.
	 */
	public void setStationGuid(String stationGuid)
	{
		this.ImageGuid = stationGuid;
	}

	public String getStationGuid()
	{
		return ImageGuid;
	}

}
