/*
 * Custom View that overlays measurement markers on the displayed image. onDraw reads the public
 * points list, converts each entry from image fractions to screen pixels through getXYByImageXY,
 * and draws a red cross for one point, or a blue segment with red crosses at both ends for two.
 * Any other count draws nothing. The conversion reads the bitmap size, scale and offsets from
 * thisParent, so setThisParent must be called before a draw with points.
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

/**
 * 
 * 重写了onDraw函数。
 */
public class MeasureDraw extends View {
	private Paint paintPoint, paintLine, paintPoint2;
	/**
	 * Entries carry imageScaleX and imageScaleY as fractions of the bitmap size; their screenX and
	 * screenY are overwritten on each draw.
	 */
	public ArrayList<ImageTouchEvent> points = new ArrayList<ImageTouchEvent>();
	public TrueVisionMeasure thisParent;

	public MeasureDraw(Context context) {
		super(context);
		paintPoint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintPoint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

	}

	public void setThisParent(TrueVisionMeasure parent) {
		this.thisParent = parent;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ImageTouchEvent point1, point2;
		// Each cross arm reaches 10 px from the point, so the marker spans 20 px in both
		// directions.
		if (points.size() == 1) {
			point1 = points.get(0);
			paintPoint.setColor(Color.RED);// 设置颜色
			paintPoint.setStrokeWidth(2);// 设置宽度
			point1 = getXYByImageXY(point1);
			canvas.drawLine((float) point1.screenX - 10, (float) point1.screenY, (float) point1.screenX + 10,
					(float) point1.screenY, paintPoint); // 画横线
			canvas.drawLine((float) point1.screenX, (float) point1.screenY - 10, (float) point1.screenX,
					(float) point1.screenY + 10, paintPoint); // 画竖线
		} else if (points.size() == 2) {
			point1 = points.get(0);
			point2 = points.get(1);
			point1 = getXYByImageXY(point1);
			point2 = getXYByImageXY(point2);
			paintLine.setColor(Color.BLUE);// 设置颜色
			paintLine.setStrokeWidth(2);// 设置宽度
			canvas.drawLine((float) point1.screenX, (float) point1.screenY, (float) point2.screenX,
					(float) point2.screenY, paintLine);

			paintPoint2.setColor(Color.RED);// 设置颜色
			paintPoint2.setStrokeWidth(2);// 设置宽度
			canvas.drawLine((float) point1.screenX - 10, (float) point1.screenY, (float) point1.screenX + 10,
					(float) point1.screenY, paintPoint2); // 画横线
			canvas.drawLine((float) point1.screenX, (float) point1.screenY - 10, (float) point1.screenX,
					(float) point1.screenY + 10, paintPoint2); // 画竖线

			canvas.drawLine((float) point2.screenX - 10, (float) point2.screenY, (float) point2.screenX + 10,
					(float) point2.screenY, paintPoint2); // 画横线
			canvas.drawLine((float) point2.screenX, (float) point2.screenY - 10, (float) point2.screenX,
					(float) point2.screenY + 10, paintPoint2); // 画竖线
		}

	}

	/**
	 * Returns the same object it is given, with screenX and screenY set. Example for the first
	 * branch: a fraction of 0.5 on a 1000 px wide bitmap gives pX 500; with scale 1, left 0,
	 * offset 0 and an 800 px wide view, screenX = 500 − (1000 − 800)/2 = 400, the centre of the
	 * view.
	 */
	private ImageTouchEvent getXYByImageXY(ImageTouchEvent point1) {
		double bmWidth = thisParent.offLineImage.getCurrentShowBm().getWidth();
		double bmHeight = thisParent.offLineImage.getCurrentShowBm().getHeight();

		double scaleX = point1.imageScaleX;
		double scaleY = point1.imageScaleY;

		double pX = scaleX * bmWidth;
		double pY = scaleY * bmHeight;

		// The two branches differ in which axis is centred using the scaled bitmap size and which
		// uses the view size times zoomScale. The else-if repeats the same call with the same
		// arguments, so it is taken whenever the first test is false.
		if (GetInfoHelper.verticalOrhorizontal(MeasureDraw.this, DataTypeEnum.offLine_Type,
				ImageTypeEnum.oneDMI_Type)) {
			point1.screenX = pX * thisParent.offLineImage.getScale() + MeasureDraw.this.getLeft()
					- thisParent.getOffsetX()
					- (bmWidth * thisParent.offLineImage.getScale() - MeasureDraw.this.getWidth()) / 2;
			point1.screenY = pY * thisParent.offLineImage.getScale() + MeasureDraw.this.getTop()
					- thisParent.getOffsetY()
					- (MeasureDraw.this.getHeight() * thisParent.zoomScale - MeasureDraw.this.getHeight()) / 2;

		} else if (!GetInfoHelper.verticalOrhorizontal(MeasureDraw.this, DataTypeEnum.offLine_Type,
				ImageTypeEnum.oneDMI_Type)) {

			point1.screenY = pY * thisParent.offLineImage.getScale() + MeasureDraw.this.getTop()
					- thisParent.getOffsetY()
					- (bmHeight * thisParent.offLineImage.getScale() - MeasureDraw.this.getHeight()) / 2;
			point1.screenX = pX * thisParent.offLineImage.getScale() + MeasureDraw.this.getLeft()
					- thisParent.getOffsetX()
					- (MeasureDraw.this.getWidth() * thisParent.zoomScale - MeasureDraw.this.getWidth()) / 2;

		}
		return point1;
	}

}
