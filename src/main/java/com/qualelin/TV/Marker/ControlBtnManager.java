/*
 * Keeps the ControlBtn views of one TrueVision container in a list, creates them from bitmaps and
 * finds them by tag to change their mode, image or layout. Buttons are only attached to the
 * container in drawToCanvas, which places each one relative to the container's current size and
 * then raises them above its other children. setOnTouchViewClick assigns the listener only to
 * buttons present at that moment, so buttons added later have no listener until it is called
 * again. Tag lookups act on every button with a matching tag, and a button stored with a null tag
 * makes them throw NullPointerException.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;
import android.view.View;

import com.qualelin.TV.Enum.ImageBtnShowMode;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.TrueVision.TrueVision;

import java.util.ArrayList;

public class ControlBtnManager
{
	/**
	 * Parent view for the buttons; it supplies the context, the width and height used for layout,
	 * and addView and removeView.
	 */
	private TrueVision thisView;
	// 控制按钮列表
	private ArrayList<ControlBtn> controlBtnList;

	public ControlBtnManager(TrueVision view)
	{
		this.thisView = view;
		controlBtnList = new ArrayList<ControlBtn>();
	}

	public void setOnTouchViewClick(ImageTouchListener imageTouchListener)
	{
		int controlBtnListSize = controlBtnList.size();
		// Buttons added after this loop keep a null listener.
		for (int i = 0; i < controlBtnListSize; i++)
		{
			ControlBtn controlBtn = controlBtnList.get(i);
			controlBtn.imageTouchListener = imageTouchListener;
		}
	}

	public void clean()
	{
		// Drops the list without recycling bitmaps or removing the views from thisView;
		// clearControlBtn removes and recycles them.
		controlBtnList = new ArrayList<ControlBtn>();
	}

	// 添加控制按钮
	public void addControlBtn(Bitmap controlBm, String controlBtnTag, double xScale, double yScale, int width, int height, int offsetX,
			int offsetY) throws TrueMapException
	{
		ControlBtn controlBtn = new ControlBtn(thisView.getContext());
		controlBtn.setControlBtnBm(controlBm);
		// The same bitmap fills all three modes, so pressing or disabling this button does not
		// change its look.
		controlBtn.setDownBtnBm(controlBm);
		controlBtn.setDisableBtnBm(controlBm);
		controlBtn.setxScale(xScale);
		controlBtn.setyScale(yScale);
		controlBtn.setShowWidth(width);
		controlBtn.setShowHeight(height);
		controlBtn.setControlBtnTag(controlBtnTag);
		// The button starts visable; the tag is not checked for duplicates.
		controlBtn.setShowMode(ImageBtnShowMode.visable);
		controlBtn.setOffsetX(offsetX);
		controlBtn.setOffsetY(offsetY);
		controlBtnList.add(controlBtn);
	}

	public void clearControlBtn()
	{
		if (!controlBtnList.isEmpty())
		{
			for (int i = 0; i < controlBtnList.size(); i++)
			{
				ControlBtn controlBtn = controlBtnList.get(i);
				// Only a button that drawToCanvas attached is removed; bitmaps are recycled either
				// way, so the caller must not reuse them.
				if (controlBtn.getParent() == thisView)
					thisView.removeView(controlBtn);
				controlBtn.destroyBmp();
			}

			// Clearing the list afterwards lets the loop above read it by index without shifting.
			controlBtnList.clear();
		}
	}

	public void addControlBtn(Bitmap[] controlBm, String controlBtnTag, double xScale, double yScale, int width, int height, int offsetX,
			int offsetY) throws TrueMapException
	{
		ControlBtn controlBtn = new ControlBtn(thisView.getContext());
		
		// A short array stops at the first missing index and leaves the later bitmaps null: with
		// two entries the disable image stays null, and a null array leaves all three null.
		try
		{
			controlBtn.setControlBtnBm(controlBm[0]);
			controlBtn.setDownBtnBm(controlBm[1]);
			controlBtn.setDisableBtnBm(controlBm[2]);
		}catch(Exception e){
		}
		
		controlBtn.setxScale(xScale);
		controlBtn.setyScale(yScale);
		controlBtn.setShowWidth(width);
		controlBtn.setShowHeight(height);
		controlBtn.setControlBtnTag(controlBtnTag);
		controlBtn.setShowMode(ImageBtnShowMode.visable);

		controlBtn.setOffsetX(offsetX);
		controlBtn.setOffsetY(offsetY);

		controlBtnList.add(controlBtn);
	}

	// 设置控制按钮显示方式
	public void setControlShowMode(String controlTag, int showMode)
	{
		int conBtnListSize = controlBtnList.size();
		for (int i = 0; i < conBtnListSize; i++)
		{
			ControlBtn controlBtn = controlBtnList.get(i);
			// Every button with a matching tag is changed, so duplicate tags move together.
			if (controlBtn.getControlBtnTag().equals(controlTag))
			{
				controlBtn.setShowMode(showMode);
			}
		}
		thisView.invalidate();
	}

	public void setControlBm(String controlTag, Bitmap bm)
	{
		int conBtnListSize = controlBtnList.size();
		for (int i = 0; i < conBtnListSize; i++)
		{
			ControlBtn controlBtn = controlBtnList.get(i);
			if (controlBtn.getControlBtnTag().equals(controlTag))
			{
				// Old bitmaps are replaced without being recycled, and the new image is shown at
				// once while the mode and visibility stay unchanged.
				controlBtn.setControlBtnBm(bm);
				controlBtn.setDisableBtnBm(bm);
				controlBtn.setDownBtnBm(bm);
				controlBtn.setImageBitmap(bm);
			}
		}
	}

	// 获取控制按钮显示的状态
	public int getControlShowMode(String controlTag)
	{
		int controlBtnListSize = controlBtnList.size();
		for (int i = 0; i < controlBtnListSize; i++)
		{
			ControlBtn controlBtn = controlBtnList.get(i);
			if (controlBtn.getControlBtnTag().equals(controlTag))
			{
				return controlBtn.getShowMode();
			}
		}
		// An unknown tag reports visable, the same as a found visible button.
		return ImageBtnShowMode.visable;
	}

	public void setLayOut(String controlTag, double xScale, double yScale, int width, int height, int offsetX, int offsetY)
	{

		int controlBtnSize = controlBtnList.size();
		for (int i = 0; i < controlBtnSize; i++)
		{
			ControlBtn controlBtn = controlBtnList.get(i);
			if (controlBtn.getControlBtnTag().equals(controlTag))
			{
				controlBtn.setxScale(xScale);
				controlBtn.setyScale(yScale);
				controlBtn.setShowHeight(height);
				controlBtn.setShowWidth(width);
				controlBtn.setOffsetX(offsetX);
				controlBtn.setOffsetY(offsetY);
			}
		}
		thisView.invalidate();
	}

	// 获得控制按钮的列表大小
	public int getLength()
	{
		return this.controlBtnList.size();
	}

	// 获得指定的控制按钮对象
	public ControlBtn getMarkerInfo(int index)
	{
		// An index outside 0 to getLength() minus 1 throws IndexOutOfBoundsException.
		return this.controlBtnList.get(index);
	}

	public void drawToCanvas()
	{
		ArrayList<View> controlBtnViews = new ArrayList<View>();
		int controlBtnSize = controlBtnList.size();

		for (int i = 0; i < controlBtnSize; i++)
		{
			ControlBtn controlBtn = controlBtnList.get(i);
			double xScale = controlBtn.getxScale();
			double yScale = controlBtn.getyScale();
			double width = controlBtn.getShowWidth();
			double height = controlBtn.getShowHeight();
			double offsetX = controlBtn.getOffsetX();
			double offsetY = controlBtn.getOffsetY();
			// The parent check keeps a button from being added twice on repeated draws.
			if (controlBtn.getParent() != thisView)
				thisView.addView(controlBtn);
			// Example: xScale 0.5, container width 800 and offsetX -20 give left 380; with width
			// 40, right is 420, and yScale 1.0, height 600 and offsetY -60 give top 540.
			double left = xScale * thisView.getWidth() + offsetX;
			double top = yScale * thisView.getHeight() + offsetY;
			double right = left + width;
			double bottom = top + height;

			controlBtnViews.add(controlBtn);
			// The int casts drop the fraction, so 380.7 lays out at 380.
			controlBtn.layout((int) left, (int) top, (int) right, (int) bottom);
		}

		// 将所有控制按钮提到最前
		int controlBtnViewSize = controlBtnViews.size();
		// Raising happens after all layouts, one button at a time in list order, so the last
		// button added ends up topmost.
		for (int i = 0; i < controlBtnViewSize; i++)
		{
			controlBtnViews.get(i).bringToFront();
		}
	}

	public void allBtnInVisibility()
	{
		int controlBtnListSize = controlBtnList.size();
		for (int i = 0; i < controlBtnListSize; i++)
		{
			ControlBtn controlBtn = controlBtnList.get(i);
			// Only visibility changes, not showMode, so a later setShowMode call can show the
			// button again.
			controlBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	public void allBtnVisibility()
	{
		int controlBtnListSize = controlBtnList.size();
		for (int i = 0; i < controlBtnListSize; i++)
		{
			ControlBtn controlBtn = controlBtnList.get(i);
			controlBtn.setVisibility(View.VISIBLE);
		}
	}

}
