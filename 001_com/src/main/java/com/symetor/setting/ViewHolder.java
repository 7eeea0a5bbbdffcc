/*
 * Groups two ImageViews, a left and a right icon, and a title TextView.
 */
package com.symetor.setting;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {


	public ImageView leftIcon;
	public ImageView rightIcon;
	public TextView titleText;

}
