package com.qualelin.TV.Listeners;

import com.qualelin.TV.Exception.TrueMapException;

/**
 * 基本地图下载接口
 * 
 */
public interface ImageGetListener
{
	/**
	 * 位置设置完毕以下载站点信息
	 * 
	 * @param isSuccess
	 *            true为成功，false为失败
	 * @param id
	 *            数据包id或cacheId
	 * @param e
	 *            异常
	 */
	public void getStationComplete(boolean isSuccess, String id, TrueMapException e);

	/**
	 * 获取到图片完毕回调
	 * 
	 * @param isSuccess
	 *            true为成功，false为失败
	 * @param id
	 *            数据包id,或者imageID
	 * @param e
	 *            异常
	 */
	public void getCutImageComplete(boolean isSuccess, String id, TrueMapException e);

	/**
	 * 获取到小图片完毕回调
	 * 
	 * @param isSuccess
	 *            true为成功，false为失败
	 * @param id
	 *            数据包id,或者imageID
	 * @param e
	 *            异常
	 */
	public void getSmallImageComplete(boolean isSuccess, String id, TrueMapException e);

	/**
	 * 获取到摄像头列表完毕
	 * 
	 * @param isSuccess
	 *            true为成功，false为失败
	 * @param e
	 *            异常
	 */
	public void getCamerasComplete(boolean isSuccess, TrueMapException e);
}
