/*
 * Plain holder for one junction record: the source and target station IDs, the position values fX,
 * fY, fB, fL and fH, an angle, link and segment GUIDs and a road name. Each setter stores its
 * argument as given and each getter returns it unchanged, with no validation or conversion.
 */
package com.qualelin.TV.Junction;

/**
 * 路口实体类
 * 
 *
 */
public class JunctionInfoEx
{
	/**
	 * The fields are package-private, so code in this package can read or write them without the
	 * accessors; unset strings stay null and unset numbers stay 0.
	 */
	String strSourceStationID;
	String strTargetStationID;

	double fX;
	double fY;
	double fB;
	double fL;
	double fH;
	/**
	 * Stored as an int with no range check, so any value set here is returned as is.
	 */
	int iAngle;
	String strLinkGuid;
	String strSegmentGuid;
	String strRoadName;

	public String getSourceStationID()
	{
		return strSourceStationID;
	}

	public String getTargetStationID()
	{
		return strTargetStationID;
	}

	public double getX()
	{
		return fX;
	}

	public double getY()
	{
		return fY;
	}

	public double getB()
	{
		return fB;
	}

	public double getL()
	{
		return fL;
	}

	public double getH()
	{
		return fH;
	}

	public int getAngle()
	{
		return iAngle;
	}

	public String getLinkGuid()
	{
		return strLinkGuid;
	}

	public String getSegmentGuid()
	{
		return strSegmentGuid;
	}

	public String getRoadName()
	{
		return strRoadName;
	}

	public void setSourceStationID(String strSourceStationID)
	{
		this.strSourceStationID = strSourceStationID;
	}

	public void setTargetStationID(String strTargetStationID)
	{
		this.strTargetStationID = strTargetStationID;
	}

	public void setX(double fX)
	{
		this.fX = fX;
	}

	public void setY(double fY)
	{
		this.fY = fY;
	}

	public void setB(double fB)
	{
		this.fB = fB;
	}

	public void setL(double fL)
	{
		this.fL = fL;
	}

	public void setH(double fH)
	{
		this.fH = fH;
	}

	public void setAngle(int iAngle)
	{
		this.iAngle = iAngle;
	}

	public void setLinkGuid(String strLinkGuid)
	{
		this.strLinkGuid = strLinkGuid;
	}

	public void setSegmentGuid(String strSegmentGuid)
	{
		this.strSegmentGuid = strSegmentGuid;
	}

	public void setRoadName(String strRoadName)
	{
		this.strRoadName = strRoadName;
	}
}
