/*
 * Shows one bitmap through an OffLineImageForMeasure helper and lets the user pan, pinch-zoom and
 * tap it to pick points in bitmap coordinates. A MeasureDraw child fills the view and holds the
 * measurement points, and a ShaderView magnifier is added as a child on long press and removed on
 * release. Raw touches pass through onTouch, which handles pinch zoom and finger release, and then
 * go to a GestureDetector that calls back into this class for scroll, long press and confirmed
 * single tap. The fields offsetX, offsetY and zoomScale are shared by the panning code, the
 * snap-back code and the touch-to-bitmap mapping. dispatchDraw redraws the image and positions the
 * children on every pass.
 */
package com.qualelin.TV.Measure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.OffLineImageForMeasure;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.TrueVision.ShaderView;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.TranslateAniThread2;

import java.io.File;
import java.util.ArrayList;

public class TrueVisionMeasure extends ViewGroup implements View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	/**
	 * Built with this view so it can draw into it. It holds the current bitmap and its display
	 * scale, which the offset and mapping code read.
	 */
	public OffLineImageForMeasure offLineImage;
	/**
	 * Overlay child that owns the list of measurement points. dispatchDraw stretches it to the
	 * full view size.
	 */
	private MeasureDraw drawView ;
	private Context ctx;
	/**
	 * Both constructors do the same setup and must be kept in step. The view listens to its own
	 * touches, and an unstarted animation thread is created so that translateAni always has a
	 * previous thread to cancel.
	 */
	public TrueVisionMeasure(Context context) {
		super(context);
		offLineImage = new OffLineImageForMeasure(this);
		drawView = new MeasureDraw(context);
		drawView.setThisParent(this);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		addView(drawView, p);
		setOnTouchListener(this);
		mGestureDetector = new GestureDetector(this);
		setLongClickable(true);
		ctx = context;
		translateAniThread = new TranslateAniThread2(this);
	}
	/**
	 * Returns the overlay's own list rather than a copy. Callers who change it directly must
	 * invalidate the views themselves, as the methods below do.
	 */
	public ArrayList<ImageTouchEvent> getPoints(){
		return drawView.points;
	}
	public void addPoint(ImageTouchEvent touch){
		drawView.points.add(touch);
		// Both the overlay and this view are invalidated, as by the other point methods.
		drawView.invalidate();
		invalidate();
	}
	
	/**
	 * Removes the first element equal to the argument. It does nothing if the point is absent.
	 */
	public void deletePoint(ImageTouchEvent point){
		drawView.points.remove(point);
		drawView.invalidate();
		invalidate();
	}
	
	/**
	 * Removes by position, so an index outside the list throws IndexOutOfBoundsException.
	 */
	public void deletePoint(int ind){
		drawView.points.remove(ind);
		drawView.invalidate();
		invalidate();
	}
	
	public void clearPoint(){
		drawView.points.clear();
		drawView.invalidate();
		invalidate();
	}
	
	public TrueVisionMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
		offLineImage = new OffLineImageForMeasure(this);
		drawView = new MeasureDraw(context);
		drawView.setThisParent(this);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		addView(drawView, p);
		setOnTouchListener(this);
		mGestureDetector = new GestureDetector(this);
		setLongClickable(true);
		ctx = context;
		translateAniThread = new TranslateAniThread2(this);
	}
	/**
	 * Set when the size changes. The next dispatchDraw that has a bitmap clears it after snapping
	 * the offsets once.
	 */
	boolean zoomInRect = false;
	ImageTouchListener imageTouchListener;
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh){
		zoomInRect = true;
		invalidate();
	}
	/**
	 * set view bitmap
	 * @param imageID
	 */
	public void setBm(String imageID) throws TrueMapException
	{
		// An ID with no bitmap raises TrueMapException, and the current bitmap is then left
		// unchanged.
		Bitmap bm = TrueVision.getBmByImageID(imageID);
		if(bm == null)throw new TrueMapException(ExceptionEnum.notFindImage,ExceptionEnum.notFindImageStr);
		offLineImage.setCurrentShowBm(bm);
	}
	/**
	 * set view bitmap
	 * @param path
	 */
	public void setBitmap(String path)
	{
		// A missing file returns quietly. A file that BitmapFactory cannot decode yields null,
		// which is passed on as is.
		File file = new File(path);
		if(file == null || !file.exists()){
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		offLineImage.setCurrentShowBm(bitmap);
	}
	/**
	 * when the view is clicked
	 * @param listener
	 */
	public void setOnTouchViewClick(ImageTouchListener listener){
		this.imageTouchListener = listener;
	}
	
	/**
	 * wether set image to center after touch up
	 * if two stratagem is true ,the method will translate the image to certain  to make balance
	 */
	private void setImageXInView(){
		int xchanged = 0;
		double tempOffsetX = 0;
		if((GetInfoHelper.verticalOrhorizontal(this,DataTypeEnum.offLine_Type,ImageTypeEnum.oneDMI_Type))){
			if(this.getOffsetX()>(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2&&
			   this.getOffsetX()<(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2+ConfigureUtils.imageinterval ){
				xchanged = 2;
				tempOffsetX = (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2;
			}else if(this.getOffsetX()<(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2*(-1)&&
					 this.getOffsetX()>(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2*(-1)-ConfigureUtils.imageinterval){
				xchanged = 1;
				tempOffsetX = (-1)*(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2;
			}else if(this.getOffsetX()<(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2*(-1)-ConfigureUtils.imageinterval){
				if(bmList!=null&&bmList.size()!=0){
					xchanged = 3;	
					tempOffsetX = (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2;
				}else{
					xchanged = 1;
					tempOffsetX = (-1)*(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2;
				}
			}else if(this.getOffsetX()>(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2+ConfigureUtils.imageinterval&&
					 this.getOffsetX()<(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2+ConfigureUtils.imageinterval+offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()){
				if(bmList!=null&&bmList.size()!=0){
					xchanged = 4;	
					tempOffsetX = (-1)*(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2;
				}else{
					xchanged = 2;
					tempOffsetX = (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2;
				}
				
			}
		}else if(!(GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type, ImageTypeEnum.oneDMI_Type))){
			if(this.getOffsetX()>(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2&&
			   this.getOffsetX()<(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2+ConfigureUtils.imageinterval ){
				xchanged = 2;
				tempOffsetX = (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2;
			}else if(this.getOffsetX()<(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2*(-1)&&
					 this.getOffsetX()>(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2*(-1)-ConfigureUtils.imageinterval){
				xchanged = 1;
				tempOffsetX = (-1)*(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2;
			}else if(this.getOffsetX()<(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2*(-1)-ConfigureUtils.imageinterval){
				if(bmList!=null&&bmList.size()!=0){
					xchanged = 3;	
					tempOffsetX = (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2;
				}else{
					xchanged = 1;
					tempOffsetX = (-1)*(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2;
				}
			}else if(this.getOffsetX()>(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2+ConfigureUtils.imageinterval){
				if(bmList!=null&&bmList.size()!=0){
					xchanged = 4;	
					tempOffsetX = (-1)*(offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2;
				}else{
					xchanged = 2;
					tempOffsetX = (offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth())/2;
				}
			}
		}
		if(xchanged == 1){
			translateAni(offsetX,0,tempOffsetX,1);
			xchanged = 0;
		}else if(xchanged ==2){
			translateAni(offsetX,0,tempOffsetX,2);
		    xchanged = 0;
		}else if (xchanged ==3){
			// The second argument works out to I + scale * bitmapWidth, the travel to the
			// neighbouring image. With the numbers above it is I + 1200.
			translateAni(offsetX, getWidth()+ConfigureUtils.imageinterval+ ( offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth() ) * 1d,tempOffsetX ,3);
		    xchanged = 0;
		}else if(xchanged ==4){
			translateAni(offsetX, getWidth()+ConfigureUtils.imageinterval+ ( offLineImage.getScale()*offLineImage.getCurrentShowBm().getWidth()-getWidth() ) * 1d,tempOffsetX,4);
		    xchanged = 0;
		}
	}
	TranslateAniThread2 translateAniThread ;
	/**
	 * A Java Thread can be started only once, so every animation gets a new thread. The old one is
	 * only flagged with isCancel, and the thread is expected to stop on that flag.
	 */
	private void translateAni(double beginX , double temp,double endX,int tag){
		translateAniThread.isCancel = true;
		translateAniThread = new TranslateAniThread2(this) ;
		translateAniThread.isCancel = false;
		translateAniThread.setTranslateAni(beginX,temp,endX,tag);
		translateAniThread.start();
	}
	/**
	 * Clamps offsetY at once, with no animation. Since interVel is 0, the limit is exactly half
	 * the vertical overflow. In the second branch the bitmap is fitted to the view width. For
	 * example, view 1000x800 and bitmap 500x600 give yScale 2 and an image 1200 high, so the limit
	 * is 200. Then 250 becomes 200 and -300 becomes -200.
	 */
	private void setImageYInView(){
		double tempOffsetY =0;
		int interVel =0 ;
		boolean ychanged = false;
		
		if(GetInfoHelper.verticalOrhorizontal(this,DataTypeEnum.offLine_Type,ImageTypeEnum.oneDMI_Type)){
			if(offsetY > ((zoomScale*getHeight()-getHeight())/2)+interVel){
				tempOffsetY= ((zoomScale*getHeight()-getHeight())/2)+interVel;
				ychanged = true;
			}			
			else if(offsetY < ((zoomScale*getHeight()-getHeight())/2)*(-1)){
				ychanged = true;
				tempOffsetY = ((zoomScale*getHeight()-getHeight())/2)*(-1) -interVel;
			}
		}else if(!(GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type, ImageTypeEnum.oneDMI_Type))){
			Bitmap bm = offLineImage.getCurrentShowBm();
			double yScale = (double)getWidth()/bm.getWidth();
			if(offsetY > ((yScale*bm.getHeight()-getHeight())/2)){
				ychanged = true;
				tempOffsetY = ((yScale*bm.getHeight()-getHeight())/2)+interVel;
			}			
			else if(offsetY < ((yScale*bm.getHeight()-getHeight())/2)*(-1)){
				tempOffsetY = ((yScale*bm.getHeight()-getHeight())/2)*(-1) -interVel;	
				ychanged = true;
			}
		}
		if(ychanged){
			offsetY = tempOffsetY;
			ychanged = false;
		}
	}

	/**
	 * Left empty because the children are positioned in dispatchDraw instead. Without those calls
	 * they would stay at zero size.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * Euclidean distance between two touch points, for example (0,0) and (3,4) give 5.
	 */
	private float getGap(float x0,float x1,float y0, float y1){
		return (float)Math.pow(Math.pow(Math.abs(x0-x1), 2) + Math.pow(Math.abs(y0-y1), 2), 0.5);
	}
	
	/**
	 * the distance of image to  the left of screen
	 * @return
	 */
	public double getOffsetX() {
		return offsetX;
	}
	
	/**the distance of image to  the left of screen
	 * @param offsetX
	 */
	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}
	/**
	 * the distance of image to  the top of screen
	 * @return
	 */
	public double getOffsetY() {
		return offsetY;
	}
	
	/**
	 * the distance of image to  the top of screen
	 * @param offsetY
	 */
	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * the distance of image to  the left and top of screen
	 */
	private double offsetX,offsetY;
	
	/**
	 * modify the origin of image in the screen of  the zooming image
	 * set image to the certain place
	 * @param l
	 * @param t
	 */
	private void translationImage(double l, double t) {
		offsetX -= l;
		offsetY -= t;
		setImageYInView();
		offLineImage.drawOffLineImage();
	}

	/**
	 * Pinch zoom factor, kept in [1, zoomScaleRate^maxZoom]. The Y clamp and the touch mapping
	 * read it.
	 */
	public double zoomScale = 1f;
	int maxZoom = 3;
	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		final int pointCount = motionEvent.getPointerCount();
		final int action = motionEvent.getAction();
		if(offLineImage.getCurrentShowBm()!=null){
			if(pointCount == 1){
				switch(action){
					case MotionEvent.ACTION_MOVE:
						// While a magnifier exists, one-finger moves go to it so it follows the
						// finger.
						if(mSv != null){
							mSv.onTouchEvent(motionEvent);
						}
						break;
					// On release, the X offset is snapped back and the magnifier is removed. If it
					// was showing, the point under the finger is reported as a click.
					case MotionEvent.ACTION_UP:
						setImageXInView();
						if(mSv != null && mSv.getParent() == this){
							removeView(mSv);
						}
						if(mbIsMagnifierShow){
							mbIsMagnifierShow = false;
							final ImageTouchEvent event = getImageXYByXY(motionEvent);
							if(imageTouchListener!=null)
								imageTouchListener.imageClick(event);
							if(mSv != null){
								// The flag was cleared just above, so this collapses the magnifier
								// to zero size.
								if(mSv.bitmap == null || !mbIsMagnifierShow){
									mSv.layout(0, 0, 0, 0);
								}else{
									mSv.layout(0, 0, getWidth(), getHeight());
								}
							}
						}
					
				     break;
					default:
					break;
				}
			}else if(pointCount ==2){
				final float x0 = motionEvent.getX(0);
				final float y0 = motionEvent.getY(0);
				final float x1 = motionEvent.getX(1);
				final float y1 = motionEvent.getY(1);
				// Measured for every two-finger event but used only when the second finger goes
				// down.
				final float gap = getGap(x0,x1,y0,y1);

				switch(action){
					case MotionEvent.ACTION_MOVE:
						Log.v("Magnifier", "TrueVisionMeasure motion move 2222222");
						float x2 = motionEvent.getX(0);
						float y2 = motionEvent.getY(0);
						float x3 = motionEvent.getX(1);
						float y3 = motionEvent.getY(1);
						float dgap = getGap(x2,x3,y2,y3);
						
						// The zoom follows the ratio of the current finger gap to the gap of the
						// previous event (at first the one recorded at pointer-down). For example,
						// zoom 1, mGap 100 and dgap 150 give 1.5, and a gap that stays 150 keeps it.
						// The result is clamped to the range [1, zoomScaleRate^maxZoom].
						double newzoomScale = zoomScale * dgap / mGap;
						if(newzoomScale >= Math.pow(ConfigureUtils.zoomScaleRate, maxZoom)){//max zoom
							zoomScale = Math.pow(ConfigureUtils.zoomScaleRate, maxZoom);
						}else if(newzoomScale < 1f){
						    zoomScale = 1f;
						}else{
						    zoomScale=newzoomScale;
						}
						mGap = dgap;
					    
		                invalidate();
					
						break;
					// getAction() keeps the pointer index bits, so the second finger going down
					// arrives as ACTION_POINTER_2_DOWN. Storing the gap here gives the first move
					// its base ratio.
					case MotionEvent.ACTION_POINTER_DOWN:
					case MotionEvent.ACTION_POINTER_2_DOWN:
						mGap = gap;
						break;
					default:
						break;
				}				
			}
		}
		return mGestureDetector.onTouchEvent(motionEvent);
	}

	/**
	 * Finger distance at the previous pinch event, updated on every two-finger move.
	 */
	private float mGap;
	private GestureDetector mGestureDetector;

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * GestureDetector reports distance as previous position minus current. After the double
	 * negation, offsetX grows by distanceX, so dragging left by 10 raises offsetX by 10. Returning
	 * false leaves the event unconsumed.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if(offLineImage.getCurrentShowBm()!=null)
			translationImage((-1)*distanceX, (-1)*distanceY);
		return false;
	}

	/**
	 * True from a long press that captured a snapshot until the next ACTION_UP. It decides whether
	 * release reports a click and whether the magnifier gets full size.
	 */
	private boolean mbIsMagnifierShow = false;
	private ShaderView mSv;
	/**
	 * Each long press adds a new ShaderView and gives it a snapshot of this view from the drawing
	 * cache. If no snapshot is returned, the flag stays false, so dispatchDraw keeps the child at
	 * zero size until ACTION_UP removes it.
	 */
	public void onLongPress(MotionEvent e) {
		mSv = new ShaderView(ctx);
		mSv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mSv);
		setDrawingCacheEnabled(true);
		Bitmap bmp = getDrawingCache(true);
		if(bmp!=null){
			mbIsMagnifierShow = true;
			mSv.setBm(bmp);
			invalidate();
			// Passing the press on lets the magnifier start at the finger's position.
			mSv.onTouchEvent(e);
		}
		setDrawingCacheEnabled(false);
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	/**
	 * Adds the half overflow and the pan offset back to the touch position, then divides by the
	 * display scale. For example, view width 1000, bitmap width 1200, scale 1, offsetX 0 and touch
	 * x 500 give x 600 and xScale 0.5. Callers must make sure a bitmap is set.
	 */
	private ImageTouchEvent getImageXYByXY(MotionEvent motionEvent){
		double x =0,y=0,xScale=0,yScale=0;
		final Bitmap showBm =  offLineImage.getCurrentShowBm();
		final double showBmWidth = showBm.getWidth();
		final double showBmHeight = showBm.getHeight();
		if(GetInfoHelper.verticalOrhorizontal(this,DataTypeEnum.offLine_Type,ImageTypeEnum.oneDMI_Type)){//显示的是完整的图片	
			// This converts a touch in view coordinates to bitmap pixels. It adds back the centred
			// overflow and the pan offset, then divides by the display scale. xScale and yScale
			// express the same point as a fraction of the bitmap size.
			x = ((motionEvent.getX()+(showBmWidth*offLineImage.getScale()-getWidth())/2+offsetX)/offLineImage.getScale());
			y = (motionEvent.getY()+(this.getHeight()*zoomScale-getHeight())/2+offsetY)/offLineImage.getScale();	
		}else if(!(GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.offLine_Type, ImageTypeEnum.oneDMI_Type))){//显示的是局部图片
			y = (motionEvent.getY()+(showBmHeight*offLineImage.getScale()-getHeight())/2+offsetY)/offLineImage.getScale();		
      	    x = (motionEvent.getX()+(getWidth()*zoomScale-getWidth())/2+offsetX)/offLineImage.getScale();		
		}
		xScale = x/showBmWidth;
		yScale = y/showBmHeight;
		
		return new ImageTouchEvent(motionEvent,x,y,xScale,yScale,motionEvent.getX(),motionEvent.getY());
	}
	/**
	 * Called only after the double-tap timeout passes, so a double tap reports nothing. It returns
	 * false even when it reports a point.
	 */
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if(offLineImage.getCurrentShowBm()==null)
			return false;
		final ImageTouchEvent event = getImageXYByXY(e);
		if(imageTouchListener!=null)
			imageTouchListener.imageClick(event);
		return false;
	}

	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	/**
	 * Only checked for being non-empty, which selects tags 3 and 4 when setImageXInView handles a
	 * large overshoot.
	 */
	public ArrayList<Bitmap> bmList;

	@Override
	public void dispatchDraw(Canvas canvas) {
		if(offLineImage.getCurrentShowBm()!=null){
			offLineImage.drawOffLineImage();
			drawView.layout(0, 0, getWidth(), getHeight());

			if(mSv != null){
				if(mSv.bitmap == null || !mbIsMagnifierShow){
					mSv.layout(0, 0, 0, 0);
				}else{
					mSv.layout(0, 0, getWidth(), getHeight());
				}
			}
			if(zoomInRect){
				setImageXInView();
				setImageYInView();
				zoomInRect = false;
			}
		}

		super.dispatchDraw(canvas);
	}

}
