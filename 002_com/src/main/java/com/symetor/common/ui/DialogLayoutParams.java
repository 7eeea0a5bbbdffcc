package com.symetor.common.ui;

import android.view.ViewGroup;

/**
 * -1 is MATCH_PARENT and -2 WRAP_CONTENT. Each name gives the width, then the height.
 */
public class DialogLayoutParams {
    public static final ViewGroup.LayoutParams fillFill = new ViewGroup.LayoutParams(-1, -1);
    public static final ViewGroup.LayoutParams fillWrap = new ViewGroup.LayoutParams(-1, -2);
    public static final ViewGroup.LayoutParams wrapFill = new ViewGroup.LayoutParams(-2, -1);
    public static final ViewGroup.LayoutParams wrapWrap = new ViewGroup.LayoutParams(-2, -2);
    /**
     * Dialog content: full width, height to content.
     */
    public static final ViewGroup.LayoutParams contentParams = fillWrap;
    public static final ViewGroup.LayoutParams defaultParams = fillWrap;
    public static final ViewGroup.LayoutParams width = fillWrap;
}
