/*
 * Keeps the tiles (ImageRowCol) for a TrueVisionOnline host and lays out those that belong to the
 * host's current image and zoom. addPartImage appends a tile and requests a redraw.
 * drawPartImageList attaches any unattached tile view and then positions only the matching tiles.
 * removeAllPartImage detaches the views but keeps the list, while clear also empties it. The
 * methods that change or walk the list are synchronized on this object; getLength, getImageRowCol
 * and getPartImageList are not.
 */
package com.qualelin.TV.Image;

import android.graphics.Color;
import android.widget.ImageView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.TrueVisionOnline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

import java.util.ArrayList;

public class PartImageArrayList {

	private TrueVisionOnline thisView;
	/**
	 * Tiles are kept in the order they were added, with no duplicate check, so adding the same row
	 * and column twice keeps both.
	 */
	private ArrayList<ImageRowCol> partImageList = new ArrayList<ImageRowCol>();

	public PartImageArrayList(TrueVisionOnline thisView) {
		this.thisView = thisView;

	}

	public ArrayList<ImageRowCol> getPartImageList() {
		return partImageList;
	}

	public synchronized void addPartImage(ImageRowCol imageRowCol) {

		partImageList.add(imageRowCol);
		// postInvalidate asks the host to redraw and may also be called off the UI thread.
		thisView.postInvalidate();
	}

	public int getLength() {
		return partImageList.size();
	}

	public ImageRowCol getImageRowCol(int index) {
		return partImageList.get(index);
	}

	/**
	 * The entries stay, so a later drawPartImageList attaches their views again.
	 */
	public synchronized void removeAllPartImage() {

		int partListSize = partImageList.size();
		for (int i = 0; i < partListSize; i++) {
			ImageRowCol imageRowCol = partImageList.get(i);
			ImageView thisImageView = imageRowCol.getPartImageView();

			if (thisImageView.getParent() == thisView) {

				thisView.removeView(thisImageView);
			}
		}
	}

	public synchronized void clear() {
		int partListSize = partImageList.size();

		for (int i = 0; i < partListSize; i++) {
			ImageRowCol imageRowCol = partImageList.get(i);
			ImageView thisImageView = imageRowCol.getPartImageView();
			if (thisImageView.getParent() == thisView) {

				thisView.removeView(thisImageView);
			}
		}

		// The list is emptied only after every attached view has been removed.
		partImageList.clear();

	}

	public synchronized void drawPartImageList() {
		
		
		
		double xBegin=thisView.getXBegin();
		double yBegin=thisView.getYBegin();
		double zoomScale=thisView.getZoomScale();
		int thisViewZoom=thisView.getZoom();
		int imagePixOriWidth=0;
		int imagePixOriHeight=0;
		int imagePixPartWidth=ConfigureUtils.imagePixPart.getWidth();
		int imagePixPartHeight=ConfigureUtils.imagePixPart.getHeight();
		String imageType = thisView.getImageType();
		// The original image size depends on the type: the single-image setting or the comparison
		// setting.
		if (imageType == ImageTypeEnum.oneDMI_Type) 
		{
			imagePixOriWidth=ConfigureUtils.imagePixOri.getWidth();
			imagePixOriHeight=ConfigureUtils.imagePixOri.getHeight();
		}
		else if (imageType == ImageTypeEnum.splitJointDMI_Type) 
		{
			imagePixOriWidth=ConfigureUtils.imageComparaPixOri.getWidth();
			imagePixOriHeight=ConfigureUtils.imageComparaPixOri.getHeight();
		}
		
		

		int maxZoom = GetInfoHelper.getMaxZoom(thisView.getImageType());
		int partListSize = partImageList.size();
		
		for (int i = 0; i < partListSize; i++) 
		{

			ImageRowCol imageRowCol = getImageRowCol(i);
			// Every tile is attached, even one whose zoom or image ID does not match, so such
			// views keep whatever layout they last had.
			if (imageRowCol.getPartImageView().getParent() != thisView) 
			{
				imageRowCol.getPartImageView().setBackgroundColor(Color.TRANSPARENT);
				thisView.addView(imageRowCol.getPartImageView());
				
			}
			int zoom = imageRowCol.getZoom();
			
			if (thisViewZoom ==zoom ) 
			{
				
				int row = imageRowCol.getRow();
				int col = imageRowCol.getCol();
				double scale = 1;
				// If getImageID throws TrueMapException, the trace is printed and the tile is
				// still laid out.
				try {
					// tiles of another image are skipped
					if (!imageRowCol.getImageID().equals(thisView.getImageID())) {
						continue;
					}
				} catch (TrueMapException e1) {
					e1.printStackTrace();
				}
				
				double offsetX=thisView.getOffsetX();
				double offsetY=thisView.getOffsetY();
				
				if (GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.onLine_Type, imageType)) 
				{
					// zoomPart = 2^(maxZoom-zoom), so this level's image is the original height
					// divided by zoomPart. Example: maxZoom 4 and zoom 2 give zoomPart 4; an
					// original height of 4000 becomes 1000, and a 500-pixel-high host with
					// zoomScale 1 gives scale 0.5, so with 256-pixel tiles column 3 starts at
					// 384-offsetX+xBegin.
					int zoomPart = (int) Math.pow(2, maxZoom - zoom);
					scale = thisView.getHeight() / ((double) imagePixOriHeight / (double) zoomPart) * zoomScale;
					
					// Each tile's position is its row or column times the scaled tile size,
					// shifted by the host's start point and pan offsets; right and bottom add one
					// scaled tile size.
					int left = (int) (col * imagePixPartWidth * scale - offsetX + xBegin);
					int right = (int) (left + imagePixPartWidth * scale);
					int top = (int) (row * imagePixPartHeight * scale - offsetY + yBegin);
					int bottom = (int) (top + imagePixPartHeight * scale);
					imageRowCol.getPartImageView().layout(left, top, right, bottom);
					
					
				} 
				else if (!GetInfoHelper.verticalOrhorizontal(thisView, DataTypeEnum.onLine_Type, imageType))
				{
					// Width fit: the same steps, with the host width and the original image width.
					int zoomPart = (int) Math.pow(2, maxZoom - zoom);
					scale = thisView.getWidth() / ((double) imagePixOriWidth / (double) zoomPart) * zoomScale;
					
					int left = (int) (col * imagePixPartWidth * scale - offsetX + xBegin);
					int right = (int) (left + imagePixPartWidth * scale);
					int top = (int) (row * imagePixPartHeight * scale - offsetY + yBegin);
					int bottom = (int) (top + imagePixPartHeight * scale);
					imageRowCol.getPartImageView().layout(left, top, right, bottom);
					
				}
				
			}
			

		}
	}

}
