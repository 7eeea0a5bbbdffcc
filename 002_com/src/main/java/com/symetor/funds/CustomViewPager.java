/*
 * A ViewPager whose swipe paging is off by default. While it is disabled, both touch handlers
 * return false without calling super, so swipes are neither intercepted from child views nor able
 * to move pages. setPagingEnabled(true) restores the normal ViewPager handling.
 */
package com.symetor.funds;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义的可以屏蔽滑动事件的ViewPager，用来禁止swip屏
 */
public class CustomViewPager extends ViewPager {

	// 默认禁止滑动
	private boolean pagingEnabled = false;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
