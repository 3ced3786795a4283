/*
 * Manages marker views over an online image shown by a TrueVisionOnline view; add attaches a view
 * for a caller-built MarkerInfo. isBelongMarker and drawLayoutToCanvas turn a marker's
 * image-relative scales into view pixels with identical arithmetic: one tests a touch, the other
 * lays views out. Both read the view's xBegin, yBegin, zoomScale and offsets, plus image sizes
 * from ConfigureUtils. A touch therefore matches the drawn markers only while those values are
 * unchanged since the last layout.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.TrueVisionOnline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

import java.util.ArrayList;

public class OnLDMarkerManager {

	private ArrayList<MarkerForShow> markersList;
	private TrueVisionOnline thisView;

	
	public void setMarkersList(ArrayList<MarkerForShow> markersList) {
		this.markersList = markersList;
	}

	public OnLDMarkerManager(TrueVisionOnline view) {
		thisView = view;
		markersList = new ArrayList<MarkerForShow>();
	}

	/**
	 * Repeated ids are accepted here; the marker's own bitmap becomes the view's image.
	 */
	public void add(MarkerInfo markerInfo) throws TrueMapException {
		MarkerForShow markerForShow = new MarkerForShow(thisView.getContext());
		markerForShow.setMarkerInfo(markerInfo);
		markersList.add(markerForShow);
		Bitmap markerBm = markerInfo.getMarkerBm();
		markerForShow.setImageBitmap(markerBm);
		if (markerForShow.getParent() != thisView) {
			thisView.addView(markerForShow);
		}

	}

	/**
	 * Detaches every view and then swaps in a new list, so a list passed in through setMarkersList
	 * keeps its entries.
	 */
	public void clearMarkerInfo() {
		int markerSize = markersList.size();
		for (int i = 0; i < markerSize; i++) {
			MarkerForShow markerForShow = markersList.get(i);
			thisView.removeView(markerForShow);
		}
		markersList = new ArrayList<MarkerForShow>();
	}

	public int getLength() {
		return markersList.toArray().length;
	}

	public MarkerInfo getMarkerInfo(int index) {
		return markersList.get(index).getMarkerInfo();
	}

	/**
	 * Removes every marker whose id equals markerInfo's id and detaches each one's view.
	 */
	public void delete(MarkerInfo markerInfo) {

		int markerListSize = markersList.size();
		for (int i = 0; i < markerListSize; i++) {
			if (markerInfo.getId().equals(markersList.get(i).getMarkerInfo().getId())) {
				thisView.removeView(markersList.get(i));
				markersList.remove(i);
				// 删除后列表变短,索引与长度随之回退
				i--;
				markerListSize--;
			}
		}
	}

	public ArrayList<MarkerInfo> isBelongMarker(MotionEvent event) {
		double xBegin = thisView.getXBegin(); 
		double yBegin = thisView.getYBegin();
		double zoomScale = thisView.getZoomScale();

		ArrayList<MarkerInfo> markInfoList = new ArrayList<MarkerInfo>();
		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		int imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		String imageType = thisView.getImageType();
		// If imageType matches neither constant, both original dimensions stay 0.
		if (imageType == ImageTypeEnum.oneDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}

		int markerWidth = ConfigureUtils.markerUISize;
		int markerHeight = ConfigureUtils.markerUISize;
		int markerListSize = markersList.size();
		for (int i = 0; i < markerListSize; i++) {
			MarkerForShow markerForShow = markersList.get(i);

			MarkerInfo markerInfo = markerForShow.getMarkerInfo();
			double imageXScale = markerInfo.getImageXScale();
			double imageYScale = markerInfo.getImageYScale();
			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;

			double offsetX = thisView.getOffsetX();
			double offsetY = thisView.getOffsetY();

			if (GetInfoHelper.verticalOrhorizontal(thisView,
					DataTypeEnum.onLine_Type, imageType)) {
				// scaleBefore is the height of one image part drawn at imagePixPartWidth wide,
				// keeping the original aspect ratio. scaler maps that height onto the view height
				// times zoomScale. Example: part width 1000 and original 2000 by 1000 give
				// scaleBefore 500. A 1000-pixel-high view at zoom 1 then gives scaler 2, so
				// imageXScale 0.25 lands at xBegin + 500.
				double scaleBefore = ((double) imagePixPartWidth
						* imagePixOriHeight / (double) imagePixOriWidth);
				double scaler = thisView.getHeight() / scaleBefore;
				scaler *= zoomScale;
				left = (int) (xBegin + (imageXScale * imagePixPartWidth)
						* scaler - markerWidth - offsetX);
				top = (int) (yBegin + (imageYScale * scaleBefore) * scaler
						- markerHeight - offsetY);

				// Here the box is markerUISize square with its bottom-right corner on the anchor.
				right = left + markerWidth;
				bottom = top + markerHeight;
			} else if (!GetInfoHelper.verticalOrhorizontal(thisView,
					DataTypeEnum.onLine_Type, imageType)) {
				// In this branch the width follows the view width times zoomScale, and the height
				// is that scaled width times the original aspect ratio.
				double imagePixPartScaleWidth = (double) imagePixPartWidth;
				double scaler = (double) thisView.getWidth()
						/ imagePixPartScaleWidth * zoomScale;
				left = (int) (xBegin + (imageXScale * thisView.getWidth())
						* zoomScale - markerWidth - offsetX);
				top = (int) (yBegin + (imageYScale * (scaler
						* imagePixPartScaleWidth * imagePixOriHeight / imagePixOriWidth))
						- markerHeight - offsetY);

				// Each side is twice markerUISize, but left and top sit only markerUISize before
				// the anchor, so the box is centred on it. With size 40 and anchor (300, 200), it
				// spans 260 to 340 and 160 to 240.
				right = left + markerWidth*2;
				bottom = top + markerHeight*2;

			}

			float x = event.getX();
			float y = event.getY();
			boolean xleftIn = left < x;
			boolean yTopIn = top < y;
			boolean xRightIn = right > x;
			boolean yBottomIn = bottom > y;
			// Points on the box edge are excluded. A hit yields a new MarkerInfo with id, text,
			// imageID, scales and symbol guid, but without the bitmap, symbol name or tag.
			if (xleftIn && yTopIn && xRightIn && yBottomIn) {
				MarkerInfo mInfoSelected = new MarkerInfo();
				mInfoSelected.setImageXScale(imageXScale);
				mInfoSelected.setImageYScale(imageYScale);
				mInfoSelected.setImageID(markerInfo.getImageID());
				mInfoSelected.setId(markerInfo.getId());
				mInfoSelected.setText(markerInfo.getText());
				mInfoSelected.setSymbolGuid(markerInfo.getSymbolGuid());
				markInfoList.add(mInfoSelected);
			}
		}

		return markInfoList;
	}

	/**
	 * Re-attaches views that have no longer got thisView as parent without positioning them;
	 * drawLayoutToCanvas does the positioning.
	 */
	public void drawToCanvas() {

		int markerListSize = markersList.size();
		for (int i = 0; i < markerListSize; i++) {
			MarkerForShow markerForShow = markersList.get(i);
			if (markerForShow.getParent() != thisView) {
				thisView.addView(markerForShow);
			}
		}
	}

	public void drawLayoutToCanvas() {

		double xBegin = thisView.getXBegin();
		double yBegin = thisView.getYBegin();
		double zoomScale = thisView.getZoomScale();

		int imagePixOriWidth = 0;
		int imagePixOriHeight = 0;
		int imagePixPartWidth = ConfigureUtils.imagePixPart.getWidth();
		String imageType = thisView.getImageType();
		if (imageType == ImageTypeEnum.oneDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (imageType == ImageTypeEnum.splitJointDMI_Type) {
			imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}

		int markerWidth = ConfigureUtils.markerUISize;
		int markerHeight = ConfigureUtils.markerUISize;

		int markerListSize = markersList.size();
		for (int i = 0; i < markerListSize; i++) {
			MarkerForShow markerForShow = markersList.get(i);

			MarkerInfo markerInfo = markerForShow.getMarkerInfo();
			double imageXScale = markerInfo.getImageXScale();
			double imageYScale = markerInfo.getImageYScale();
			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			double offsetX = thisView.getOffsetX();
			double offsetY = thisView.getOffsetY();

			if (GetInfoHelper.verticalOrhorizontal(thisView,
					DataTypeEnum.onLine_Type, imageType)) {
				double scaleBefore = ((double) imagePixPartWidth
						* imagePixOriHeight / (double) imagePixOriWidth);
				double scaler = thisView.getHeight() / scaleBefore;
				scaler *= zoomScale;
				left = (int) (xBegin + (imageXScale * imagePixPartWidth)
						* scaler - markerWidth - offsetX);
				top = (int) (yBegin + (imageYScale * scaleBefore) * scaler
						- markerHeight - offsetY);

				right = left + markerWidth;
				bottom = top + markerHeight;
			} else if (!GetInfoHelper.verticalOrhorizontal(thisView,
					DataTypeEnum.onLine_Type, imageType)) {
				double imagePixPartScaleWidth = (double) imagePixPartWidth;
				double scaler = (double) thisView.getWidth()
						/ imagePixPartScaleWidth * zoomScale;
				left = (int) (xBegin + (imageXScale * thisView.getWidth())
						* zoomScale - markerWidth - offsetX);
				top = (int) (yBegin + (imageYScale * (scaler
						* imagePixPartScaleWidth * imagePixOriHeight / imagePixOriWidth))
						- markerHeight - offsetY);

				right = left + markerWidth*2;
				bottom = top + markerHeight*2;

			}
			// Uses the same boxes as isBelongMarker, so in the second branch the view is laid out
			// at twice markerUISize.
			markerForShow.layout(left, top, right, bottom);
			markerForShow.bringToFront();
		}

	}
}
