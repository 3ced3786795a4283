/*
 * Shows an offline list of bitmaps one at a time, with the previous and next ones parked one view
 * width to either side, plus a red "n/total" counter. drawOffLineImage positions the children
 * during dispatchDraw from the shared offsetX, offsetY and zoomScale. Any handler that changes
 * those fields and calls invalidate therefore moves the images. Drags pan through onScroll, and
 * two-finger moves pinch-zoom in onTouch. Lifting a single finger runs setImageXInView, which
 * hands a TranslateAniThread3 either a snap-back or a switch to a neighbour. setBm must be called
 * before leftImage or rightImage, since both read bmList.
 */
package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.TranslateAniThread3;

import java.util.ArrayList;

/****************************************************************************
 * 
 * 图层显示大框类
 *
 * 大框视图，适用于离线视图，
 * 两个以上的图层显示，继承自ViewGroup
 * ****************************************************************************/
public class PictureShow extends ViewGroup implements View.OnTouchListener,
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	/**
	 * These bitmaps mirror what the matching ImageViews show. While currentShowBm is null,
	 * dispatchDraw places nothing and onTouch skips its own handling.
	 */
	private Bitmap currentShowBm, leftShowBm, rightShowBm;
	public ImageView currentImageView, leftImageView, rightImageView;
	/**
	 * Page counter text, laid out near the lower-right corner in drawOffLineImage.
	 */
	TextView tableshow;
	private GestureDetector mGestureDetector;

	public PictureShow(Context context) {
		super(context);
		// 图层相关初始化参数
		currentImageView = new ImageView(context);
		leftImageView = new ImageView(context);
		rightImageView = new ImageView(context);
		tableshow = new TextView(context);
		addView(currentImageView);
		addView(leftImageView);
		addView(rightImageView);
		addView(tableshow);
		tableshow.setTextColor(Color.RED);
		// Raised above the three image views so the counter is drawn on top of them.
		tableshow.bringToFront();
		this.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(this);
		// Being long-clickable makes View.onTouchEvent consume the gesture, so the view keeps
		// getting MOVE and UP events even though onTouch returns the detector result and onDown
		// returns false.
		this.setLongClickable(true);
		// An idle animator is created up front so the first translateAni has an instance to flag
		// as cancelled.
		translateAniThread = new TranslateAniThread3(this);
		this.setBackgroundColor(Color.parseColor("#e0e0e0"));
	}

	/**
	 * Same setup as the one-argument constructor, used when the view is inflated from layout XML.
	 */
	public PictureShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 图层相关初始化参数
		currentImageView = new ImageView(context);
		leftImageView = new ImageView(context);
		rightImageView = new ImageView(context);
		tableshow = new TextView(context);
		addView(currentImageView);
		addView(leftImageView);
		addView(rightImageView);
		addView(tableshow);
		tableshow.setTextColor(Color.RED);
		tableshow.bringToFront();
		this.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(this);
		this.setLongClickable(true);
		translateAniThread = new TranslateAniThread3(this);

		this.setBackgroundColor(Color.parseColor("#e0e0e0"));
		
	}

	/**
	 * Pan offsets in pixels. Children are placed at their fitted position minus these, so a
	 * positive offsetX moves the content left and a positive offsetY moves it up.
	 */
	public double offsetX = 0, offsetY = 0;
	/**
	 * Pixel margin past an edge that separates a snap-back from a switch to the neighbouring image
	 * in setImageXInView.
	 */
	public int inter = 20;
	/**
	 * zoomScale multiplies the fitted size and is held between 1 and maxZoomScale by the pinch
	 * handler; leftImage and rightImage reset it to 1.
	 */
	public float zoomScale = 1f, scale = 1f;
	/**
	 * The zoom at which the current bitmap also fills the view on its other axis; it is recomputed
	 * on every drawOffLineImage call.
	 */
	float maxZoomScale = 0;
	public ArrayList<Bitmap> bmList;

	/**
	 * Left empty because the children are positioned in dispatchDraw through drawOffLineImage on
	 * every draw.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	// 脱机状态下的图层绘制
	public void drawOffLineImage() {

		// All bounds are rebuilt from scratch on each call. With one bitmap, only the current view
		// and the counter are placed.
		int left = 0, right = 0, top = 0, bottom = 0, leftright = 0, leftleft = 0, lefttop = 0, leftbottom = 0, rightleft = 0, rightright = 0, righttop = 0, rightbottom = 0;
		int size = bmList.size();
		int currentWidth = currentShowBm.getWidth();
		int currentHeight = currentShowBm.getHeight();
		double currentAspect = (double) currentHeight / currentWidth;
		double viewAspect = (double) getHeight() / (double) getWidth();
		// A bitmap relatively wider than the view is fitted to the view width and centred
		// vertically; otherwise it is fitted to the height and centred horizontally. Example: a
		// 1000x500 view and a 400x100 bitmap give currentScale 2.5 and maxZoomScale 500/100/2.5 =
		// 2. At zoom 1 the image is 250 high and spans 125 to 375.
		if (currentAspect < viewAspect) {
			// 左右顶满
			float currentScale = (float) getWidth()
					/ (float) currentShowBm.getWidth();
			maxZoomScale = (float) getHeight() / currentShowBm.getHeight()
					/ currentScale;
			int heightcurrent = (int) (currentShowBm.getHeight() * currentScale* zoomScale);
			left = (int) (-offsetX);
			right = (int) (getWidth() * zoomScale - offsetX);
			top = (int) (getHeight() / 2 - heightcurrent / 2  - offsetY);
			bottom = (int) (getHeight() / 2 + heightcurrent / 2  - offsetY);
		} else {
			// 上下顶满
			float currentScale = (float) getHeight()
					/ (float) currentShowBm.getHeight();
			maxZoomScale = (float) getWidth() / currentShowBm.getWidth()
					/ currentScale;
			int widthcurrent = (int) (currentShowBm.getWidth() * currentScale* zoomScale);
			left = (int) (getWidth() / 2 - widthcurrent / 2 - offsetX); 
			right = (int) (left + widthcurrent);
			top = (int) (-offsetY);
			bottom = (int) (getHeight() * zoomScale - offsetY);
		}
		// Each neighbour is fitted by its own aspect ratio and shifted exactly one view width left
		// or right, so panning offsetX by a full width brings it into view.
		if (size > 1) {
			int leftWidth = leftShowBm.getWidth();
			int leftHeight = leftShowBm.getHeight();
			int rightWidth = rightShowBm.getWidth();
			int rightHeight = rightShowBm.getHeight();
			double leftAspect = (double) leftHeight / (double) leftWidth;
			double rightAspect = (double) rightHeight / (double) rightWidth;
			if (leftAspect < viewAspect) {
				// 左右顶满
				float leftScale = (float) getWidth() / leftWidth;
				int heightleft = (int) (leftHeight * leftScale * zoomScale);
				leftleft = (int) (-offsetX - getWidth());
				leftright = (int) (getWidth()*zoomScale - offsetX - getWidth());
				lefttop = (int) (getHeight() / 2 - heightleft / 2 - offsetY);
				leftbottom = (int) (getHeight() / 2 + heightleft / 2 - offsetY);
			} else {
				// 上下顶满
				float leftScale = (float) getHeight() / leftHeight;
				int widthleft = (int) (leftWidth * leftScale);
				leftleft = (int) (getWidth() / 2 - widthleft / 2 - offsetX) - getWidth();
				leftright = leftleft + widthleft;
				lefttop = 0;
				leftbottom = getHeight();
			}
			if (rightAspect < viewAspect) {
				// 左右顶满
				float rightScale = (float) getWidth() / rightWidth;
				int heightright = (int) (rightHeight * rightScale * zoomScale);
				rightleft = (int) (-offsetX + getWidth());
				rightright = (int) (getWidth()*zoomScale - offsetX + getWidth());
				righttop = (int) (getHeight() / 2 - heightright / 2 - offsetY);
				rightbottom = (int) (getHeight() / 2 + heightright / 2 - offsetY);
			} else {
				// 上下顶满
				float rightScale = (float) getHeight() / rightHeight;
				int widthright = (int) (rightWidth * rightScale);
				rightleft = (int) (getWidth() / 2 - widthright / 2 - offsetX) + getWidth();
				rightright = rightleft + widthright;
				righttop = 0;
				rightbottom = getHeight();
			}
		}
		currentImageView.layout(left, top, right, bottom);
		if (size > 1) {
			leftImageView.layout(leftleft, lefttop, leftright, leftbottom);
			rightImageView.layout(rightleft, righttop, rightright, rightbottom);
		}
		// The counter box is fixed to fractions of the view size; for an 800x480 view it spans x
		// 650..750 and y 420..450.
		int tableshowLeft=(int)(0.8125*getWidth());
		int tableshowRight=(int)(0.9375*getWidth());
		int tableshowTop=(int)(0.875*getHeight());
		int tableshowBottom=(int)(0.9375*getHeight());
		tableshow.layout(tableshowLeft, tableshowTop, tableshowRight, tableshowBottom);

	}

	/**
	 * Each show setter stores the bitmap, pushes it to its ImageView and invalidates, which
	 * re-runs the layout in dispatchDraw.
	 */
	public void setCurrentShowBm(Bitmap currentBm) {
		this.currentShowBm = currentBm;
		currentImageView.setImageBitmap(currentBm);
		invalidate();
	}

	public Bitmap getCurrentShowBm() {
		return currentShowBm;
	}

	public Bitmap getLeftShowBm() {
		return leftShowBm;
	}

	public void setLeftShowBm(Bitmap leftShowBm) {
		this.leftShowBm = leftShowBm;
		leftImageView.setImageBitmap(leftShowBm);
		invalidate();
	}

	public Bitmap getRightShowBm() {
		return rightShowBm;
	}

	public void setRightShowBm(Bitmap rightShowBm) {
		this.rightShowBm = rightShowBm;
		rightImageView.setImageBitmap(rightShowBm);
		invalidate();
	}

	/**
	 * Index of the shown bitmap. It may run negative or past the list size and is wrapped in
	 * setInImage.
	 */
	public int count = 0;

	/**
	 * A null or empty list is ignored, and the previous list and images stay in place.
	 */
	public void setBm(ArrayList<Bitmap> bmList) {
		if (bmList == null || bmList.size() == 0) {
			return;
		}

		this.bmList = bmList;
		setInImage();

	}

	/**
	 * Wraps count and its two neighbours into 0..size-1, adding size when Java's remainder is
	 * negative. Example: count -1 with size 3 gives left 1, middle 2, right 0 and the text 3/3.
	 * With one bitmap all three indices are 0 and only the current view is updated.
	 */
	private void setInImage() {
		int size = bmList.size();
		int left = (count - 1) % size;
		if (left < 0) {
			left = left + size;
		}
		int middle = count % size;
		if (middle < 0) {
			middle = middle + size;
		}
		int right = (count + 1) % size;
		if (right < 0) {
			right = right + size;
		}
		if (size >= 1) {
			setCurrentShowBm(bmList.get(middle));
		}
		if (size > 1) {
			setLeftShowBm(bmList.get(left));
			setRightShowBm(bmList.get(right));
		}
		tableshow.setText(new StringBuilder().append(middle + 1).append("/")
				.append(size).toString());
	}

	/**
	 * Steps to the previous bitmap and resets zoom and vertical pan; offsetX is not touched here.
	 */
	public void leftImage() {
		count--;
		setInImage();
		zoomScale = 1f;
		offsetY = 0;

	}

	public void rightImage() {
		count++;
		setInImage();
		zoomScale = 1f;
		offsetY = 0;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Positions are refreshed before the children are drawn, so they always reflect the latest
		// offsets and zoom; nothing is placed until a current bitmap exists.
		if (currentShowBm != null) {
			drawOffLineImage();
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// distanceX is the previous position minus the current one, so the double negation in
		// translationImage adds it to offsetX. A rightward drag therefore lowers offsetX and moves
		// the images right.
		translationImage(-distanceX, -distanceY);
		return false;
	}

	private void translationImage(double dx, double dy) {
		// The vertical offset is clamped at once, while horizontal bounds are only enforced when
		// the finger lifts, which leaves room to drag a neighbour into view.
		offsetX -= dx;
		offsetY -= dy;
		setImageYInView();
		invalidate();
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a current bitmap, only the gesture detector sees events. Every path ends by
		// feeding the event to the detector, which drives onScroll.
		if (currentShowBm == null) {
			return mGestureDetector.onTouchEvent(event);
		}
		int pointCount = event.getPointerCount();
		int action = event.getAction();
		if (pointCount == 1) {
			switch (action) {

			// Lifting the only finger settles the horizontal position; a TrueMapException from
			// that step is printed and not rethrown.
			case MotionEvent.ACTION_UP:
				try {
					setImageXInView();
				} catch (TrueMapException e) {
					e.printStackTrace();
				}
				break;
			}
		} else if (pointCount == 2) {
			float x0 = event.getX(0);
			float y0 = event.getY(0);
			float x1 = event.getX(1);
			float y1 = event.getY(1);
			float gap = getGap(x0, x1, y0, y1);
			switch (action) {
			case MotionEvent.ACTION_POINTER_DOWN:
			// getAction is not masked, so the second finger going down arrives as
			// ACTION_POINTER_2_DOWN with its pointer index included, which is why both labels are
			// handled. This records the starting finger gap.
			case MotionEvent.ACTION_POINTER_2_DOWN:
				mGap = gap;
				break;
			case MotionEvent.ACTION_MOVE:
				float _x0 = event.getX(0);
				float _y0 = event.getY(0);
				float _x1 = event.getX(1);
				float _y1 = event.getY(1);
				float _gap = getGap(_x0, _x1, _y0, _y1);
				// Zoom is scaled by the ratio of the current gap to the gap recorded at
				// pointer-down, then clamped to 1..maxZoomScale. Only an unclamped result also
				// scales the offsets, keeping the pan proportional. Example: zoom 1, mGap 100 and
				// a gap of 150 give 1.5.
				double newzoomScale = zoomScale * _gap / mGap;
				if (newzoomScale < 1) {
					zoomScale = 1;
				} else if (newzoomScale >= maxZoomScale) {

					zoomScale = maxZoomScale;
				} else {

					zoomScale = (float) newzoomScale;
					offsetX = offsetX * _gap / mGap;
					offsetY = offsetY * _gap / mGap;
				}
				invalidate();
				break;
			}
		}
		return mGestureDetector.onTouchEvent(event);
	}

	private float mGap;

	private float getGap(float x0, float x1, float y0, float y1) {
		// Euclidean distance between the two pointers; (0,0) and (3,4) give 5.
		return (float) Math.pow(
				Math.pow((double) (x0 - x1), 2)
						+ Math.pow((double) (y0 - y1), 2), 0.5);
	}

	// 判断图像Y轴越界
	private void setImageYInView() {
		boolean ychanged = false;
		double tempOffsetY = 0;
		// When GetInfoHelper.verticalOrhorizontal returns true, any vertical offset is reset to 0,
		// locking vertical pan. Otherwise offsetY is clamped to 0..(zoomScale-1)*height, for
		// example 0..500 at zoom 2 on a 500-pixel view.
		if (GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type,
				ImageTypeEnum.oneDMI_Type)) {
			if (offsetY > 0) {
				ychanged = true;
				tempOffsetY = 0;
			} else if (offsetY < 0) {
				ychanged = true;
				tempOffsetY = 0;
			}
		} else if (!GetInfoHelper.verticalOrhorizontal(this,
				DataTypeEnum.offLine_Type, ImageTypeEnum.oneDMI_Type)) {
			if (offsetY > zoomScale * getHeight() - getHeight()) {
				ychanged = true;
				tempOffsetY = zoomScale * getHeight() - getHeight();
			} else if (offsetY < 0) {
				ychanged = true;
				tempOffsetY = 0;
			}
		}
		if (ychanged) {
			offsetY = tempOffsetY;
		}
	}

	// 判断图像X轴越界
	public int xchanged = 0;
	TranslateAniThread3 translateAniThread;

	private void setImageXInView() throws TrueMapException {
		double tempOffsetX = 0;
		// In this branch the allowed range is 0..width*(zoomScale-1). Within inter pixels past an
		// edge, or always with a single bitmap, the view snaps back; further out it switches.
		// Example at width 800, zoom 1 and inter 20: offsetX 10 gives 2, 30 gives 4, -10 gives 1
		// and -30 gives 3.
		if (GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type,
				ImageTypeEnum.oneDMI_Type)) {
			int thisWidth = getWidth();
			if (offsetX > thisWidth * zoomScale - thisWidth
					&& (offsetX < thisWidth * zoomScale - thisWidth + inter || bmList
							.size() == 1)) {
				// 左越 滚动配
				xchanged = 2;
				tempOffsetX = thisWidth * zoomScale - thisWidth;
			} else if (offsetX < (0) && (offsetX > -inter || bmList.size() == 1)) {
				// 右越 滚动配
				xchanged = 1;
				tempOffsetX = 0;
			} else if (offsetX < -inter) {
				// 右越 切换
				xchanged = 3;
				tempOffsetX = thisWidth * zoomScale - thisWidth;
			} else if (offsetX > thisWidth * zoomScale - thisWidth + inter) {
				// 左越 切换
				xchanged = 4;
				tempOffsetX = 0;
			}
			if (xchanged == 1) {

				translateAni(offsetX, 0, tempOffsetX, 1);
				xchanged = 0;
			} else if (xchanged == 2) {

				translateAni(offsetX, 0, tempOffsetX, 2);
				xchanged = 0;
			} else if (xchanged == 3) {

				// Switches pass width*zoomScale+inter as the middle argument, while snap-backs
				// pass 0.
				translateAni(offsetX, getWidth() * zoomScale + inter,
						tempOffsetX, 3);
				xchanged = 0;
			} else if (xchanged == 4) {

				translateAni(offsetX, getWidth() * zoomScale + inter,
						tempOffsetX, 4);
				xchanged = 0;
			}
		} else if (!GetInfoHelper.verticalOrhorizontal(this,
				DataTypeEnum.offLine_Type, ImageTypeEnum.oneDMI_Type)) {
			// Here the decision reads where the last layout put the neighbours. A left view whose
			// right edge is on screen means switch 3, and a right view whose left edge is on
			// screen means switch 4. Any other nonzero offset snaps toward 0, and with one bitmap
			// the neighbour checks are skipped.
			if (leftImageView.getRight() > 0 && bmList.size() != 1) {
				// 跳old
				xchanged = 3;
				tempOffsetX = 0;
			} else if (rightImageView.getLeft() < getWidth()
					&& bmList.size() != 1) {
				// 跳下一个
				xchanged = 4;
				tempOffsetX = 0;
			} else if (offsetX > 0) {
				// 太大
				xchanged = 2;
				tempOffsetX = 0;
			} else if (offsetX < 0) {
				// 太小
				xchanged = 1;
				tempOffsetX = 0;
			}
			if (xchanged == 1) {

				translateAni(offsetX, 0, tempOffsetX, 1);
				xchanged = 0;
			} else if (xchanged == 2) {

				translateAni(offsetX, 0, tempOffsetX, 2);
				xchanged = 0;
			} else if (xchanged == 3) {

				translateAni(offsetX,
						getWidth() * zoomScale + inter, 
						tempOffsetX, 3);
				xchanged = 0;
			} else if (xchanged == 4) {

				translateAni(offsetX, getWidth() * zoomScale + inter,
						tempOffsetX, 4);
				xchanged = 0;
			}
		}
	}

	private void translateAni(double beginX, double temp, double endX, int tag) {
		// Flags the running animator as cancelled and starts a new one from beginX toward endX,
		// with temp and tag passed through unchanged.
		translateAniThread.isCancel = true;
		translateAniThread = new TranslateAniThread3(this);
		translateAniThread.isCancel = false;
		translateAniThread.setTranslateAni(beginX, temp, endX, tag);
		translateAniThread.start();
	}

	public double getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}
}
