/*
 * Holds one ImageView, which stays null until a caller assigns it.
 */
package com.symetor.setting;

import android.widget.ImageView;

class ItemIconHolder {


	ItemIconHolder() {

	}
	ImageView icon;
}
