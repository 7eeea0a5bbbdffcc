/*
 * Row holder for a fee record list: title, date, amount, status and description TextViews, a pay
 * Button, and the owning FeeRecordAdapter.
 */
package com.vellarex.mobilepayment.ysh.myfee;

import android.widget.Button;
import android.widget.TextView;

class FeeViewHolder {

	FeeViewHolder(FeeRecordAdapter owner)
	{
		super();
		this.owner = owner;
	}

	private TextView titleView;
	private TextView dateView;
	private TextView amountView;
	private TextView statusView;
	private TextView descView;
	private Button payButton;
	final FeeRecordAdapter owner;
}
