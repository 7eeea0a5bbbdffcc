/*
 * Caches a quote row's name, buy price and arrow image views.
 */
package com.symetor.mpcnewtouch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MarketViewHolder {
	TextView metalName;
	TextView metalNameBottom;
	TextView buyPrice;
	ImageView buyArrow;
	ImageView saleArrow;
}
