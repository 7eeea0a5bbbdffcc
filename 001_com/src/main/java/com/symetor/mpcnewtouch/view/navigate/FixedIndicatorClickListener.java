/*
 * Routes each click to the indicator view's onTabClicked together with the clicked view, so one
 * instance can serve any number of tabs.
 */
package com.symetor.mpcnewtouch.view.navigate;

import android.view.View;

import com.edog.ELibrary;

class FixedIndicatorClickListener implements View.OnClickListener {

	final FixedIndicatorView view;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3MTI2");
	}

	FixedIndicatorClickListener(FixedIndicatorView indicatorView) {
		view = indicatorView;
	}

	@Override
	public void onClick(View v) {
		view.onTabClicked(v);
	}
}
