/*
 * Converts a MotionEvent into one UITouch per pointer bound to the given Activity, and answers
 * questions about such touch lists. The context must be an Activity, since every method casts it
 * to one.
 */
package com.qualelin.panorama.frame;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import com.qualelin.panorama.opengl.UITouch;
import com.qualelin.panorama.structs.CGPoint;

import java.util.ArrayList;
import java.util.List;

public class touchMsgManage {
    public static List<UITouch> getTouches(MotionEvent ev, int tapCount, Context ctx) {
        List<UITouch> touches = new ArrayList<UITouch>();
        for (int i = 0; i < ev.getPointerCount(); i++) {
            // Throws ClassCastException if ctx is not an Activity.
            touches.add(new UITouch((Activity) ctx, CGPoint.CGPointMake(ev.getX(i), ev.getY(i)), tapCount));
        }
        return touches;

    }

    public static List<UITouch> getTouches(MotionEvent ev, Context ctx) {
        return getTouches(ev, 1, ctx);
    }

    /**
     * Returns true for an empty list; otherwise every touch's view must be this exact Activity.
     */
    public static boolean isTouchInView(List<UITouch> touches, Context ctx) {
        for (UITouch touch : touches) {
            if (touch.getView() != (Activity) ctx) {
                return false;
            }
        }
        return true;
    }

    public static CGPoint getLocationOfFirstTouch(List<UITouch> touches, Context ctx) {
        // The list must not be empty, or get(0) throws IndexOutOfBoundsException.
        UITouch touch = touches.get(0);
        return touch.locationInView((Activity) ctx);
    }
}
