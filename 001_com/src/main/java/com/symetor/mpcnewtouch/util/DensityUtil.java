/*
 * Converts dp to pixels with the screen density, rounding to nearest: 10.5 dp at density 1.5 gives
 * (int)(16.25) = 16.
 */
package com.symetor.mpcnewtouch.util;

import android.content.Context;

import com.edog.ELibrary;

public class DensityUtil {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3MDgy");
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }
}
