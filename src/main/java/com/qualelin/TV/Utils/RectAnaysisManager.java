/*
 * Supports tiled image drawing with two static helpers. One tests whether two rectangles overlap.
 * The other maps tile (row, col) at the view's current zoom level, zoom scale and pan offset to a
 * rectangle in view pixels. Sizes come from ConfigureUtils, the zoom range from GetInfoHelper, and
 * both depend on the view's image type.
 */
package com.qualelin.TV.Utils;

import android.graphics.Rect;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.TrueVision.TrueVisionOnline;

public class RectAnaysisManager {
    
    public static boolean IsIntersect(Rect parrentRect,Rect sonRect){
       // Android's Rect.intersect shrinks parrentRect to the overlap when the two meet, so the
       // caller's rectangle is changed. contains then tests that overlap. The result equals
       // intersect's, because containment already implies intersection.
       boolean isIntersect = parrentRect.intersect(sonRect);
       boolean isContain = parrentRect.contains(sonRect);
       if(isIntersect||isContain)
           return true;
       else
           return false;
    }
    
    public static Rect CurrentViewRect(TrueVisionOnline thisView,int row,int col)
    {
        
        double zoomScale = thisView.getZoomScale();
        int imagePixOriWidth = 0;
        int imagePixOriHeight = 0;
        int zoom = thisView.getZoom();
        int imagePixPartWidth=ConfigureUtils.imagePixPart.getWidth();
        int imagePixPartHeight = ConfigureUtils.imagePixPart.getHeight();
        String imageType = thisView.getImageType();
        // Strings are compared by reference here. A type matching neither constant leaves both
        // original sizes at 0.
        if(imageType==ImageTypeEnum.oneDMI_Type){
            
            imagePixOriWidth = ConfigureUtils.imagePixOri.getWidth();
            imagePixOriHeight = ConfigureUtils.imagePixOri.getHeight();
        }else if(imageType==ImageTypeEnum.splitJointDMI_Type){
            
            imagePixOriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
            imagePixOriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
        }
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        double offsetX = thisView.getOffsetX();
        double offsetY = thisView.getOffsetY();
        int maxZoom = GetInfoHelper.getMaxZoom(imageType);
        // In this branch the image is fitted to the view height. In the other branch it is fitted
        // to the view width.
        if (GetInfoHelper.verticalOrhorizontal(thisView,DataTypeEnum.onLine_Type,imageType))
        {
            // Height of an image one tile wide with the original aspect ratio. Example: original
            // 8000x4000 and tile width 512 give 256.
            double smallImageHeight = (double) imagePixPartWidth * imagePixOriHeight / (imagePixOriWidth);
            double scal = thisView.getHeight() / smallImageHeight * zoomScale;
            // The int cast applies before the halving, so this centres the scaled image using
            // integer division. Example: scaled width 1200 in a 1000-pixel view gives -100.
            double xBegin = -1 * (int) (scal * imagePixPartWidth - thisView.getWidth()) / 2;
            double yBegin = -1 * (int) (scal * smallImageHeight - thisView.getHeight()) / 2;
            // Each zoom level below maxZoom halves the image. Example: maxZoom 4 and zoom 2 give
            // zoomPart 4, so scal becomes screen pixels per tile pixel for an image a quarter of
            // the original height.
            int zoomPart = (int) Math.pow(2, maxZoom - zoom);
            scal = thisView.getHeight() / ((double) imagePixOriHeight / zoomPart) * zoomScale;

            // Tile col covers col·w to (col+1)·w in level pixels. These are scaled, the pan offset
            // is subtracted and the centring shift is added.
            left = (int) (col * imagePixPartWidth * scal - offsetX + xBegin);
            right = (int) (left + imagePixPartWidth * scal);
            top = (int) (row * imagePixPartHeight * scal - offsetY + yBegin);
            bottom = (int) (top + imagePixPartHeight * scal);
        }
        else if (!GetInfoHelper.verticalOrhorizontal(thisView,DataTypeEnum.onLine_Type,imageType))
        {
            int zoomPart = (int) Math.pow(2, maxZoom - zoom);
            double scal = (double) thisView.getWidth() / imagePixPartWidth * zoomScale;
            double xBegin = -1 * (int) (scal * imagePixPartWidth - thisView.getWidth()) / 2;
            // The image height at one tile's width, used to centre vertically.
            double yBegin = -1 * (int) (scal * imagePixPartWidth * imagePixOriHeight/imagePixOriWidth - thisView.getHeight()) / 2;
            scal = thisView.getWidth() / ((double)imagePixOriWidth / zoomPart) * zoomScale;

            left = (int) (col * imagePixPartWidth * scal - offsetX + xBegin);
            right = (int) (left + imagePixPartWidth * scal);
            top = (int) (row * imagePixPartHeight * scal - offsetY + yBegin);
            bottom = (int) (top + imagePixPartHeight * scal);
        }
        
        // If neither branch runs, the rectangle is (0, 0, 0, 0).
        Rect thisViewRect = new Rect(left, top, right, bottom);
    
        
        
        
        return thisViewRect;
        
    }

}
