/*
 * Shows the plan number from the "query_no" extra after a cancellation and leads back to the plan
 * list. Both the trade_over button and the back key start AutomaticInvestmentPlanSignedQueryMain
 * with type "1". That extra makes the list screen clear the module's activity list before
 * registering itself.
 */
package com.symetor.gold_investment.integrated_query.automatic_investment_plan_signed_query;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.symetor.common.R;

public class AutomaticInvestmentPlanSignedQuerySueccssActivity extends CcbBaseAct {
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.automatic_investment_plan_signed_query_sueccss_layout);
		// Kept so that click and handleBack can build their Intents from this activity.
		context = this;
		initTitle();
		showQueryNo();
	}
	
	public void showQueryNo() {
		String querySignNo = getIntent().getStringExtra("query_no");
		TextView textView = (TextView) findViewById(R.id.signNoTv);
		textView.setText(querySignNo);
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		String title = RequestHelper.getString2(R.string.account_signing_query);
		super.useDefaultTitle(title, false, true);
	}
	
	/**
	 * Only trade_over does anything; every other id is ignored.
	 */
	public void click (View v) {
		int id = v.getId();
		switch (id) {
		case R.id.trade_over:
			startActivity(new Intent(context, AutomaticInvestmentPlanSignedQueryMain.class).putExtra("type", "1"));
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleBack(String formName, int endflag, KeyEvent e) {
		startActivity(new Intent(context, AutomaticInvestmentPlanSignedQueryMain.class).putExtra("type", "1"));
		// Returns false right after starting the list screen.
		return false;
	}

}
