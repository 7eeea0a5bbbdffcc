/*
 * Groups the container, title and icon views of one item.
 */
package com.symetor.transfer.hzd;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemViewHolder {
	LinearLayout container;
	TextView titleView;
	ImageView iconView;

}
