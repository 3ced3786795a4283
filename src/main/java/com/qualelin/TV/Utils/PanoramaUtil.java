/*
 * Turns the step from point 1 to point 2 into a heading in degrees, clockwise from +y: +y is 0, +x
 * is 90, -y is 180 and -x is 270.
 */
package com.qualelin.TV.Utils;

public class PanoramaUtil {
    public static double getYawByPoints(double x1, double y1, double x2, double y2) {
        double gradient = 0f, yaw = 0f;
        double dx = x2 - x1, dy = y2 - y1, eps = 1e-11;
        // points on the same meridian or parallel map straight to 0/90/180/270
        if (Math.abs(dx) < eps) {
            if (y2 > y1) {
                yaw = 0;
            } else if (y1 > y2) {
                yaw = 180;
            }
            // Identical points pass neither inner test and return 0.
            return yaw;
        }
        if (Math.abs(dy) < eps) {
            if (x2 > x1) {
                yaw = 90f;
            } else if (x2 < x1) {
                yaw = 270f;
            }
            return yaw;
        }

        // atan(dx/dy) gives the angle off the y axis, and each quadrant adds an offset to land in
        // [0, 360). Example: dx = 1, dy = -1 gives atan(-1) = -45, and the second branch adds 180
        // for 135.
        gradient = dx / dy;
        if (dx > eps && dy > eps) {
            yaw = 180.0 * Math.atan(gradient) / Math.PI;
        } else if (dx > eps && dy < eps) {

            yaw = 180.0 * Math.atan(gradient) / Math.PI + 180f;
        } else if (dx < eps && dy < eps) {

            yaw = 180.0 * Math.atan(gradient) / Math.PI + 180f;
        } else {
            yaw = 180.0 * Math.atan(gradient) / Math.PI + 360f;
        }
        return yaw;
    }
}
