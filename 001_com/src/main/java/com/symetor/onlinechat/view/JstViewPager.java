package com.symetor.onlinechat.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.edog.ELibrary;

/**
 * ViewPager subclass that replaces measuring and touch handling.
 */
public class JstViewPager extends ViewPager {

    static {
        // registers the class with ELibrary
        ELibrary.getLibrary().i1("MjY4NDM3MjE3");
    }

    public JstViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Delegates to ViewPager, which calls setMeasuredDimension as the framework requires of an onMeasure override.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        return false;
    }

    /**
     * Returning false means the pager never takes touches away from its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        return false;
    }

}
