/*
 * Pans a PictureShow view on this thread, then lets the handler finish. After setTranslateAni, run
 * shifts the x offset by a hundredth of the span every 3 ms with a redraw request, stopping once
 * the tag's threshold is crossed. The message carries the tag and endX. For tags 3 and 4 the
 * handler snaps the offset to endX and calls leftImage or rightImage; tags 1 and 2 end there.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Image.PictureShow;

public class TranslateAniThread3 extends Thread {

    /**
     * Values for run, written by setTranslateAni before start() so the worker thread sees them.
     */
    double beginX;
    double temp;
    double endX;
    int tag;
    public volatile boolean isCancel;
    PictureShow thisView;
    
    public TranslateAniThread3(PictureShow view) {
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
                // A cancelled run never reaches leftImage or rightImage.
                if(isCancel)
                    return;
                sleep(3);
                // Example for tag 1 from offset 0 with beginX 0, endX 1000 and temp 50: steps of
                // 10 stop at 960.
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
                    // Example for tag 3 from offset 0 with beginX 0, temp 100 and endX -500: steps
                    // of -6 stop at -606.
                    thisView.setOffsetX(thisView.getOffsetX() + (endX - (temp+beginX)) / 100);
                    thisView.postInvalidate();
                    if (thisView.getOffsetX() - (endX - temp) < 0) {
                        break;
                    }
                }
                else if (tag==4){
                    // Example for tag 4 with the same start and endX 500: steps of 6 stop at 606.
                    // Unknown tags loop until cancelled.
                    thisView.setOffsetX(thisView.getOffsetX() + (endX+temp - beginX) / 100);
                    thisView.postInvalidate();
                    if (thisView.getOffsetX() - (endX+temp) > 0) {
                        break;
                    }
                }
          }
        } catch (InterruptedException e) {
            // An interrupt ends the animation early but still leads to the snap unless cancelled.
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
     * Bound to the constructing thread's Looper, so the image switch runs on that thread.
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
                // There is no try block here, so anything leftImage throws reaches the Looper.
                thisView.setOffsetX((double) msg.obj);
                thisView.leftImage();
            }
            else if(msg.what==4){
               
                thisView.setOffsetX((double) msg.obj);
                thisView.rightImage();
            }
        };
    };
    
}
