/*
 * Shared ViewGroup.LayoutParams for the four MATCH_PARENT and WRAP_CONTENT width and height
 * pairings. Callers that need other values copy one first, as DialogUtil does.
 */
package com.symetor.common.ui;

import android.view.ViewGroup;

public class DialogLayoutParams {
    public static final ViewGroup.LayoutParams fillFill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public static final ViewGroup.LayoutParams fillWrap = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public static final ViewGroup.LayoutParams wrapFill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public static final ViewGroup.LayoutParams wrapWrap = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Dialog content: full width, height to content.
     */
    public static final ViewGroup.LayoutParams contentParams = fillWrap;
    /**
     * defaultParams, width and contentParams are the same object as fillWrap, so setting a field
     * on any of them changes all four.
     */
    public static final ViewGroup.LayoutParams defaultParams = fillWrap;
    public static final ViewGroup.LayoutParams width = fillWrap;
}
