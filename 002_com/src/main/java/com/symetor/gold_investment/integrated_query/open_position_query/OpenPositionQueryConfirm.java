/*
 * Shows the position-query confirmation screen under the gold information title, and its confirm
 * button opens OpenPositionQuerySuccess. onCreate sets the layout before initViews, so every
 * findViewById lookup in initViews resolves against that layout.
 */
package com.symetor.gold_investment.integrated_query.open_position_query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;

/**
 * 持仓查询
 */
public class OpenPositionQueryConfirm extends CcbBaseAct{

	/**
	 * These six views are looked up once in initViews; nothing in this class writes text to them.
	 */
	private TextView acctNoView;
	private TextView custNoView;
	private TextView prodCodeView;
	private TextView stvNoView;
	private TextView prodNameView;
	private TextView weightView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_open_position_query_confirm);
		initTitle();
		initViews();
	}

	private void initViews() {
	    TextAlignHelper.setAlignment(this, true);
		
		// 确认
		Button submitButton = (Button) findViewById(R.id.add_acc_confirm_confirm_button);
		// The intent carries no extras, so the success screen gets no data from this one.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   Intent intent = new Intent(mContext, OpenPositionQuerySuccess.class);
			   startActivity(intent);
			}
		});
		
		acctNoView = (TextView) findViewById(R.id.position_query_confirm_acct_no_view);
		custNoView = (TextView) findViewById(R.id.position_query_confirm_cust_no_view);
		prodCodeView = (TextView) findViewById(R.id.prod_code_view);
		stvNoView = (TextView) findViewById(R.id.position_query_confirm_stv_no_view);
		prodNameView = (TextView) findViewById(R.id.prod_name_view);
		weightView = (TextView) findViewById(R.id.position_query_confirm_weight_view);

	}
	
	/**
	 * The two flags are handed unchanged to the base class's default title.
	 */
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.gold_main_info_title)
				, false, true);
	}
}
