package com.qualelin.TV.Listeners;

/**
 * 基本地图状态变化
 * 
 */
public interface ImageStateListener
{
	/**
	 * 图片ID变化
	 * 
	 * @param imageID
	 */
	public void imageIDChanged(String imageID);

	/**
	 * 图片类型发生变化
	 * 
	 * @param imageType
	 */
	public void imageTypeChanged(String imageType);

	/**
	 * 缩放对数变化
	 * 
	 * @param zoomScale
	 */
	public void zoomScalseChanged(double zoomScale);

	/**
	 * 全景偏航角发生变化时的回调
	 * 
	 * @param yaw
	 */
	public void yawChanged(double yaw);

	/**
	 * 获取图片结果
	 * 
	 * @param imageType
	 *            该图片的状态
	 * @param isSuccess
	 *            true为成功，false为失败
	 */
	public void imageGetOver(boolean isSuccess, String imageType);
}
