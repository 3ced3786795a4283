/*
 * Manages three ImageViews inside a TrueVisionOnline host and lays them out from the host's
 * offsets and zoom, as a current image with a neighbour on either side. Shown bitmaps go straight
 * into the ImageViews, while middleBm, leftBm and rightBm are only held for callers. Sizes come
 * from ConfigureUtils: the part size sets the drawn box, and the original size, chosen by image
 * type, sets the aspect ratio used to centre it. The views are added on construction and re-added
 * on every drawSmallmage, so removeSmallImage lasts only until the next draw.
 */
package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.TrueVision.TrueVisionOnline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

import java.util.ArrayList;

/****************************************************************************
 * 
 * 小视图绘制类
 *
 ****************************************************************************/
public class SmallImage {
	/**
	 * The show fields mirror what each ImageView displays; middleBm, leftBm and rightBm are plain
	 * storage read and written by callers.
	 */
	private Bitmap currentShowBm, leftShowBm, rightShowBm, middleBm, leftBm,
			rightBm;
	public ImageView currentImageView, leftImageView, rightImageView;
	TrueVisionOnline thisView;

	/**
	 * Resets both bitmap sets and blanks all three views.
	 */
	public void clear() {
		middleBm = leftBm = rightBm = null;
		setCurrentShowBm(null);
		setLeftShowBm(null);
		setRightShowBm(null);
	}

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

	// middleBm leftBm rightBm
	public void setMiddleBm(Bitmap currentBm) {
		this.middleBm = currentBm;
	}

	public Bitmap getMiddleBm() {
		return middleBm;
	}

	public void setLeftBm(Bitmap leftBm) {
		this.leftBm = leftBm;
	}

	public Bitmap getLeftBm() {
		return leftBm;
	}

	public void setRightBm(Bitmap rightBm) {
		this.rightBm = rightBm;
	}

	public Bitmap getRightBm() {
		return rightBm;
	}

	public SmallImage(TrueVisionOnline thisView) {
		Context context = thisView.getContext();
		// 图层相关初始化参数
		currentImageView = new ImageView(context);
		leftImageView = new ImageView(context);
		rightImageView = new ImageView(context);
		this.thisView = thisView;
		addAllSamllViews();

	}

	/**
	 * Removes only views still attached to the host, so a second call does nothing.
	 */
	public void removeSmallImage() {

		if (currentImageView.getParent() == thisView) {
			thisView.removeView(currentImageView);
		}
		if (leftImageView.getParent() == thisView) {
			thisView.removeView(leftImageView);
		}
		if (rightImageView.getParent() == thisView) {
			thisView.removeView(rightImageView);
		}
	}

	public void removeOthermage() {
		// Removes every other ImageView child of the host. They are gathered first because
		// removing while walking by index would shift later children down and skip some.
		ArrayList<View> vList = new ArrayList<View>();
		for (int i = 0; i < thisView.getChildCount(); i++) {
			View v = thisView.getChildAt(i);
			if (v instanceof ImageView && (!(v.equals(currentImageView)))
					&& !((v.equals(leftImageView)))
					&& !((v.equals(rightImageView)))) {
				vList.add(v);
			}
		}
		int vListSize = vList.size();
		for (int i = 0; i < vListSize; i++) {
			View v = vList.get(i);
			thisView.removeView(v);
		}
	}

