/*
 * Lays out three ImageViews, the current image and its left and right neighbours, inside a
 * TrueVisionOffline host, scaled by the host's zoom and shifted by its pan offsets. The
 * constructor creates the views from the host's context and attaches them. drawOffLineImage reads
 * zoom, offsets and image type from the host, picks the source pixel size from ConfigureUtils,
 * fits the image to the host's height or width as GetInfoHelper.verticalOrhorizontal decides, and
 * stores the resulting scale. Bitmaps passed to the *ShowBm setters are shown in the views, while
 * the left, middle and right Bm fields are only held and recycled.
 */
package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.TrueVision.TrueVisionOffline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

public class OffLineImage {

	/**
	 * Host whose context creates the views; all layout coordinates are relative to it.
	 */
	TrueVisionOffline thisView = null;
	private Bitmap currentShowBm = null;
	private Bitmap leftShowBm = null;
	private Bitmap rightShowBm = null;
	private Bitmap leftBm = null;
	private Bitmap middleBm = null;
	private Bitmap rightBm = null;
	public ImageView currentImageView = null;
	public ImageView leftImageView = null;
	public ImageView rightImageView = null;
	/**
	 * Screen pixels per source pixel; each drawOffLineImage overwrites it, so a value from
	 * setScale lasts only until the next draw.
	 */
	private double scale = 1;

	public OffLineImage(TrueVisionOffline thisView) {
		Context context = thisView.getContext();
		currentImageView = new ImageView(context);
		leftImageView = new ImageView(context);
		rightImageView = new ImageView(context);
		this.thisView = thisView;
		addAllSamllViews();
	}

	/**
	 * The parent checks let this run again without attaching any view twice.
	 */
	public void addAllSamllViews() {

		if (currentImageView.getParent() != thisView) {
			thisView.addView(currentImageView);
		}

		if (leftImageView.getParent() != thisView) {
			thisView.addView(leftImageView);
		}

		if (rightImageView.getParent() != thisView) {
			thisView.addView(rightImageView);
		}
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public double getScale() {
		return scale;
	}

	boolean changeBoolean = true;

	public void drawOffLineImage() {

		double zoomScale = thisView.getZoomScale();
		double offsetX = thisView.getOffsetX();
		double offsetY = thisView.getOffsetY();
		String imageType = thisView.getImageType();
		ImagePixSize imagePixSize = null;
		// The single-image type takes its size from the offline image setting, the spliced type
		// from the comparison setting.
		if (imageType == ImageTypeEnum.oneDMI_Type) {
			imagePixSize = ConfigureUtils.offileimage;
		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			imagePixSize = ConfigureUtils.imagePixCompara;
		}
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;

		int leftleft = 0;
		int leftright = 0;
		int lefttop = 0;
		int leftbottom = 0;

		int rightleft = 0;
		int rightright = 0;
		int righttop = 0;
		int rightbottom = 0;

		// Height fit: scale = zoomScale*viewHeight/imageHeight, so the zoomed image is exactly
		// zoomScale view heights tall. Example: view 1392*1040, image 1392*1040, zoomScale 2 gives
		// scale 2, an image 2784*2080, xBegin -(2784-1392)/2 = -696 and yBegin -(2080-1040)/2 =
		// -520, which centres it before the offsets shift it.
		if (GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.offLine_Type, imageType)) {

			scale = zoomScale * (double) thisView.getHeight()
					/ (double) imagePixSize.getHeight();
			int xBegin = -1 * (int) (scale * (double) imagePixSize.getWidth() - (double) thisView
					.getWidth()) / 2;
			int yBegin = -1 * (int) (zoomScale * thisView.getHeight() - (double) thisView
					.getHeight()) / 2;
			left = xBegin - (int)(offsetX) ;
			right = (int) (left + scale * (double) imagePixSize.getWidth());
			top = yBegin - (int) offsetY;
			bottom = (int) (top + zoomScale * (double) thisView.getHeight());

		} else if (!GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.offLine_Type,imageType)) {
			scale = zoomScale * (double) thisView.getWidth()
					/ (double) imagePixSize.getWidth();
			int xBegin = -1 * (int) (zoomScale * thisView.getWidth() - (double) thisView
					.getWidth()) / 2;
			int yBegin = -1 * (int) (scale * (double) imagePixSize.getHeight() - (double) thisView
					.getHeight()) / 2;
			left = xBegin - (int) offsetX;
			right = (int) (left + zoomScale * (double) thisView.getWidth());
			top = yBegin - (int) offsetY;
			bottom = (int) (top + scale * (double) imagePixSize.getHeight());
		}

