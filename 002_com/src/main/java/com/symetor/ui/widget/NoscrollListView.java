/*
 * A ListView that sizes itself to all its rows instead of scrolling, so it can sit inside a
 * ScrollView.
 */
package com.symetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoscrollListView extends ListView {
	public NoscrollListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public NoscrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoscrollListView(Context context) {
		super(context);
	}

	/**
	 * 重写该方法，达到使ListView适应ScrollView的效果
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting MAX_VALUE right by 2 keeps the size within the 30 bits a MeasureSpec holds,
		// since the top two bits carry the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
