/*
 * Keeps the marker views shown over an offline image. Each add method builds a MarkerInfo, picks
 * its bitmap, wraps it in a MarkerForShow and attaches that view to the TrueVisionOffline view
 * given at construction. markersList is the state every method walks. drawToCanvas turns each
 * marker's image-relative scales into view pixels. isBelongMarker maps a bitmap point back to the
 * nearby markers.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.OffLineImage;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.TrueVision.TrueVisionOffline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class OffLDMarkerManager {

	/**
	 * Insertion-ordered list that getMarkerInfo indexes into; every add method rejects an id
	 * already present before appending.
	 */
	private ArrayList<MarkerForShow> markersList = null;

	private TrueVisionOffline thisView = null;

	public void setMarkersList(ArrayList<MarkerForShow> markersList) {
		this.markersList = markersList;
	}

	public ArrayList<MarkerForShow> getMarkersList() {
		return markersList;
	}

	public OffLDMarkerManager(TrueVisionOffline thisView) {
		this.thisView = thisView;
		markersList = new ArrayList<MarkerForShow>();
	}

	/**
	 * Looks the symbol up by guid among the offline symbols. A found symbol supplies the bitmap,
	 * name and tag; otherwise the bundled default image is decoded and name and tag stay unset.
	 */
	public void add(String guid, String text, String imageID,
			double imageXScale, double imageYScale, String symbolGuid)
			throws TrueMapException {
		MarkerInfo mInfo = new MarkerInfo();
		mInfo.setId(guid);
		mInfo.setText(text);
		mInfo.setImageID(imageID);
		mInfo.setImageXScale(imageXScale);
		mInfo.setImageYScale(imageYScale);
		mInfo.setSymbolGuid(symbolGuid);

		Bitmap markerBm = null;
		MarkerSymbol markerSymbol = LDViewManager.getMarkerSymbol(
				symbolGuid, DataTypeEnum.offLine_Type);
		String symbolName;
		String symbolTag;
		if (markerSymbol != null) {//如不为空说明找到
			symbolName = markerSymbol.getName();

			symbolTag = markerSymbol.getTag();

			markerBm = markerSymbol.getSymolBm();

			mInfo.setSymbolName(symbolName);
			mInfo.setSymbolTag(symbolTag);
		} else {//如果没有则使用默认的
			try (InputStream s = TrueVisionOffline.class.getResourceAsStream("/image/defultMarker.png")) {
				markerBm = BitmapFactory.decodeStream(s);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		


		mInfo.setMarkerBm(markerBm);
		// The repeated-id check runs after the bitmap is decoded; a guid already listed triggers
		// TrueMapException.throwAddMakerIterate before any view is created.
		for (int i = 0; i < markersList.size(); i++) {
			MarkerForShow shownMarker = markersList.get(i);
			if (shownMarker.getMarkerInfo().getId().equals(guid)) {
				// 抛出异常:markerIterate
				TrueMapException.throwAddMakerIterate();
			}
		}

		MarkerForShow markerForShow = new MarkerForShow(thisView.getContext());
		markerForShow.setMarkerInfo(mInfo);
		markersList.add(markerForShow);

		if (markerForShow.getParent() != thisView) {
			thisView.addView(markerForShow);
		}

	}
	
	
	/**
	 * Reads marker images from the directory Pngpath instead of the symbol registry, matching file
	 * names by prefix; the symbol name, tag and guid fields are left unset.
	 */
	public void addBySymbolName(String guid, String text, String imageID,
			double imageXScale, double imageYScale,String symbolName,String Pngpath)
			throws TrueMapException {
		MarkerInfo mInfo = new MarkerInfo();
		mInfo.setId(guid);
		mInfo.setText(text);
		mInfo.setImageID(imageID);
		mInfo.setImageXScale(imageXScale);
		mInfo.setImageYScale(imageYScale);

		Bitmap markerBm = null;
		
		File file = new File(Pngpath);
		// listFiles returns null when Pngpath is not a readable directory; the default is used then.
		File[] files = file.listFiles();
    	boolean ishas=false;
		// 取文件名以符号名开头的最后一个图片
		for (int i = 0; files != null && i < files.length; i++) {
			if(files[i].getName().startsWith(symbolName)){
				markerBm=BitmapFactory.decodeFile(files[i].getAbsolutePath());
				ishas=true;
			}
		}
		// No match, an empty directory or a missing one all fall back to the default image.
		if(!ishas){
			try (InputStream s = TrueVisionOffline.class.getResourceAsStream("/image/defultMarker.png")) {
				markerBm = BitmapFactory.decodeStream(s);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		


		mInfo.setMarkerBm(markerBm);
		for (int i = 0; i < markersList.size(); i++) {
			MarkerForShow shownMarker = markersList.get(i);
			if (shownMarker.getMarkerInfo().getId().equals(guid)) {
				// 抛出异常:markerIterate
				TrueMapException.throwAddMakerIterate();
			}
		}

		MarkerForShow markerForShow = new MarkerForShow(thisView.getContext());
		markerForShow.setMarkerInfo(mInfo);
		markersList.add(markerForShow);

		if (markerForShow.getParent() != thisView) {
			thisView.addView(markerForShow);
		}

	}

	/**
	 * Takes the caller's bitmap as given, with no symbol lookup and no symbol fields set.
	 */
	public void add(String guid, String text, String imageID,
			double imageXScale, double imageYScale, Bitmap markerBm)
			throws TrueMapException {
		MarkerInfo mInfo = new MarkerInfo();
		mInfo.setId(guid);
		mInfo.setText(text);
		mInfo.setImageID(imageID);
		mInfo.setImageXScale(imageXScale);
		mInfo.setImageYScale(imageYScale);

		mInfo.setMarkerBm(markerBm);
		for (int i = 0; i < markersList.size(); i++) {
			MarkerForShow shownMarker = markersList.get(i);
			if (shownMarker.getMarkerInfo().getId().equals(guid)) {
				// 抛出异常:markerIterate
				TrueMapException.throwAddMakerIterate();
			}
		}

		MarkerForShow markerForShow = new MarkerForShow(thisView.getContext());
		markerForShow.setMarkerInfo(mInfo);
		markersList.add(markerForShow);

		if (markerForShow.getParent() != thisView) {
			thisView.addView(markerForShow);
		}

	}

	public void clearMarkerInfobyDestroy() {
		for (int i = 0; i < markersList.size(); i++) {
			MarkerForShow markerForShow = markersList.get(i);
			markerForShow.clearMarkerInfo(markerForShow.getMarkerInfo());
			thisView.removeView(markerForShow);
		}
		markersList.clear();
		// From here markersList is null, so the other methods throw NullPointerException until
		// setMarkersList supplies a list.
		markersList = null;
	}

	public void clearMarkerInfo() {
		for (int i = 0; i < markersList.size(); i++) {
			MarkerForShow markerForShow = markersList.get(i);
			thisView.removeView(markerForShow);
		}
		// Replaces the list rather than clearing it, so a list handed out by getMarkersList keeps
		// its old entries.
		markersList = new ArrayList<MarkerForShow>();
	}

	public int getLength() {
		return markersList.toArray().length;
	}

	public MarkerInfo getMarkerInfo(int index) {
		return markersList.get(index).getMarkerInfo();
	}

	/**
	 * A null guid throws NullPointerException when the list is not empty, while a marker with a
	 * null id simply does not match.
	 */
	public void delete(String guid) {

		for (int i = 0; i < markersList.size(); i++) {
			MarkerForShow markerForShow = markersList.get(i);
			if (guid.equals(markerForShow.getMarkerInfo().getId())) {
				markersList.remove(markerForShow);
				if (markerForShow.getParent() == thisView) {
					thisView.removeView(markerForShow);
				}
			}
		}

	}

	/**
	 * Highlights matching markers with 5-pixel padding and a red background; highlights set on
	 * other markers earlier are not cleared.
	 */
	public void lightMarker(String guid) throws TrueMapException {
		for (int i = 0; i < markersList.size(); i++) {
			MarkerForShow markerForShow = markersList.get(i);
			if (guid.equals(markerForShow.getMarkerInfo().getId())) {
				markerForShow.setPadding(5, 5, 5, 5);
				markerForShow.setBackgroundColor(Color.RED);
			}
		}
		thisView.invalidate();
	}

	/**
	 * The point is in pixels of offLineImage's current bitmap. A marker's anchor is its scales
	 * times that bitmap's width and height. A marker matches when the point lies strictly inside a
	 * square reaching MarkerSelectTolerance past the anchor on each side. For example, xScale 0.5
	 * on an 800-pixel-wide bitmap puts the anchor at x 400, so x must fall strictly between 400
	 * minus and 400 plus the tolerance.
	 */
	public ArrayList<MarkerInfo> isBelongMarker(double x, double y,
			double zoomScale, OffLineImage offLineImage) {
		ArrayList<MarkerInfo> markInfoList = new ArrayList<MarkerInfo>();

		int markerListSize = markersList.size();
		for (int i = 0; i < markerListSize; i++) {

			MarkerInfo mInfo = markersList.get(i).getMarkerInfo();
			double xScale = mInfo.getImageXScale();

			double yScale = mInfo.getImageYScale();

			double markerLeft = 0;
			double markerTop = 0;
			double markerRight = 0;
			double markerBottom = 0;
			int showBmWidth = 0;
			int showBmHeight = 0;

			showBmWidth = offLineImage.getCurrentShowBm().getWidth();
			showBmHeight = offLineImage.getCurrentShowBm().getHeight();
			markerLeft = xScale * showBmWidth
					- ConfigureUtils.MarkerSelectTolerance;

			markerTop = yScale * showBmHeight
					- ConfigureUtils.MarkerSelectTolerance;

			markerRight = xScale * showBmWidth
					+ ConfigureUtils.MarkerSelectTolerance;

			markerBottom = yScale * showBmHeight
					+ ConfigureUtils.MarkerSelectTolerance;

			boolean xleftIn = markerLeft < x;
			boolean yTopIn = markerTop < y;
			boolean xRightIn = markerRight > x;
			boolean yBottomIn = markerBottom > y;

			if (xleftIn && yTopIn && xRightIn && yBottomIn) {
				markInfoList.add(mInfo);
			}
		}

		return markInfoList;
	}

	public void setViewVisibility(TrueVisionOffline thisView, int isVisible) {
		for (int i = 0; i < markersList.size(); i++) {
			MarkerForShow markerForShow = markersList.get(i);
			markerForShow.setVisibility(isVisible);
		}
	}

	public void drawToCanvas(double offsetX, double offsetY, double zoomScale,
			OffLineImage offLineImage,String imageType) {
		for (int i = 0; i < markersList.size(); i++) {
			MarkerForShow mInfoForShow = markersList.get(i);

			MarkerInfo mInfo = mInfoForShow.getMarkerInfo();

			double imageXScale = mInfo.getImageXScale();

			double imageYScale = mInfo.getImageYScale();

			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			double xBegin = 0f;
			double yBegin = 0f;

			// In this branch the width is the bitmap width times offLineImage.getScale() and the
			// height is the view height times zoomScale; the other branch swaps the roles of the
			// axes.
			if(GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.offLine_Type, imageType)){
				// Centres the scaled image; the int cast and integer halving round toward zero.
				// For example, scale 2, bitmap width 500 and view width 800 give 200, so xBegin is
				// -100.
				xBegin = (-1 * ((int) (offLineImage.getScale() * offLineImage
						.getCurrentShowBm().getWidth() - thisView.getWidth()))) / 2;

				yBegin = (-1 * ((int) (zoomScale * thisView.getHeight() - thisView
						.getHeight()))) / 2;

				// Continuing the example, imageXScale 0.3 gives -100 + 0.3 × 2 × 500 = 200; with
				// markerUISize 40 and offsetX 0, left is 160.
				left = (int) (xBegin + imageXScale * offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getWidth()
						 - ConfigureUtils.markerUISize
						- offsetX);

				top = (int) (yBegin + imageYScale * zoomScale
						* thisView.getHeight() - ConfigureUtils.markerUISize
						- offsetY);
			}else if(!GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.offLine_Type, imageType)){
				yBegin = (-1 * ((int) (offLineImage.getScale() * offLineImage
						.getCurrentShowBm().getHeight() - thisView.getHeight()))) / 2;

				xBegin = (-1 * ((int) (zoomScale * thisView.getWidth() - thisView
						.getWidth()))) / 2;
						
				top = (int) (yBegin + imageYScale * offLineImage.getScale()
						* offLineImage.getCurrentShowBm().getHeight()
						 - ConfigureUtils.markerUISize
						- offsetY);
				
				left = (int) (xBegin + imageXScale * zoomScale
						* thisView.getWidth() - ConfigureUtils.markerUISize
						- offsetX);
			}		
						
			// The view is markerUISize square. Because left and top had markerUISize subtracted,
			// its bottom-right corner sits on the anchor point.
			right = left + ConfigureUtils.markerUISize;

			bottom = top + ConfigureUtils.markerUISize;

			mInfoForShow.layout(left, top, right, bottom);

			// Raises each marker above the other children of the parent after layout.
			mInfoForShow.bringToFront();
		}
	}
}
