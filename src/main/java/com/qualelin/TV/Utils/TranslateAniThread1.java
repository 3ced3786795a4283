/*
 * Runs the same stepped pan as the online variant, but on a TrueVisionOffline view.
 * setTranslateAni fixes the start, end, margin and tag. run moves the x offset by a hundredth of
 * the span every 3 ms with a redraw request each time. When the tag's threshold is crossed, one
 * message goes to the handler, which re-enables drawing and, for tags 3 and 4, snaps to endX and
 * loads the left or right image.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.TrueVisionOffline;

public class TranslateAniThread1 extends Thread {

    /**
     * These are plain fields read by the worker. Assign them before start() so run sees them.
     */
    double beginX;
    double temp;
    double endX;
    int tag;
    public volatile boolean isCancel=false;
    TrueVisionOffline thisView;
    
    public TranslateAniThread1(TrueVisionOffline view) {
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
                // Checked only between steps; a cancel after the loop ends but before the check
                // still sends no message.
                if(isCancel)
                    return;
                sleep(3);
                // Example for tag 1 from offset 0 with beginX 0, endX 1000 and temp 50: each step
                // adds 10, and the loop stops at 960, the first value above 950.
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
                    // Tag 3 example from offset 0 with beginX 0, temp 100 and endX -500: steps of
                    // -6 stop at -606, the first value below -600.
                    thisView.setOffsetX(thisView.getOffsetX() + (endX - (temp+beginX)) / 100);
                    thisView.postInvalidate();
                    if (thisView.getOffsetX() - (endX - temp) < 0) {
                        break;
                    }
                }
                else if (tag==4){
                    // Tag 4 example from offset 0 with beginX 0, temp 100 and endX 500: steps of 6
                    // stop at 606 after 101 steps. Tags outside 1 to 4 never break.
                    thisView.setOffsetX(thisView.getOffsetX() + (endX+temp - beginX) / 100);
                    thisView.postInvalidate();
                    if (thisView.getOffsetX() - (endX+temp) > 0) {
                        break;
                    }
                }
          }
        } catch (InterruptedException e) {
            // Interruption skips straight to the cancel check, so an uncancelled thread still
            // snaps.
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
     * Bound at construction to that thread's Looper, so handleMessage runs there and not on the
     * worker.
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
                    // Setting the exact endX before leftImage keeps the switch from seeing a
                    // partial step. Exceptions from the switch are printed, and drawing resumes
                    // regardless.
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
