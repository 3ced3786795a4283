/*
 * Moves a TrueVisionMeasure view's x offset from the current position toward a target on this
 * thread. It adds a hundredth of the span every 3 ms and requests a redraw until the tag's
 * threshold is passed. setTranslateAni must supply beginX, temp, endX and tag before start. The
 * handler then acts only for tags 3 and 4, setting the offset to exactly endX. Tags 1 and 2 end
 * where the last step left them.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Measure.TrueVisionMeasure;

public class TranslateAniThread2 extends Thread {

    /**
     * Read unsynchronized by run. Assigning them before start() makes them visible there.
     */
    double beginX;
    double temp;
    double endX;
    int tag;
    public volatile boolean isCancel;
    TrueVisionMeasure thisView;
    
    public TranslateAniThread2(TrueVisionMeasure view) {
        thisView = view;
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
                // A flag read between 3 ms steps. Once cancelled, the final snap is skipped.
                if(isCancel)
                    return;
                sleep(3);
                // Tag 1 example from offset 0 with beginX 0, endX 1000 and temp 50: steps of 10
                // end at 960.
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
                    // Tag 3's step spans endX - temp - beginX, and the loop stops below endX -
                    // temp.
                    thisView.setOffsetX(thisView.getOffsetX() + (endX - (temp+beginX)) / 100);
                    thisView.postInvalidate();
                    if (thisView.getOffsetX() - (endX - temp) < 0) {
                        break;
                    }
                }
                else if (tag==4){
                    // Tag 4's step spans endX + temp - beginX, and the loop stops above endX +
                    // temp. Other tags loop until cancelled or interrupted.
                    thisView.setOffsetX(thisView.getOffsetX() + (endX+temp - beginX) / 100);
                    thisView.postInvalidate();
                    if (thisView.getOffsetX() - (endX+temp) > 0) {
                        break;
                    }
                }
          }
        } catch (InterruptedException e) {
            // After an interrupt, the message is still sent unless isCancel is true.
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
     * Runs on the Looper of the thread that created this object; without one, construction throws.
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
                // The handler itself requests no redraw after this snap.
                thisView.setOffsetX((double) msg.obj);
                
            }
            else if(msg.what==4){
               
                thisView.setOffsetX((double) msg.obj);
               
            }
        };
    };
    
}
