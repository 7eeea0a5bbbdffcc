/*
 * Forwards every change notification to its indicator view, which rebuilds its tabs each time
 * onChanged fires.
 */
package com.symetor.mpcnewtouch.view.navigate;

import com.edog.ELibrary;

class FixedIndicatorCallback implements IndicatorCallback {

	final FixedIndicatorView view;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3MTI1");
	}

	FixedIndicatorCallback(FixedIndicatorView indicatorView) {
		view = indicatorView;
	}

	@Override
	public void onChanged() {
		view.rebuildTabs();
	}
}
