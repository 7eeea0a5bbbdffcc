/*
 * Shows the personal exchange menu and sends each of its three rows to the next screen. The two
 * purchase rows both open ForeignPurchaseIndexActivity and differ only in the "flag" extra, "RMB"
 * or "FPI". The trade detail row opens TradeDetailSearchIndexActivity with no extras.
 */
package com.symetor.invest.personalExchange.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.symetor.base.CcbBaseAct;
import com.symetor.invest.personalExchange.view.foreignpurchase.ForeignPurchaseIndexActivity;
import com.symetor.invest.personalExchange.view.tradedetailsearch.TradeDetailSearchIndexActivity;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * 个人结售汇
 */
public class PersonalExchangeActivity extends CcbBaseAct {

	
	private RelativeLayout foreignRmbLayout;//结售汇-外汇购买等值人民币
	private RelativeLayout foreignFpiLayout;//外汇理财 -等值外币 投资
	private RelativeLayout tradeDetailLayout;//交易明细查询
	/**
	 * Lets the anonymous click listeners build intents. It is null until onCreate assigns it,
	 * which happens before any listener is attached.
	 */
	private Context activityContext = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, because they look up rows
		// inside it.
		setContentView(R.layout.invest_personalexchange_main);
		initTitle();
		activityContext = PersonalExchangeActivity.this;
		
		
		foreignRmbLayout = (RelativeLayout)findViewById(R.id.foreign_rmb_layout);
		foreignRmbLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activityContext,ForeignPurchaseIndexActivity.class);
				// This extra is the only difference between this row's intent and the FPI row's
				// intent, since both target the same activity.
				intent.putExtra("flag", "RMB");
				startActivity(intent);
			}
		});
		
		foreignFpiLayout = (RelativeLayout)findViewById(R.id.foreign_fpi_layout);
		foreignFpiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activityContext,ForeignPurchaseIndexActivity.class);
				intent.putExtra("flag", "FPI");
				startActivity(intent);
			}
		});
		
		tradeDetailLayout = (RelativeLayout)findViewById(R.id.trade_detail_layout);
		tradeDetailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activityContext,TradeDetailSearchIndexActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void initTitle() {
		String title = RequestHelper.getString(R.string.personal_exchange_title);
		super.useDefaultTitle(title, false, true);
	}
}
