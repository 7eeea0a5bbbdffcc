package com.symetor.mpcnewtouch.view.navigate;

/**
 * Told the position of the tab the user selected.
 */
public interface OnItemSelectListener {

	void onItemSelect(int position);
}
