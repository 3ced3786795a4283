/*
 * An ImageView that shows a MarkerInfo's bitmap and keeps a reference to that marker so touch
 * handling can return it.
 */
package com.qualelin.TV.Marker;

import android.content.Context;
import android.widget.ImageView;

public class MarkerForShow extends ImageView
{
	private MarkerInfo markerInfo;

	public MarkerForShow(Context context)
	{
		super(context);
	}

	public void setMarkerInfo(MarkerInfo markerInfo)
	{
		this.markerInfo = markerInfo;
		setImageBitmap(markerInfo.getMarkerBm());
	}

	public MarkerInfo getMarkerInfo()
	{
		return this.markerInfo;
	}

	public void clearMarkerInfo(MarkerInfo markerInfo)
	{
		// The passed marker replaces the stored one, then its bitmap is recycled; a marker without
		// a bitmap throws NullPointerException.
		this.markerInfo = markerInfo;

		this.markerInfo.getMarkerBm().recycle();
	}

}
