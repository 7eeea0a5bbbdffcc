package com.symetor.onlinechat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可左滑显示删除按钮的列表项容器
 */
public class JstSlidingDeleteSlideView extends LinearLayout {

	public JstSlidingDeleteSlideView(Context context) {
		super(context);
	}

	public JstSlidingDeleteSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
