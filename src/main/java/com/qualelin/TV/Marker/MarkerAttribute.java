/*
 * Holds one marker attribute row as plain getters and setters with no checks; markerGuid links the
 * row to its marker, so one marker can own several of these, one per attribute name.
 */
package com.qualelin.TV.Marker;

/**
 * One name/value attribute of a marker, from table TrueMap_Marker_Attribute.
 */
public class MarkerAttribute {

	private String markerGuid;
	private String attributeName;
	private String attributeValue;

	public String getMarkerGuid() {
		return markerGuid;
	}

	public void setMarkerGuid(String markerGuid) {
		this.markerGuid = markerGuid;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
}
