package com.symetor.msgcenter.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 消息中心分页：setEnabled(false)后不响应左右滑动，只能由页签切换
 */
public class YXCustomMsgViewPager extends ViewPager {

	public YXCustomMsgViewPager(Context context) {
		super(context);
	}

	public YXCustomMsgViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isEnabled() && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isEnabled() && super.onTouchEvent(event);
	}
}
