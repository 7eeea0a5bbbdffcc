/*
 * Caches the label and icon views of one menu row, so getView need not search for them again.
 */
package com.symetor.mobile.shake;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public TextView label;
	public ImageView icon;
}
