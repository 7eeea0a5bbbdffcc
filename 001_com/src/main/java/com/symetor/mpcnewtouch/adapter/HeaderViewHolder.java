/*
 * Holds the label view of a group header row for reuse.
 */
package com.symetor.mpcnewtouch.adapter;

import android.widget.TextView;

class HeaderViewHolder {
	/**
	 * 该组头布局的标签
	 */
	private TextView headerLabel;

}
