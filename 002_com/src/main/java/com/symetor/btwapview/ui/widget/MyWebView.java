/*
 * A WebView that, on each intercept check, asks its ancestors not to intercept the current
 * gesture. Touch moves then stay with the page instead of being taken by an enclosing scroll
 * container, after which default interception runs.
 */
package com.symetor.btwapview.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView<br/>
 * 拦截触摸事件时禁止父布局拦截
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

}
