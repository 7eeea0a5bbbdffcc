package com.vellarex.accountpayment.pay.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's views for an OptionListAdapter so lookups are done once per row.
 */
class ItemHolder
{

	ItemHolder(OptionListAdapter adapter)
	{
		outer = adapter;
	}

	final OptionListAdapter outer;
	private ImageView iconView;
	private TextView typeNameView;
	private TextView numberView;
}
