package com.qualelin.TV.Listeners;

import com.qualelin.TV.Marker.MarkerInfo;

import java.util.ArrayList;
import java.util.EventListener;

/**
 * Callbacks for touches on the image, on markers and on control buttons. ControlBtn only calls
 * controlBtnSelected and controlBtnHold.
 */
public interface ImageTouchListener extends EventListener
{
	/**
	 * 监听图片被按下的事件
	 * 
	 * @param imageTouchEvent
	 *            监听器提供图片的点击事件信息，如屏幕坐标
	 */
	public void imageTouch(ImageTouchEvent imageTouchEvent);

	/**
	 * 监听图片被点击的事件
	 * 
	 * @param imageTouchEvent
	 *            监听器提供图片的点击事件信息，如屏幕坐标
	 */
	public void imageClick(ImageTouchEvent imageTouchEvent);

	/**
	 * 监听图片被长按的事件
	 * 
	 * @param imageTouchEvent
	 *            监听器提供图片的点击事件信息，如屏幕坐标
	 */
	public void imageHold(ImageTouchEvent imageTouchEvent);

	/**
	 * 监听图片被双击的事件
	 * 
	 * @param imageTouchEvent
	 *            监听器提供图片的点击事件信息，如屏幕坐标
	 */
	public void imageonDoubleTap(ImageTouchEvent imageTouchEvent);

	/**
	 * 监听图片被滑动的事件
	 * 
	 * @param e1
	 * @param e2
	 * @param velocityX
	 *            X方向上鼠标点的移动速度
	 * @param velocityY
	 *            Y方向上鼠标点的移动速度
	 */
	public void imageFling(ImageTouchEvent e1, ImageTouchEvent e2, float velocityX, float velocityY);

	/**
	 * 监听当前点击到了图片上的哪个Marker
	 * 
	 * @param imageTouchEvent
	 *            图片的点击事件信息，如屏幕坐标
	 * @param list
	 *            当前点击到的Marker对象列表
	 */
	public void imageMarkerSelected(ImageTouchEvent imageTouchEvent, ArrayList<MarkerInfo> list);

	/**
	 * 监听当前点击到了图片上的哪个ControlBtn
	 * 
	 * @param controlBtnTag
	 *            当前点击到的ControlBtn的Tag
	 */
	public void controlBtnSelected(String controlBtnTag);

	/**
	 * 监听当前长按了图片上的哪个ControlBtn
	 * 
	 * @param controlBtnTag
	 *            当前长按的ControlBtn的Tag
	 */
	public void controlBtnHold(String controlBtnTag);
}
