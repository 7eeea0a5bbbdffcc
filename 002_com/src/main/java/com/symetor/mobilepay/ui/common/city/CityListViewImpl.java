package com.symetor.mobilepay.ui.common.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 城市列表
 */
public class CityListViewImpl extends ListView {

	public CityListViewImpl(Context context) {
		super(context);
	}

	public CityListViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
