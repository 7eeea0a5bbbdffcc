package com.symetor.gold_investment.buy_investment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.gold_investment.integrated_query.automatic_investment_plan_signed_query.AutomaticInvestmentPlanSignedQueryMain;

/**
 * Success screen shown after a buy or plan signing; its text depends on the "flag" extra and the
 * number shown comes from "STV_NO".
 */
public class BuyInvestmentSuccessAct extends CcbBaseAct implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903905);
		initViews();
	
	}
	private void initViews() {
		super.useDefaultTitle(getResources().getString(2131298996), false, true);
		
		TextView mSTVNO = (TextView) findViewById(2131496861);
		String sTVNO = BtwapUtils.getStringExtra(this, "STV_NO");
		mSTVNO.setText(sTVNO);
		TextView mContent = (TextView) findViewById(2131494815);
		TextView mSuccessTitle = (TextView) findViewById(2131496860);
		
		// Flag "3" selects the second pair of title and body strings; any other value, including a
		// missing extra, falls through to the default pair.
		if("3".equals(BtwapUtils.getStringExtra(this, "flag"))){
			mSuccessTitle.setText(getResources().getString(2131299000));
			mContent.setText(getResources().getString(2131298999));
		}else{
			mSuccessTitle.setText(getResources().getString(2131298998));
			mContent.setText(getResources().getString(2131298997));
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the signed-plan query with type "1" so it starts on that query rather than its
		// default view.
		case 2131496862:
		{
			Intent intnet = new Intent(this , AutomaticInvestmentPlanSignedQueryMain.class);
			intnet.putExtra("type", "1");
			startActivity(intnet);			
		}
			break;
		case 2131493012:
		{
			CcbApplication.jsonResults().exitToHome(false);
		}
			break;
		default:
			break;
		}
	}
	/**
	 * Back always leaves for home instead of returning to the purchase flow, and returning true
	 * marks the key as handled.
	 */
	@Override
	public boolean handleBack(String functionID, int keyCode, KeyEvent event) {
		CcbApplication.jsonResults().exitToHome(false);
		return true; 
	}

	
}
