package com.symetor.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.edog.ELibrary;

/**
 * ViewPager subclass for scrolling images, with start, end and page index fields that all begin at
 * zero.
 */
public class MyImgScroll extends ViewPager{
    int startIndex = 0;
    int endIndex = 0;
    int pageIndex = 0;
    static {
        // Runs once when the class is first loaded, before any instance exists.
        ELibrary.getLibrary().i1("MjY4NDM3NzAx");
    }
    public MyImgScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public int getCurIndex() {
        return 0;
    }
}
