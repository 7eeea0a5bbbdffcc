/*
 * Holds the views of one interbank fund collection entry: labelled rows with their texts and
 * dividers, a status line with a help button, note and remark texts, a cancel and confirm action
 * bar, and a hint. The fields are package-visible, so code in this package sets them directly.
 */
package com.symetor.transfer.interbankfundcollection;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InterbankFundCollectionHolder {
	TextView titleView;
	TextView payerView;
	RelativeLayout payerRow;
	TextView dateView;
	RelativeLayout dateRow;
	TextView amountView;
	RelativeLayout amountRow;
	View divider1;
	View divider2;
	View divider3;
	TextView statusView;
	ImageButton helpButton;

	TextView noteView;
	TextView remarkView;

	LinearLayout actionLayout;
	Button cancelButton;
	Button confirmButton;
	
	TextView hintView;
	
}
