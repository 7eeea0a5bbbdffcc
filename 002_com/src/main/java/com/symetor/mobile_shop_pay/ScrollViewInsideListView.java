/*
 * Lets a ListView measure to the full height of all its rows by replacing the height spec with a
 * large AT_MOST limit.
 */
package com.symetor.mobile_shop_pay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按内容全部展开测量高度，用于嵌套在ScrollView中的ListView
 */
public class ScrollViewInsideListView extends ListView{

	public ScrollViewInsideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewInsideListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大可用高度按AT_MOST测量，使所有项都被展开
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Shifting by two keeps the size within MeasureSpec's size bits, below its two mode bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
