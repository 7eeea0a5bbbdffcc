/*
 * Builds the integrated query menu, where four visible rows each open their own query screen and a
 * fifth row is created but hidden. onCreate registers the activity with the application object
 * under the menu title string, sets the layout and title, and wires the rows. When the activity is
 * hosted inside a CategoryActivity whose logBackStack() returns true, it then broadcasts
 * "open_slider_menu". The context field is assigned after initViews, but it is read only in
 * onClick and in that broadcast, and both run after the assignment.
 */
package com.symetor.gold_investment.integrated_query;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.gold_investment.integrated_query.automatic_investment_plan_signed_query.AutomaticInvestmentPlanSignedQueryMain;
import com.symetor.gold_investment.integrated_query.open_position_query.OpenPositionQueryMain;
import com.symetor.gold_investment.integrated_query.query_and_change_signed_account.QueryAndChangeSignedAccountMain;
import com.symetor.gold_investment.integrated_query.transaction_query.TransactionQueryMain;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * 综合查询模块页面
 */
public class IntegratedQueryMenu  extends CcbBaseAct implements View.OnClickListener{
	/**
	 * Holds this activity. It is assigned in onCreate and used as the Intent source in onClick and
	 * for the broadcast.
	 */
	private Context context = null;
	
	private String physicalProductName = "提取实物产品";		//按钮名称
	
	private RelativeLayout openPositionItem;					//开仓情况查询button
	private RelativeLayout transactionItem;						//交易明细查询button
	private RelativeLayout autoInvestItem;						//自动投资计划签约查询button
	private RelativeLayout accountSignItem;						//查询及变更签约账户button
	/**
	 * initViews registers this row for clicks and then sets it to GONE, so it is never shown.
	 */
	private RelativeLayout hiddenItem;							//界面隐藏项目button
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The registration key is the same string resource that initTitle uses for the title.
		CcbApplication.jsonResults().registerActivity(RequestHelper.getString2(R.string.integrated_query_key), this);
		setContentView(R.layout.integrated_query_menu);
		initTitle();
		initViews();
			
		context = this;
		
		// Only a CategoryActivity host with a true logBackStack() triggers the slider broadcast;
		// any other host, or no parent, skips it.
		if (parent != null && parent instanceof CategoryActivity) {
					CategoryActivity categoryActivity = (CategoryActivity) parent;
				if (categoryActivity.logBackStack()) {
					Intent intent = new Intent("open_slider_menu");
					context.sendBroadcast(intent);
				}
			}
		
	}

	//初始化控件
	private void initViews() {
		openPositionItem = (RelativeLayout) findViewById(R.id.open_position_item);
		transactionItem = (RelativeLayout) findViewById(R.id.transaction_item);
		autoInvestItem = (RelativeLayout) findViewById(R.id.auto_invest_item);
		accountSignItem = (RelativeLayout) findViewById(R.id.account_sign_item);
		hiddenItem = (RelativeLayout) findViewById(R.id.integrated_query_hidden_item);
		
		openPositionItem.setOnClickListener(this);
		transactionItem.setOnClickListener(this);
		autoInvestItem.setOnClickListener(this);
		accountSignItem.setOnClickListener(this);
		hiddenItem.setOnClickListener(this);
		
		//隐藏该选项
		hiddenItem.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Each case starts a new activity with no extras. A click from any other view id, the
		// hidden row included, matches no case and does nothing.
		switch (v.getId()) {
		case R.id.open_position_item:	//开仓情况查询
			Intent intent_openposition = new Intent(context,  OpenPositionQueryMain.class);
			startActivity(intent_openposition);
			break;
		case R.id.transaction_item:	//交易明细查询
			Intent intent_transaction = new Intent(context,  TransactionQueryMain.class);
			startActivity(intent_transaction);
			break;
		case R.id.auto_invest_item:	//自动投资计划签约查询
			Intent intent_autoinvest = new Intent(context,  AutomaticInvestmentPlanSignedQueryMain.class);
			startActivity(intent_autoinvest);
			break;
		case R.id.account_sign_item:		//查询及变更签约账户
			Intent intent_account = new Intent(context,  QueryAndChangeSignedAccountMain.class);
			startActivity(intent_account);
			break;
		}

	}
	
	/** 
	 * 初始化标题
	 */
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.integrated_query_key), false, true);
		
	}
	
}
