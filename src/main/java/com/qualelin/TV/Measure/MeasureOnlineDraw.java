/*
 * Draws measurement marks over an online image: a red cross for a single picked point, or a blue
 * segment with red crosses at both ends for two points. Points are stored as fractions of the
 * image size and are converted to view coordinates at every draw, using the parent's current
 * bitmap size, scale, pan offsets and zoomScale, so the marks follow zooming and panning.
 * setThisParent must be called before any draw with points, because the conversion reads all of
 * those values from that parent.
 */
package com.qualelin.TV.Measure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Utils.GetInfoHelper;

import java.util.ArrayList;

public class MeasureOnlineDraw extends View {
    public TrueVisionOnlineMeasure thisParent;
    /**
     * Callers add and clear picks here; only sizes 1 and 2 draw anything, so an empty list or
     * three or more points leaves the view blank.
     */
    public ArrayList<ImageTouchEvent> points = new ArrayList<ImageTouchEvent>();

    public MeasureOnlineDraw(Context context) {
        super(context);
    }

    public void setThisParent(TrueVisionOnlineMeasure thisParent) {
        this.thisParent = thisParent;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (points.size() == 1) {
            ImageTouchEvent point = points.get(0);
            Paint p4Point = new Paint();
            p4Point.setColor(Color.RED);
            p4Point.setStrokeWidth(3);
            // The conversion writes screenX and screenY back into the stored event and returns
            // that same object, not a copy.
            point = getXYByImageXY(point);
            // Each cross is two 20-pixel strokes, one horizontal and one vertical, both centred on
            // the point.
            canvas.drawLine((float) point.screenX - 10, (float) point.screenY, (float) point.screenX + 10, (float) point.screenY, p4Point);
            canvas.drawLine((float) point.screenX, (float) point.screenY - 10, (float) point.screenX, (float) point.screenY + 10, p4Point);

        } else if (points.size() == 2) {
            ImageTouchEvent point0 = points.get(0);
            ImageTouchEvent point1 = points.get(1);
            point0 = getXYByImageXY(point0);
            point1 = getXYByImageXY(point1);

            Paint p4line = new Paint();
            p4line.setColor(Color.BLUE);
            p4line.setStrokeWidth(5);
            // The connecting line is drawn first so that the end crosses are painted on top of it.
            canvas.drawLine((float) point0.screenX, (float) point0.screenY, (float) point1.screenX, (float) point1.screenY, p4line);

            Paint p4Point = new Paint();
            p4Point.setColor(Color.RED);
            p4Point.setStrokeWidth(3);
            canvas.drawLine((float) point0.screenX - 10, (float) point0.screenY, (float) point0.screenX + 10, (float) point0.screenY, p4Point);
            canvas.drawLine((float) point0.screenX, (float) point0.screenY - 10, (float) point0.screenX, (float) point0.screenY + 10, p4Point);
            canvas.drawLine((float) point1.screenX - 10, (float) point1.screenY, (float) point1.screenX + 10, (float) point1.screenY, p4Point);
            canvas.drawLine((float) point1.screenX, (float) point1.screenY - 10, (float) point1.screenX, (float) point1.screenY + 10, p4Point);
        }
        super.onDraw(canvas);
    }

    /**
     * Worked example on the width axis: imageScaleX 0.5 on a 1000-pixel-wide bitmap gives imageX
     * 500; with scale 2, left 0, offsetX 0 and a 1080-pixel-wide view, screenX = 1000 - (2000 -
     * 1080) / 2 = 540, the centre of the view.
     */
    private ImageTouchEvent getXYByImageXY(ImageTouchEvent point) {
        double imageWidth = thisParent.onlineImage.getCurrentShowBm().getWidth();
        double imageHeight = thisParent.onlineImage.getCurrentShowBm().getHeight();

        double pointScaleX = point.imageScaleX;
        double pointScaleY = point.imageScaleY;

        double imageX = pointScaleX * imageWidth;
        double imageY = pointScaleY * imageHeight;

        // The two branches differ only in centring: the axis picked by the orientation check
        // subtracts half the excess of the scaled bitmap over the view, while the other axis
        // subtracts half the excess of the view size times zoomScale.
        if (GetInfoHelper.verticalOrhorizontal(MeasureOnlineDraw.this, DataTypeEnum.onLine_Type, ImageTypeEnum.oneDMI_Type)) {
            point.screenX = imageX * thisParent.onlineImage.getScale() + getLeft() - thisParent.getOffsetX() - (imageWidth * thisParent.onlineImage.getScale() - getWidth()) / 2;
            point.screenY = imageY * thisParent.onlineImage.getScale() + getTop() - thisParent.getOffsetY() - (getHeight() * thisParent.zoomScale - getHeight()) / 2.0;

        } else if (!GetInfoHelper.verticalOrhorizontal(MeasureOnlineDraw.this, DataTypeEnum.onLine_Type, ImageTypeEnum.oneDMI_Type)) {
            point.screenY = imageY * thisParent.onlineImage.getScale() + getTop() - thisParent.getOffsetY() - (imageHeight * thisParent.onlineImage.getScale() - getHeight()) / 2;
            point.screenX = imageX * thisParent.onlineImage.getScale() + getLeft() - thisParent.getOffsetX() - (getWidth() * thisParent.zoomScale - getWidth()) / 2.0;
        }
        return point;
    }
}
