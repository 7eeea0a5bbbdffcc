package com.vellarex.mobilepayment.ysh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 生活缴费首页的内容容器（菜单抽屉所在的根布局）
 */
public class LifeMenuDrawerContainer extends FrameLayout {

	public LifeMenuDrawerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