		currentImageView.layout(left, top, right, bottom);
		// Only the single-image type places neighbours: each sits ConfigureUtils.imageinterval
		// pixels from the centre image, is scale times the offline image width wide and shares its
		// top and bottom. Example: left 100, interval 10, scale 0.5, width 1392 gives leftright 90
		// and leftleft 90-696 = -606.
		if (imageType == ImageTypeEnum.oneDMI_Type) {
			leftright = left - ConfigureUtils.imageinterval;
			leftleft = (int) (leftright - scale
					* (double) ConfigureUtils.offileimage.getWidth());
			lefttop = top;
			leftbottom = bottom;

			rightleft = right + ConfigureUtils.imageinterval;
			rightright = (int) (rightleft + scale
					* (double) ConfigureUtils.offileimage.getWidth());
			righttop = top;
			rightbottom = bottom;
			leftImageView.layout(leftleft, lefttop, leftright, leftbottom);
			rightImageView.layout(rightleft, righttop, rightright, rightbottom);
		}

	}

	/**
	 * Recycles and nulls each show bitmap that is set and not yet recycled; any exception is
	 * swallowed, so a failure stops the remaining clears silently.
	 */
	public void clearShowBmp() {
		try {
			if (currentShowBm != null && !currentShowBm.isRecycled()) {
				currentShowBm.recycle();
				currentShowBm = null;
			}

			if (leftShowBm != null && !leftShowBm.isRecycled()) {
				leftShowBm.recycle();
				leftShowBm = null;
			}

			if (rightShowBm != null && !rightShowBm.isRecycled()) {
				rightShowBm.recycle();
				rightShowBm = null;
			}
		} catch (Exception ex) {
		}

	}

	/**
	 * Keeps the bitmap so clearShowBmp can recycle it later, and shows it in the centre view.
	 */
	public void setCurrentShowBm(Bitmap currentBm) {
		this.currentShowBm = currentBm;
		currentImageView.setImageBitmap(currentBm);
	}

	public Bitmap getCurrentShowBm() {
		return currentShowBm;
	}

	public void setLeftShowBm(Bitmap leftBm) {
		this.leftShowBm = leftBm;
		leftImageView.setImageBitmap(leftBm);
	}

	public Bitmap getLeftShowBm() {
		return leftShowBm;
	}

	public void setRightShowBm(Bitmap rightBm) {
		this.rightShowBm = rightBm;
		rightImageView.setImageBitmap(rightBm);
	}

	public Bitmap getRightShowBm() {
		return rightShowBm;
	}

	/**
	 * The left, middle and right Bm fields are never handed to a view here; clearAllBm recycles
	 * all three through these clear methods.
	 */
	public void clearMiddleBm() {
		if (middleBm != null && !middleBm.isRecycled()) {
			middleBm.recycle();
			middleBm = null;
		}
	}
	
	public void clearAllBm(){
		clearMiddleBm();
		clearLeftBm();
		clearRightBm();
	}

	public void setMiddleBm(Bitmap currentBm) {
		this.middleBm = currentBm;
	}

	public Bitmap getMiddleBm() {
		return middleBm;
	}

	public void clearLeftBm() {
		if (leftBm != null && !leftBm.isRecycled()) {
			leftBm.recycle();
			leftBm = null;
		}
	}

	public void setLeftBm(Bitmap leftBm) {
		this.leftBm = leftBm;
	}

	public Bitmap getLeftBm() {
		return leftBm;
	}

	public void clearRightBm() {
		if (rightBm != null && !rightBm.isRecycled()) {
			rightBm.recycle();
			rightBm = null;
		}
	}

	public void setRightBm(Bitmap rightBm) {
		this.rightBm = rightBm;
	}

	public Bitmap getRightBm() {
		return rightBm;
	}
	
	/**
	 * Takes an Android View visibility constant and applies it to all three views at once.
	 */
	public void setViewVisibility(int isVisible){
		currentImageView.setVisibility(isVisible);
		leftImageView.setVisibility(isVisible);
		rightImageView.setVisibility(isVisible);
	}

}
