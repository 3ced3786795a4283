/*
 * Callback receiving the current station when the compass position must update.
 */
package com.qualelin.TV.Listeners;

import com.qualelin.TV.Station.StationInfoEx;

public interface ImageCompassListener
{
	/**
	 * 当需要更新指南定位的时候回调
	 * 
	 * @param info
	 *            当前站点
	 */
	public void onNeedUpdateCompassPos(StationInfoEx info);
}
