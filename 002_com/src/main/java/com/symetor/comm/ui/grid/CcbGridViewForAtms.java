/*
 * A GridView whose height is measured with a very large AT_MOST bound, so it reports the height of
 * all its rows instead of the space offered.
 */
package com.symetor.comm.ui.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CcbGridViewForAtms extends GridView {
	public CcbGridViewForAtms(Context context) {
		super(context);
	}

	public CcbGridViewForAtms(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcbGridViewForAtms(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a measure spec hold its mode, so the size must fit the remaining 30
		// bits; shifting MAX_VALUE right by 2 gives the largest such size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE 
				>> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
