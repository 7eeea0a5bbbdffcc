/*
 * LinearLayout subclass with maxWidth and maxHeight fields, both starting at 0, setters for them,
 * and its own onMeasure. Its three constructors mirror LinearLayout's, so it can be created in
 * code or inflated from XML, with or without a default style.
 */
package com.symetor.onlineservice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.edog.ELibrary;

public class CustomLinearLayout extends LinearLayout {

    private int maxWidth = 0;
    private int maxHeight = 0;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MzA5");
    }

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
	public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxWidth(int maxWidth) {
    }

    public void setMaxHeight(int maxHeight) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    }
}