	public void addAllSamllViews() {

		// Parent checks keep a view from being added to the host twice.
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

	public void drawSmallmage(boolean isAddViews) {
		addAllSamllViews();
		double offsetX = thisView.getOffsetX();
		double offsetY = thisView.getOffsetY();
		double zoomScale = thisView.getZoomScale();
		int imagePixOriWidth = 0, imagePixOriHeight = 0, imagePixPartWidth = 0, imagePixPartHeight = 0;
		imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		imagePixPartHeight = ConfigureUtils.imagePixPart.getHeight();
		// The image type picks which original size supplies the aspect ratio.
		String imageType = thisView.getImageType();
		if (imageType == ImageTypeEnum.oneDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}
		
		// When verticalOrhorizontal returns true, scale fits the part box, reshaped to the
		// original aspect ratio, to the host height, and xBegin and yBegin centre it. Example:
		// part 400x300, original 800x600, host 1000x600 and zoom 1 give height 300, scale 2,
		// xBegin 100 and yBegin 0. Before offsets, the current view then spans 100..900 by 0..600.
		if (GetInfoHelper.verticalOrhorizontal(thisView,
				DataTypeEnum.onLine_Type, imageType)) {
			// 实际距离
			double smallImageHeight = (double) imagePixPartWidth
					* (double) imagePixOriHeight / (double) imagePixOriWidth;
			// 实际画布距离比例与图片比例
			double scale = thisView.getHeight() / smallImageHeight * zoomScale;
			// 扩展坐标
			xBegin = -1
					* (int) (scale * imagePixPartWidth - thisView.getWidth())
					/ 2;
			yBegin = -1
					* (int) (scale * smallImageHeight - thisView.getHeight())
					/ 2;
			// 最终坐标
			int left = xBegin - (int) offsetX;
			int right = (int) (left + imagePixPartWidth * scale);
			int top = yBegin - (int) offsetY;
			int bottom = (int) (imagePixPartHeight * scale + top);
			currentImageView.layout(left, top, right, bottom);
			// Each neighbour shares the current view's size and row and sits
			// ConfigureUtils.imageinterval pixels away; it is placed only when its show bitmap is
			// set.
			if (leftShowBm != null) {
				leftImageView.layout(
						(int) (left - ConfigureUtils.imageinterval
								- imagePixPartWidth * scale), top, left
								- ConfigureUtils.imageinterval, bottom);
				leftImageView.bringToFront();
			}
			if (rightShowBm != null) {
				rightImageView.layout(right + ConfigureUtils.imageinterval,
						top, (int) (right + ConfigureUtils.imageinterval
								+ imagePixPartWidth * scale), bottom);
				rightImageView.bringToFront();
			}
		} else if (!GetInfoHelper.verticalOrhorizontal(thisView,
				DataTypeEnum.onLine_Type, imageType)) {
			// Otherwise scale fits the part width to the host width, and yBegin centres the
			// aspect-corrected height. Example: the same sizes on an 800x1200 host give scale 2,
			// xBegin 0 and yBegin 300.
			double scale = thisView.getWidth() / (double) imagePixPartWidth
					* zoomScale;
			xBegin = -1
					* (int) (scale * imagePixPartWidth - thisView.getWidth())
					/ 2;
			yBegin = -1
					* (int) (scale * imagePixPartWidth * imagePixOriHeight
							/ imagePixOriWidth - thisView.getHeight()) / 2;
			int top = yBegin - (int) offsetY;
			int bottom = (int) (top + imagePixPartHeight * scale);
			int left = xBegin - (int) offsetX;
			int right = (int) (left + imagePixPartWidth * scale);
			currentImageView.layout(left, top, right, bottom);
			if (leftShowBm != null) {
				leftImageView.layout(
						(int) (left - ConfigureUtils.imageinterval
								- imagePixPartWidth * scale), top, left
								- ConfigureUtils.imageinterval, bottom);
				leftImageView.bringToFront();
			}
			if (rightShowBm != null) {
				rightImageView.layout(right + ConfigureUtils.imageinterval,
						top, (int) (right + ConfigureUtils.imageinterval
								+ imagePixPartWidth * scale), bottom);
				rightImageView.bringToFront();
			}
		}

	}

	// 小图宽度扩展坐标
	private int xBegin, yBegin;

	public void setxBegin(int xBegin) {
		this.xBegin = xBegin;
	}

	public int getxBegin() {
		return xBegin;
	}

	public void setyBegin(int yBegin) {
		this.yBegin = yBegin;
	}

	public int getyBegin() {
		return yBegin;
	}
}
