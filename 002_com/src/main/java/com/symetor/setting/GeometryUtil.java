/*
 * Static helpers for uniform bitmap scaling, plane geometry on coordinates and blank-string
 * checks; none of them keeps any state.
 */
package com.symetor.setting;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class GeometryUtil {
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        // Scale 0.5 on a 200x100 bitmap gives about 100x50, and the final true argument turns on
        // filtering while resampling.
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    public static double distance(double x1, double y1, double x2, double y2) {
        // Trace from (0,0) to (3,4): sqrt(9 + 16) = 5.
        return Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
    }
    public static double angleDegrees(double y, double x) {
        // Takes y before x, as atan2 does, so (1, 0) gives 90; results run from -180 to 180.
        return Math.toDegrees(Math.atan2(y, x));
    }
    public static boolean isInCircle(float x, float y, float radius, float centerX, float centerY) {
        // The comparison is strict, so a point exactly on the edge counts as outside.
        return Math.sqrt((x - centerX)*(x - centerX) + (y - centerY)*(y - centerY)) < radius ? true : false;
    }
    public static boolean isNotBlank(String str) {
        if ((str == null) || ("".equals(str.trim()))) {
            return false;
        } else {
            return true;
        }
    }
    public static boolean isBlank(String str) {
        if ((str == null) || ("".equals(str.trim()))) {
            return true;
        }
        return false;
    }
}
