package com.symetor.common.ui;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {
    /**
     * Both views' layout params must be MarginLayoutParams, or the cast throws.
     */
    public static void copyLeftMargin(View copeFrom, View copeTo) {
        ((ViewGroup.MarginLayoutParams) copeTo.getLayoutParams()).leftMargin = ((ViewGroup.MarginLayoutParams) copeFrom.getLayoutParams()).leftMargin;
    }
}
