/*
 * An ImageView button that shows one of three bitmaps according to its show mode and reports taps
 * and long presses by tag to an ImageTouchListener. Touch events pass through onTouch, which swaps
 * to the pressed image and then hands each event to a gesture detector whose callbacks raise
 * controlBtnSelected and controlBtnHold. The scale, size and offset fields are only stored here;
 * ControlBtnManager.drawToCanvas reads them to place the button. After destroyBmp the bitmap
 * fields are null, so setShowMode then shows no image until new bitmaps are set.
 */
package com.qualelin.TV.Marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.qualelin.TV.Enum.ImageBtnShowMode;
import com.qualelin.TV.Listeners.ImageTouchListener;

public class ControlBtn extends ImageView implements View.OnTouchListener, GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener
{
	/**
	 * Passing this registers both the gesture and the double-tap callbacks, because the detector
	 * also installs its listener as double-tap listener when it implements OnDoubleTapListener;
	 * that is what makes onSingleTapConfirmed fire.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(this);
	private Bitmap controlBtnBm;
	private Bitmap disableBtnBm;
	private Bitmap downBtnBm;
	private double xScale;
	private double yScale;
	private int showWidth;
	private int showHeight;
	private String controlBtnTag;
	/**
	 * Starts at 0 until setShowMode runs; ControlBtnManager sets visable as soon as it creates a
	 * button.
	 */
	private int showMode;

	private int offsetX;
	private int offsetY;

	/**
	 * Public so ControlBtnManager.setOnTouchViewClick can assign it directly; while it is null,
	 * taps and long presses are dropped silently.
	 */
	public ImageTouchListener imageTouchListener;

	public ControlBtn(Context context)
	{
		super(context);
		setOnTouchListener(this);
	}

	// 用于释放内存使用
	public void destroyBmp()
	{
		// Each bitmap is nulled after recycling, so a second call skips it instead of touching a
		// recycled bitmap.
		if (controlBtnBm != null)
		{
			controlBtnBm.recycle();
			controlBtnBm = null;
		}

		if (disableBtnBm != null)
		{
			disableBtnBm.recycle();
			disableBtnBm = null;
		}

		if (downBtnBm != null)
		{
			downBtnBm.recycle();
			downBtnBm = null;
		}

	}

	public void setControlBtnBm(Bitmap controlBtnBm)
	{
		this.controlBtnBm = controlBtnBm;
	}

	public Bitmap getControlBtnBm()
	{
		return this.controlBtnBm;
	}

	public void setControlBtnTag(String controlBtnTag)
	{
		this.controlBtnTag = controlBtnTag;
	}

	public String getControlBtnTag()
	{
		return this.controlBtnTag;
	}

	public void setShowMode(int showMode)
	{
		this.showMode = showMode;
		// Every mode except invisable also forces VISIBLE, so it undoes allBtnInVisibility;
		// invisable hides the view but keeps the current image, and an unknown value is stored
		// without changing what is shown.
		if (showMode == ImageBtnShowMode.down)
		{
			setVisibility(VISIBLE);
			setImageBitmap(downBtnBm);
		}
		else if (showMode == ImageBtnShowMode.disable)
		{
			setVisibility(VISIBLE);
			setImageBitmap(disableBtnBm);
		}
		else if (showMode == ImageBtnShowMode.visable)
		{
			setVisibility(VISIBLE);
			setImageBitmap(controlBtnBm);
		}
		else if (showMode == ImageBtnShowMode.invisable)
		{
			setVisibility(INVISIBLE);
		}
	}

	public int getShowMode()
	{
		return showMode;
	}

	public void setxScale(double xScale)
	{
		this.xScale = xScale;
	}

	public double getxScale()
	{
		return this.xScale;
	}

	public void setyScale(double yScale)
	{
		this.yScale = yScale;
	}

	public double getyScale()
	{
		return this.yScale;
	}

	public void setShowWidth(int width)
	{
		this.showWidth = width;
	}

	public int getShowWidth()
	{
		return this.showWidth;
	}

	public void setShowHeight(int height)
	{
		this.showHeight = height;
	}

	public int getShowHeight()
	{
		return this.showHeight;
	}

	public void setOffsetX(int offsetX)
	{
		this.offsetX = offsetX;
	}

	public int getOffsetX()
	{
		return this.offsetX;
	}

	public void setOffsetY(int offsetY)
	{
		this.offsetY = offsetY;
	}

	public int getOffsetY()
	{
		return this.offsetY;
	}

	public void setDisableBtnBm(Bitmap disableBtnBm)
	{
		this.disableBtnBm = disableBtnBm;
	}

	public Bitmap getDisableBtnBm()
	{
		return this.disableBtnBm;
	}

	public void setDownBtnBm(Bitmap downBtnBm)
	{
		this.downBtnBm = downBtnBm;
	}

	public Bitmap getDownBtnBm()
	{
		return this.downBtnBm;
	}

	/**
	 * Swaps to the pressed image on down and back on up or cancel, only from visable or down
	 * mode, so a disabled button keeps its look. Every event is then passed to the gesture
	 * detector.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			// Only a visable button switches to the pressed image; disabled and invisible buttons
			// keep their look.
			if (getShowMode() == ImageBtnShowMode.visable)
			{
				setShowMode(ImageBtnShowMode.down);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		// A cancelled gesture sends ACTION_CANCEL instead of ACTION_UP.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (getShowMode() == ImageBtnShowMode.down)
			{
				setShowMode(ImageBtnShowMode.visable);
			}
			break;
		}
		// The detector's result is returned; because onDown returns true, the down event is
		// consumed and the view keeps receiving the rest of the gesture.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event)
	{
		// The detector passes the original down event to this callback, so its action is
		// ACTION_DOWN and this case is the one that runs.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Only invisable is excluded, so a disabled button still reports holds.
			if (getShowMode() != ImageBtnShowMode.invisable)
			{
				if (imageTouchListener != null)
				{
					imageTouchListener.controlBtnHold(getControlBtnTag());
				}
			}
			break;
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		// This fires only once the double-tap timeout has passed without a second tap, so a double
		// tap never reports a select; a disabled button still reports it.
		if (getShowMode() != ImageBtnShowMode.invisable)
		{
			if (imageTouchListener != null)
			{
				imageTouchListener.controlBtnSelected(getControlBtnTag());
			}
		}
		return false;
	}

}
