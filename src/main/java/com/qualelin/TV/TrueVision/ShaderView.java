/*
 * Draws a circular magnifier that shows the bitmap at twice its size under the user's touch point,
 * with a crosshair image on top. `setBm` builds an oval `ShapeDrawable` whose paint uses a
 * `BitmapShader` over the enlarged bitmap. Each touch moves the shader and the lens bounds, then
 * the view redraws. Until `setBm` has been called nothing is drawn, yet touches are still
 * consumed.
 */
package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ShaderView extends View {
    /**
     * Lens radius in pixels; the lens is 168 pixels across.
     */
    private static final int RADIUS = 84;
    private static final int FACTOR = 2;
    private Bitmap  bmpCross;
    private ShapeDrawable drawable;
    private Matrix matrix = new Matrix();
    private int mX = 0;
    private int mY = 0;
    private int top = RADIUS;
    private int right = RADIUS;
    public Bitmap bitmap;

	public ShaderView(Context context) {
		
		super(context);
		bmpCross =BitmapFactory.decodeStream(TrueVisionOffline.class.getResourceAsStream("/image/ShaderCross.png"));
		
	}
	public ShaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bmpCross =BitmapFactory.decodeStream(TrueVisionOffline.class.getResourceAsStream("/image/ShaderCross.png"));
	}
	public void setBm(Bitmap bgBmp)
	{
		// Only the first bitmap is taken; later calls are ignored while `bitmap` is non-null.
		if(bitmap==null){
		bitmap = bgBmp;
        // The shader samples this 2x copy, so it is kept alive.
        Bitmap bmpScaled = Bitmap.createScaledBitmap(bgBmp, bgBmp.getWidth() * FACTOR, bgBmp.getHeight() * FACTOR, true);
        BitmapShader shader = new BitmapShader(bmpScaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setShader(shader);
        drawable.setBounds(0, 0, RADIUS * 2, RADIUS * 2);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		if(bitmap!=null){
        int x = (int) event.getX();
        int y = (int) event.getY();
        Log.v("Magnifier", "x:" + x + "----y:" + y);
        mX = x;
        mY = y;
        
        
        // Keeps the lens off the finger and inside the view: for y = 50, top is -84 and the lens
        // spans 50..218 below the touch; for y = 300 it spans 132..300, ending at the touch.
        if(y<112){
        	top = -RADIUS;
        }else{
        	top = RADIUS;
        }
        
        // Same rule horizontally: below x 112 the lens sits to the right of the touch, otherwise
        // to its left.
        if(x<112){
        	right = -RADIUS;
        }else{
        	right = RADIUS;
        }
        
        // `ShapeDrawable` draws relative to its bounds, so this maps the enlarged point (2x, 2y)
        // to (84, 84), which is the lens centre.
        matrix.setTranslate(RADIUS - x * FACTOR, RADIUS - y * FACTOR);
        drawable.getPaint().getShader().setLocalMatrix(matrix);
        drawable.setBounds(x - RADIUS - right, y - RADIUS - top, x + RADIUS - right, y + RADIUS - top);
        invalidate();
		}
		// Returns true even without a bitmap, so every touch event in this view is consumed.
		return true;
	}
	  public void onDraw(Canvas canvas) {
		  super.onDraw(canvas);
		  if(bitmap!=null){
	        drawable.draw(canvas);
	        // The crosshair uses the same top-left corner as the lens bounds, so it is aligned
	        // over the lens.
	        canvas.drawBitmap(bmpCross, mX - RADIUS - right, mY - RADIUS - top, null);
		  }
	    }


}
