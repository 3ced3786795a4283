/*
 * Lays out a current bitmap and two neighbours inside a TrueVisionOnlineMeasure host. The centre
 * is sized from the bitmap itself, and GetInfoHelper is asked for the fit with the online data
 * type. setCurrentShowBm must be given a bitmap before drawOnlineImage runs. Each draw stores its
 * scale for getScale.
 */
package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Measure.TrueVisionOnlineMeasure;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

/**
 * Online measure variant: like the offline one, but the neighbours use the original-image size.
 */
public class OnlineImageForMeasure {

	TrueVisionOnlineMeasure thisView;
	private Bitmap currentShowBm;
	private Bitmap leftShowBm;
	private Bitmap rightShowBm;

	public ImageView currentImageView;
	public ImageView leftImageView;
	public ImageView rightImageView;
	private double scale;

	/**
	 * The views are created from the host's context and attached at once, with no parent checks.
	 */
	public OnlineImageForMeasure(TrueVisionOnlineMeasure thisView) {
		Context context = thisView.getContext();
		currentImageView = new ImageView(context);
		leftImageView = new ImageView(context);
		rightImageView = new ImageView(context);
		thisView.addView(currentImageView);
		thisView.addView(leftImageView);
		thisView.addView(rightImageView);
		this.thisView = thisView;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public double getScale() {
		return scale;
	}

	boolean changeBoolean = true;

	public void drawOnlineImage() {

		// Zoom comes from the host's field; the offsets are read through getters further down.
		double zoomScale = thisView.zoomScale;
		String imageType = ImageTypeEnum.oneDMI_Type;
		ImagePixSize imagePixSize = null;
		// Example: a 1000*500 bitmap in a 1000*1000 host with width fit and zoomScale 1 gives
		// scale 1, xBegin 0 and yBegin -(500-1000)/2 = 250, so the image spans y 250 to 750 before
		// offsets.
		imagePixSize = new ImagePixSize(currentShowBm.getWidth(), currentShowBm.getHeight());
		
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

		// Height fit: scale = zoomScale*hostHeight/bitmapHeight and the height is zoomScale host
		// heights; the width fit below mirrors this across the axes.
		if (GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.onLine_Type, imageType)) {
			scale = zoomScale * (double) thisView.getHeight()
					/ (double) imagePixSize.getHeight();
			int xBegin = -1 * (int) (scale * (double) imagePixSize.getWidth() - (double) thisView
					.getWidth()) / 2;
			int yBegin = -1 * (int) (zoomScale * thisView.getHeight() - (double) thisView
					.getHeight()) / 2;
			left = xBegin - (int) thisView.getOffsetX();
			right = (int) (left + scale * (double) imagePixSize.getWidth());
			top = yBegin - (int) thisView.getOffsetY();
			bottom = (int) (top + zoomScale * (double) thisView.getHeight());
		} else if (!GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.onLine_Type, imageType)) {
			scale = zoomScale * (double) thisView.getWidth()
					/ (double) imagePixSize.getWidth();
			int xBegin = -1 * (int) (zoomScale * thisView.getWidth() - (double) thisView
					.getWidth()) / 2;
			int yBegin = -1 * (int) (scale * (double) imagePixSize.getHeight() - (double) thisView
					.getHeight()) / 2;
			left = xBegin - (int) thisView.getOffsetX();
			right = (int) (left + zoomScale * (double) thisView.getWidth());
			top = yBegin - (int) thisView.getOffsetY();
			bottom = (int) (top + scale * (double) imagePixSize.getHeight());
		}

		currentImageView.layout(left, top, right, bottom);
		// Each neighbour sits imageinterval pixels from the centre and is scale times the original
		// image width wide. Example: right 1000, interval 20, scale 0.5, original width 2000 give
		// rightleft 1020 and rightright 2020.
		leftright = left - ConfigureUtils.imageinterval;
		leftleft = (int) (leftright - scale
				* (double) ConfigureUtils.imagePixOri.getWidth());
		lefttop = top;
		leftbottom = bottom;

		rightleft = right + ConfigureUtils.imageinterval;
		rightright = (int) (rightleft + scale
				* (double) ConfigureUtils.imagePixOri.getWidth());
		righttop = top;
		rightbottom = bottom;
		leftImageView.layout(leftleft, lefttop, leftright, leftbottom);
		rightImageView.layout(rightleft, righttop, rightright, rightbottom);
	}

	/**
	 * Also supplies the size that drawOnlineImage needs.
	 */
	public void setCurrentShowBm(Bitmap currentBm) {
		this.currentShowBm = currentBm;
		currentImageView.setImageBitmap(currentBm);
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
	}

	public Bitmap getRightShowBm() {
		return rightShowBm;
	}

	public void setRightShowBm(Bitmap rightShowBm) {
		this.rightShowBm = rightShowBm;
		rightImageView.setImageBitmap(rightShowBm);
	}

	
}
