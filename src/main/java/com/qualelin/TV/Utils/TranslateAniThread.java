/*
 * Animates a horizontal pan of a TrueVisionOnline view on this thread, then hands a message to a
 * Handler that finishes the move. Call setTranslateAni before start. run adds a fixed step to the
 * view's x offset every 3 ms and requests a redraw until a threshold for the tag is crossed. It
 * then posts the tag and endX. The handler re-enables drawing; for tags 3 and 4 it first snaps the
 * offset to endX and switches to the left or right image.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.TrueVisionOnline;

public class TranslateAniThread extends Thread {

    /**
     * run reads these without locking. Set them before start(), which gives the worker a
     * consistent view.
     */
    double beginX;
    double temp;
    double endX;
    int tag;
    public volatile boolean isCancel;
    TrueVisionOnline thisView;
    
    public TranslateAniThread(TrueVisionOnline thisOnlineView) {
        thisView = thisOnlineView;
    }
    public void setTranslateAni(double beginX,double temp, double endX,int tag){
        this.beginX = beginX;
        this.temp=temp;
        this.endX=endX;
        this.tag=tag;
    }
    public void run() {
        try {
            while (true) {
                // A cancelled run sends no message.
                if(isCancel)
                    return;
                sleep(3);
                // Tags 1 and 2 step by (endX - beginX)/100 and stop once the offset crosses endX -
                // temp, upward or downward. Example from offset 0 with beginX 0, endX 1000, temp
                // 50 and tag 1: steps of 10 stop at 960 after 96 steps.
                if (tag==1){
                    thisView.setOffsetX(thisView.getOffsetX() + (endX - beginX) / 100);
                    thisView.postInvalidate();
                    if (thisView.getOffsetX() - (endX - temp)> 0) {
                        break;
                    }
                }
                else if (tag==2){
                    thisView.setOffsetX(thisView.getOffsetX() + (endX - beginX) / 100);
                    thisView.postInvalidate();
                    if (thisView.getOffsetX() - (endX - temp) < 0) {
                        break;
                    }
                }
                else if (tag==3){
                    // Tag 3 steps by a hundredth of endX - temp - beginX and stops once the offset
                    // falls below endX - temp.
                    thisView.setOffsetX(thisView.getOffsetX() + (endX - (temp+beginX)) / 100);
                    thisView.postInvalidate();
                    if (thisView.getOffsetX() - (endX - temp) < 0) {
                        break;
                    }
                }
                else if (tag==4){
                    // Tag 4 steps by a hundredth of endX + temp - beginX and stops once the offset
                    // rises above endX + temp. For any other tag nothing moves, and only isCancel
                    // or an interrupt ends the loop.
                    thisView.setOffsetX(thisView.getOffsetX() + (endX+temp - beginX) / 100);
                    thisView.postInvalidate();
                    if (thisView.getOffsetX() - (endX+temp) > 0) {
                        break;
                    }
                }
          }
        } catch (InterruptedException e) {
            // An interrupt ends the steps early. Unless isCancel is set, the finishing message is
            // still posted.
            e.printStackTrace();
        }
        if(isCancel)
            return;
        Message msg = new Message();
        msg.what = tag;
        // endX is boxed as a Double, which the (double) casts in handleMessage unbox.
        msg.obj = endX;
        this.handlerTranslateAni.sendMessage(msg);
    }
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object,
     * because field initializers run in the constructor. Construct it on a Looper thread such as
     * the UI thread, or construction throws.
     */
    private Handler handlerTranslateAni = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                thisView.setBeginDraw(true);
            }
            
            else if(msg.what==2){
                thisView.setBeginDraw(true);
            }
            
            else if(msg.what==3){
                try {
                    // Replaces the overshoot left by the last step with exactly endX before the
                    // image switch. A TrueMapException is only printed, and drawing is re-enabled
                    // anyway.
                    thisView.setOffsetX((double) msg.obj);
                    thisView.leftImage();
                } catch (TrueMapException e) {
                    e.printStackTrace();
                }
                thisView.setBeginDraw(true);
                
            }
            else if(msg.what==4){
                try {
                    thisView.setOffsetX((double) msg.obj);
                    thisView.rightImage();
                } catch (TrueMapException e) {
                    e.printStackTrace();
                }
                thisView.setBeginDraw(true);
            }
        };
    };
    
}
