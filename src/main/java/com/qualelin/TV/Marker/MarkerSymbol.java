/*
 * Holds one symbol row as plain getters and setters with no checks or copying; setSymolBm stores
 * the Bitmap reference it is given.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;

/**
 * A marker symbol from table TrueMap_Symbol: its GUID, name, tag and image.
 */
public class MarkerSymbol {

	private String guid;
	private String name;
	private String tag;
	/**
	 * The symbol's image, kept exactly as passed to the setter.
	 */
	private Bitmap symolBm;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Bitmap getSymolBm() {
		return symolBm;
	}

	public void setSymolBm(Bitmap symolBm) {
		this.symolBm = symolBm;
	}
}
