/*
 * Animates the x offset of a TrueVisionOnlineMeasure view on this thread. setTranslateAni stores
 * the start, margin, target and tag. run then adds a hundredth of the span every 3 ms and requests
 * a redraw until the tag's threshold is crossed. One message carrying the tag and endX goes to the
 * handler, which snaps the offset to endX for tags 3 and 4 and does nothing for tags 1 and 2.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Measure.TrueVisionOnlineMeasure;

public class TranslateAniThreadOnline extends Thread {

    /**
     * Not volatile; run sees them because they are set before start().
     */
    double beginX;
    double temp;
    double endX;
    int tag;
    public volatile boolean isCancel;
    TrueVisionOnlineMeasure thisView;
    
    public TranslateAniThreadOnline(TrueVisionOnlineMeasure thisOnlineView) {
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
                // Flag checked between 3 ms steps. Cancelling also skips the final snap.
                if(isCancel)
                    return;
                sleep(3);
                // Tag 1 example from offset 0 with beginX 0, endX 1000 and temp 50: steps of 10
                // stop at 960, the first value past 950.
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
                    // Tag 3 stops below endX - temp after steps of (endX - temp - beginX)/100.
                    thisView.setOffsetX(thisView.getOffsetX() + (endX - (temp+beginX)) / 100);
                    thisView.postInvalidate();
                    if (thisView.getOffsetX() - (endX - temp) < 0) {
                        break;
                    }
                }
                else if (tag==4){
                    // Tag 4 stops above endX + temp after steps of (endX + temp - beginX)/100. Any
                    // other tag only ends through cancel or an interrupt.
                    thisView.setOffsetX(thisView.getOffsetX() + (endX+temp - beginX) / 100);
                    thisView.postInvalidate();
                    if (thisView.getOffsetX() - (endX+temp) > 0) {
                        break;
                    }
                }
          }
        } catch (InterruptedException e) {
            // An interrupt ends the stepping early; the snap message still follows unless isCancel
            // is set.
            e.printStackTrace();
        }
        if(isCancel)
            return;
        Message msg = new Message();
        msg.what = tag;
        msg.obj = endX;
        this.handlerTranslateAni.sendMessage(msg);
    }
    
    /**
     * The no-argument Handler needs a Looper on the thread constructing this object, where
     * handleMessage will run.
     */
    private Handler handlerTranslateAni = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                
            }
            
            else if(msg.what==2){
                
            }
            
            else if(msg.what==3){
               
                // Sets the exact endX, dropping the last step's overshoot; no redraw is requested
                // here.
                thisView.setOffsetX((double) msg.obj);
               
            }
            else if(msg.what==4){
                
                thisView.setOffsetX((double) msg.obj);
              
            }
        };
    };
    
}
