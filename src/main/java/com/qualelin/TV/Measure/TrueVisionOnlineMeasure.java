/*
 * Shows an online image in a custom view group where the user can pan, pinch-zoom, long-press for
 * a magnifier and tap to get image-pixel positions, with measurement points painted by a child
 * MeasureOnlineDraw. Every touch goes first to onTouch, which handles pinch zoom and finger-up
 * itself, and then to a GestureDetector whose onScroll, onLongPress and onSingleTapConfirmed
 * callbacks come back to this class. Pan state is kept in offsetX/offsetY and zoom in zoomScale,
 * and OnlineImageForMeasure redraws from them when drawOnlineImage runs from dispatchDraw or
 * translationImage. Most touch handling and all drawing happen only once a bitmap has been set
 * through setBm.
 */
package com.qualelin.TV.Measure;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.qualelin.TV.Image.OnlineImageForMeasure;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.TrueVision.ShaderView;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.Utils.TranslateAniThreadOnline;

import java.util.ArrayList;

/**
 * 测量 在线模块
 *
 */
public class TrueVisionOnlineMeasure extends ViewGroup implements
        View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Set by onSizeChanged and cleared by dispatchDraw after one clamping pass, so offsets are
     * re-fitted once per size change rather than on every frame.
     */
    boolean zoomInRect = false;
    /**
     * Holds the shown bitmap and its scale; the clamping and coordinate math below read both from
     * it.
     */
    public OnlineImageForMeasure onlineImage;

    /**
     * Kept only to create the magnifier view on long press.
     */
    private Context ctx;

    /**
     * Magnifier created on each long press and removed on finger up; it is null until the first
     * long press, so every use checks for null.
     */
    private ShaderView mSv;
    /**
     *
     * @Description 回调接口
     */
    ImageTouchListener imageTouchListener;

    /**
     * Adds the point layer as a full-size child and registers this object as its own touch
     * listener. GestureDetector also picks up the double-tap callbacks because this class
     * implements OnDoubleTapListener. Being long-clickable lets View.onTouchEvent claim the
     * gesture when the listener returns false, so later move and up events keep arriving.
     */
    public TrueVisionOnlineMeasure(Context context) {
        super(context);
        onlineImage = new OnlineImageForMeasure(this);
        drawView = new MeasureOnlineDraw(context);
        drawView.setThisParent(this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        this.addView(drawView, params);
        this.setOnTouchListener(this);
        this.mGestureDetector=new GestureDetector(this);
        this.setLongClickable(true);
        this.ctx=context;
        translateAniThread = new TranslateAniThreadOnline(this);
    }

    /**
     * Returns the draw view's own list, not a copy, so caller edits appear on the next redraw but
     * do not trigger one.
     */
    public ArrayList<ImageTouchEvent> getPoints() {
        return drawView.points;
    }

    /**
     * Both the child that paints the points and this group are invalidated so the new point shows
     * at once.
     */
    public void addPoint(ImageTouchEvent point) {
        drawView.points.add(point);
        drawView.invalidate();
        this.invalidate();
    }

    /**
     * Removes by equality; a point not in the list leaves it unchanged, but a redraw still
     * happens.
     */
    public void deletePoint(ImageTouchEvent point) {
        drawView.points.remove(point);
        drawView.invalidate();
        this.invalidate();
    }

    /**
     * The index must lie within the list, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public void deletePoint(int position) {
        drawView.points.remove(position);
        drawView.invalidate();
        this.invalidate();
    }

    public void clearPoint() {
        drawView.points.clear();
        drawView.invalidate();
        this.invalidate();
    }


    /**
     * Same setup as the one-argument constructor, used when the view is inflated from layout XML.
     */
    public TrueVisionOnlineMeasure(Context context, AttributeSet attrs) {
        super(context, attrs);
        onlineImage = new OnlineImageForMeasure(this);
        drawView = new MeasureOnlineDraw(context);
        drawView.setThisParent(this);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        this.addView(drawView, params);
        this.setOnTouchListener(this);
        this.mGestureDetector=new GestureDetector(this);
        this.setLongClickable(true);
        this.ctx=context;
        translateAniThread = new TranslateAniThreadOnline(this);
    }

    /**
     * The new width and height change the pan limits, so re-clamping is deferred to the next
     * dispatchDraw.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        zoomInRect = true;
        invalidate();
    }

    /**
     * A missing image raises TrueMapException and leaves the current bitmap in place; a found one
     * is stored without invalidating, so it appears on the next draw.
     */
    public void setBm(String ID) throws TrueMapException {
        Bitmap bm = TrueVision.getBmByImageID(ID);
        if(bm == null){
            throw new TrueMapException(ExceptionEnum.notFindImage,ExceptionEnum.notFindImageStr);
        }
        onlineImage.setCurrentShowBm(bm);
    }

    public void setOnTouchViewClick(ImageTouchListener listener) {
        imageTouchListener = listener;
    }



    /**
     * Only its emptiness is read here: null or empty makes a far overshoot snap back (tags 1/2),
     * otherwise it starts a tag 3/4 animation.
     */
    public ArrayList<Bitmap> bmList;
    /**
     * @Description 横向或纵向  相应的方向拉升
     */
    private void setImageXInView() {
        //控制横向偏移最大距离未显示宽度的1/2

        int xchanged = 0;
        // Target offset for the animation; it stays 0 when no case matches.
        double tempOffsetX = 0;
        // Let half be (scale*bitmapWidth - viewWidth)/2, the pan that puts a bitmap edge on the
        // view edge. Offsets strictly between half and half+imageinterval snap back to half (tag
        // 2), and the mirror band below -half snaps to -half (tag 1). Example: scale 2, bitmap
        // width 600 and view width 1000 give half = 100, so a release at 120 snaps to 100 when
        // imageinterval exceeds 20. Offsets from -100 to 100 are left alone.
        if(GetInfoHelper.verticalOrhorizontal(TrueVisionOnlineMeasure.this, DataTypeEnum.onLine_Type, ImageTypeEnum.oneDMI_Type)){
            if(this.getOffsetX() > (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2d
                    && this.getOffsetX() < (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2d + ConfigureUtils.imageinterval){
                xchanged = 2;

                tempOffsetX = (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2.0;
            }else if(this.getOffsetX() < ((onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2d)*(-1)
                    && this.getOffsetX() > ((onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2d)*(-1) - ConfigureUtils.imageinterval){
                xchanged = 1;
                tempOffsetX = -1 * (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2.0;
            }else if(this.getOffsetX() < ((onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2d)*(-1) - ConfigureUtils.imageinterval){
                //设置向右偏移
                if(bmList == null || bmList.size() == 0){
                    xchanged = 1;
                    tempOffsetX = -1 * (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2.0;
                }else{
                    // With images in bmList, overshooting left past the band aims at +half instead
                    // of returning to -half.
                    xchanged = 3;
                    tempOffsetX = (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2.0;
                }
            }else if(this.getOffsetX() > ((onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2d) + ConfigureUtils.imageinterval
                    && this.getOffsetX() < ((onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2d) + ConfigureUtils.imageinterval + onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth()){
                //设置向左偏移
                if(bmList == null || bmList.size() == 0){
                    // This branch needs an offset above half+imageinterval but below that plus one
                    // scaled image width; in this orientation, larger offsets start no animation.
                    xchanged = 2;
                    tempOffsetX = (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2.0;
                }else{
                    xchanged = 4;
                    tempOffsetX = -1 * (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2.0;
                }
            }
        }else if(!GetInfoHelper.verticalOrhorizontal(TrueVisionOnlineMeasure.this, DataTypeEnum.onLine_Type, ImageTypeEnum.oneDMI_Type)){
            // The other orientation repeats the same four cases, except that the far-right case
            // has no upper bound.
            if(this.getOffsetX() > (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2d
                    && this.getOffsetX() < (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2d + ConfigureUtils.imageinterval){
                xchanged = 2;

                tempOffsetX = (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2.0;
            }else if(this.getOffsetX() < ((onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2d)*(-1)
                    && this.getOffsetX() > ((onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2d)*(-1) - ConfigureUtils.imageinterval){
                xchanged = 1;
                tempOffsetX = -1 * (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2.0;
            }else if(this.getOffsetX() < ((onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2d)*(-1) - ConfigureUtils.imageinterval){
                if(bmList == null || bmList.size() == 0){
                    xchanged = 1;
                    tempOffsetX = -1 * (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2.0;
                }else{
                    xchanged = 3;
                    tempOffsetX = (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2.0;
                }
            }else if(this.getOffsetX() > ((onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2d) + ConfigureUtils.imageinterval){
                if(bmList == null || bmList.size() == 0){
                    xchanged = 2;
                    tempOffsetX = (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2.0;
                }else{
                    xchanged = 4;
                    tempOffsetX = -1 * (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()) / 2.0;
                }
            }
        }
        // Every tag animates from the current offsetX to tempOffsetX. Tags 1 and 2 pass 0 as the
        // middle value, while tags 3 and 4 pass width + imageinterval + (scaledWidth - width),
        // which equals one scaled image width plus imageinterval.
        if(xchanged == 1){
            translateAni(offsetX,0,tempOffsetX,1);
            xchanged = 0;
        }else if(xchanged == 2){
            translateAni(offsetX,0,tempOffsetX,2);
            xchanged = 0;
        }else if(xchanged == 3){
            translateAni(offsetX,this.getWidth()+ ConfigureUtils.imageinterval + 1d * (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()),tempOffsetX,3);
            xchanged = 0;
        }else if(xchanged == 4){
            translateAni(offsetX,this.getWidth()+ ConfigureUtils.imageinterval + 1d * (onlineImage.getScale()*onlineImage.getCurrentShowBm().getWidth() - this.getWidth()),tempOffsetX,4);
            xchanged = 0;
        }
    }

    /**
     *
     * @Description 控制图片位移的线程
     */
    TranslateAniThreadOnline translateAniThread;
    /**
     * Sets isCancel on the current instance before replacing it with a fresh one and starting
     * that, so each call requests a new animation. The instance made in the constructors is only
     * ever flagged here, never started.
     */
    private void translateAni(double beginX,double temp,double endX,int tag){
        translateAniThread.isCancel = true;
        translateAniThread = new TranslateAniThreadOnline(this);
        translateAniThread.isCancel = false;
        translateAniThread.setTranslateAni(beginX, temp, endX,tag);
        translateAniThread.start();
    }

    /**
     * Clamps offsetY at once, without animation, to plus or minus a limit. In the first
     * orientation the limit is (zoomScale*height - height)/2: zoom 2 and height 800 give 400, so
     * 500 becomes 400, and at zoom 1 the limit is 0, pinning offsetY to 0. The other orientation
     * fits the bitmap width to the view: width 1000 and a 500x1000 bitmap give yScale 2, scaled
     * height 2000, and for height 800 a limit of 600.
     */
    private void setImageYInView() {
        //控制纵向偏移最大距离未显示高度的1/2
        double tempOffsetY = 0.0;
        // Stays 0, so the margins it adds vanish and the limits are exact.
        int interVel = 0;
        boolean ychanged = false;

        if(GetInfoHelper.verticalOrhorizontal(TrueVisionOnlineMeasure.this, DataTypeEnum.onLine_Type, ImageTypeEnum.oneDMI_Type)){
            if(offsetY > (zoomScale*this.getHeight() - this.getHeight()) / 2d + interVel){
                tempOffsetY = (zoomScale*this.getHeight() - this.getHeight()) / 2d + interVel;
                ychanged = true;
            }else if(offsetY < ((zoomScale*this.getHeight() - this.getHeight()) / 2d)*(-1)){
                tempOffsetY = ((zoomScale*this.getHeight() - this.getHeight()) / 2d)*(-1) - interVel;
                ychanged = true;
            }
        }else if(!GetInfoHelper.verticalOrhorizontal(TrueVisionOnlineMeasure.this, DataTypeEnum.onLine_Type, ImageTypeEnum.oneDMI_Type)){
            Bitmap bm = onlineImage.getCurrentShowBm();
            double yScale = this.getWidth()/(double)bm.getWidth();
            if(offsetY > (yScale*bm.getHeight() - this.getHeight()) / 2d){
                ychanged = true;
                tempOffsetY = (yScale*bm.getHeight() - this.getHeight()) / 2d + interVel;
            }else if(offsetY < ((yScale*bm.getHeight() - this.getHeight()) / 2d)*(-1)){
                tempOffsetY = ((yScale*bm.getHeight()  - this.getHeight()) / 2d)*(-1) - interVel;
                ychanged = true;
            }
        }
        if(ychanged){
            offsetY = tempOffsetY;
            ychanged = false;
        }
    }

    /**
     * Left empty because dispatchDraw positions the children on every frame instead.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * Euclidean distance between the two touch points; (0,0) and (3,4) give 5.
     */
    private float getGap(float x0, float x1, float y0, float y1) {
        return (float) Math.pow(Math.pow(x0 - x1, 2D) + Math.pow(y0 - y1, 2D), 0.5D);
    }


    /**
     * Shift of the viewport from centred. getImageXYByXY adds it to the touch x, so a positive
     * value shows a part further right in the image.
     */
    private double offsetX;
    /**
     * Vertical counterpart of offsetX, kept within bounds by setImageYInView.
     */
    private double offsetY;

    // 测量点绘制视图
    private MeasureOnlineDraw drawView;

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }


    /**
     * 图片位移
     *
     * @param toX
     *            x偏移量
     * @param toY
     *            y偏移量
     * @Description
     */
    private void translationImage(double toX, double toY) {

        // onScroll passes negated scroll distances, and GestureDetector's distance is previous
        // minus current position, so a finger moving right by 10 px lowers offsetX by 10. Only Y
        // is clamped during the drag; X stays free until finger up.
        offsetX = offsetX - toX;
        offsetY = offsetY - toY;
            setImageYInView();

        // Redraws at once with the new offsets.
        onlineImage.drawOnlineImage();
    }

    /**
     *
     * @Description 放大视图大小
     */

    public double zoomScale = 1.0D;
    /**
     * Pinch zoom is capped at ConfigureUtils.zoomScaleRate raised to this power and never goes
     * below 1.
     */
    int maxZoom=3;
    /**
     * Finger span from the previous two-finger event; the ratio of the new span to it drives zoom.
     */
    private float mGap;
    private GestureDetector mGestureDetector;

    /**
     * Handles zoom and finger-up first, then passes the same event to the gesture detector, whose
     * result is returned as whether the event was consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int pointCount = event.getPointerCount();
        int action=event.getAction();
        // Without a bitmap the custom handling is skipped, but events still reach the detector
        // below.
        if (onlineImage.getCurrentShowBm() != null) {
            if (pointCount == 1) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Keeps the magnifier following the finger while it is shown.
                        if(mSv!=null)
                            mSv.onTouchEvent(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        // On lift, horizontal overshoot is settled by an animation rather than
                        // during the drag.
                        setImageXInView();
                        // Removed only if it is still a child of this group.
                        if(mSv!=null&&mSv.getParent()==this)
                            removeView(mSv);
                        // A lift that ends a magnifier long press reports a click at the lift
                        // point, with image coordinates.
                        if(mbIsMagnifierShow) {
                            mbIsMagnifierShow = false;
                            ImageTouchEvent evnt = getImageXYByXY(event);
                            if (imageTouchListener != null)
                                imageTouchListener.imageClick(evnt);
                            // The flag was just cleared, so this branch always collapses the
                            // magnifier to zero size.
                            if(mSv!=null){
                                if (null != mSv.bitmap && mbIsMagnifierShow)
                                    mSv.layout(0, 0, getWidth(), getHeight());
                                else
                                    mSv.layout(0, 0, 0, 0);
                            }

                        }
                        break;
                    default:
                        break;
                }
            } else if (pointCount == 2) {
                float x0 = event.getX(0);
                float y0 = event.getY(0);
                float x1 = event.getX(1);
                float y1 = event.getY(1);
                float gap1 = getGap(x0, x1, y0, y1);
                switch (action) {
                    case MotionEvent.ACTION_POINTER_1_UP:
                    case MotionEvent.ACTION_POINTER_2_UP:

                        break;
                    case MotionEvent.ACTION_POINTER_1_DOWN:
                    case MotionEvent.ACTION_POINTER_2_DOWN:
                        // Records the span when the second finger goes down; each later move
                        // scales zoomScale by current span / previous span.
                        mGap = gap1;
                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                    case MotionEvent.ACTION_DOWN:

                        break;
                    // Example: zoomScale 1, previous span 200 px and new span 300 px give 1.5;
                    // results are held between 1 and zoomScaleRate^maxZoom.
                    case MotionEvent.ACTION_MOVE:
                        Log.v("Magnifier", "TrueVisionMeasure motion move 2222222");
                        float x2 = event.getX(0);
                        float y2 = event.getY(0);
                        float x3 = event.getX(1);
                        float y3 = event.getY(1);
                        float gap2 = getGap(x2, x3, y2, y3);
                        double newzoomScale = zoomScale * gap2 / mGap;
                        if (newzoomScale >= Math.pow(ConfigureUtils.zoomScaleRate, maxZoom)) {
                            zoomScale = Math.pow(ConfigureUtils.zoomScaleRate, maxZoom);
                        } else if (newzoomScale < 1) {
                            zoomScale = 1;
                        } else {
                            zoomScale = newzoomScale;
                        }
                        // Storing this span makes each move scale only by the change since the
                        // last move, so ratios compound step by step instead of reapplying the
                        // whole change from finger down.
                        mGap = gap2;
                        this.invalidate();
                        break;
                    default:
                        break;
                }
            }
        }
        // Every event reaches the detector, so scroll, long-press and tap callbacks come from the
        // same stream as the zoom handling above.
        return mGestureDetector.onTouchEvent(event);
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Pans by the negated scroll distances; returning false leaves the event unclaimed by this
     * callback.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        if (onlineImage.getCurrentShowBm() != null)
            translationImage(-distanceX, -distanceY);
        return false;
    }

    /**
     * True only between a long press that produced a snapshot and the next finger up.
     */
    private boolean mbIsMagnifierShow=false;
    /**
     * Makes a new magnifier, snapshots this whole group through the drawing cache and hands it
     * over, forwarding the press so the magnifier starts at the finger. The cache is on only for
     * the capture. Without a snapshot the flag stays false, so dispatchDraw keeps the magnifier at
     * zero size until it is removed on lift.
     */
    @Override
    public void onLongPress(MotionEvent e) {

        mSv = new ShaderView(ctx);
        mSv.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSv);

        this.setDrawingCacheEnabled(true);
        Bitmap bmp = getDrawingCache(true);

        if (bmp != null) {
            mbIsMagnifierShow=true;
            mSv.setBm(bmp);
            invalidate();
            mSv.onTouchEvent(e);
        }
        this.setDrawingCacheEnabled(false);
    }

    /**
     * No fling momentum; horizontal settling happens on finger up instead.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    //根据手机屏幕点击位置计算出图片的实际偏移量
    private ImageTouchEvent getImageXYByXY(MotionEvent event){
        //获取当前显示图片的宽高
        double showBmWidth = onlineImage.getCurrentShowBm().getWidth();
        double showBmHeight = onlineImage.getCurrentShowBm().getHeight();
        double x = 0;
        double y = 0;
        double xScale = 0.0;
        double yScale = 0.0;

        // Adds half the overflow of the scaled image and the pan offset to the touch point, then
        // divides by scale. Example: scale 2, bitmap width 600, view width 1000, offsetX 0 and
        // touch x 500 give (500 + 100)/2 = 300, the bitmap's centre column. The other axis uses
        // zoomScale times the view size in place of the scaled bitmap.
        if(GetInfoHelper.verticalOrhorizontal(TrueVisionOnlineMeasure.this, DataTypeEnum.onLine_Type, ImageTypeEnum.oneDMI_Type)){
            x = ((event.getX() + (showBmWidth*onlineImage.getScale() - this.getWidth())/2 + offsetX) / onlineImage.getScale());
            y = ((event.getY() + ((this.getHeight()*zoomScale) - this.getHeight())/2 + offsetY) / onlineImage.getScale());
        }else if(!GetInfoHelper.verticalOrhorizontal(TrueVisionOnlineMeasure.this, DataTypeEnum.onLine_Type, ImageTypeEnum.oneDMI_Type)){
            y = ((event.getY() + (showBmHeight*onlineImage.getScale() - this.getHeight())/2 + offsetY) / onlineImage.getScale());
            x = ((event.getX() + ((this.getWidth()*zoomScale) - this.getWidth())/2 + offsetX) / onlineImage.getScale());
        }


        // Fractions of the bitmap size: 0 to 1 inside the bitmap, below 0 or above 1 outside it;
        // 300 of 600 gives 0.5.
        xScale = x / showBmWidth;
        yScale = y / showBmHeight;
        return new ImageTouchEvent(event, x, y,xScale,yScale,event.getX(),event.getY());
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A confirmed single tap (not part of a double tap) is reported to the listener as an
        // image click; before a bitmap is set there is no image to tap.
        if (onlineImage.getCurrentShowBm() == null)
            return false;
        ImageTouchEvent evnt = getImageXYByXY(e);
        if(imageTouchListener != null)
            imageTouchListener.imageClick(evnt);
        return false;
    }

    /**
     * Double taps are ignored and left unclaimed.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * On each frame with a bitmap, repaints the image, sizes the children and, once after a size
     * change, clamps the offsets before super draws the children on top.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (onlineImage.getCurrentShowBm() != null) {
            onlineImage.drawOnlineImage();
            // Children get their bounds only here because onLayout is empty; without this the
            // point layer would have no size.
            drawView.layout(0, 0, getWidth(), getHeight());
            if(mSv!=null){
                if (null != mSv.bitmap && mbIsMagnifierShow)
                    mSv.layout(0, 0, getWidth(), getHeight());
                else
                    mSv.layout(0, 0, 0, 0);
            }
            // Clamping runs after drawOnlineImage, so the corrected offsets show from the next
            // frame or the started animation.
            if (zoomInRect) {
                setImageXInView();
                setImageYInView();
                zoomInRect = false;
            }
        }
        // Draws the children, the point layer and any magnifier, over the image.
        super.dispatchDraw(canvas);
    }


}
