/*
 * Shows the result screen after a buy investment step. It fills a reference number and one of two
 * title and content text pairs from intent extras, then routes the user onward. The plan query
 * button opens the signed automatic investment plan query with extra type "1". The confirm button
 * and the back key both exit to home through the application object.
 */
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
import com.brinolin.main.R;

public class BuyInvestmentSuccessAct extends CcbBaseAct implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glod_investment_buy_success_act);
		initViews();
	
	}
	private void initViews() {
		super.useDefaultTitle(getResources().getString(R.string.buy_investment_key), false, true);
		
		TextView mSTVNO = (TextView) findViewById(R.id.buy_investment_stv_no_text);
		// The STV_NO extra is read through BtwapUtils and shown as it comes; its value is not
		// checked here.
		String sTVNO = BtwapUtils.getStringExtra(this, "STV_NO");
		mSTVNO.setText(sTVNO);
		TextView mContent = (TextView) findViewById(R.id.buy_investment_success_content);
		TextView mSuccessTitle = (TextView) findViewById(R.id.success_title);
		
		// Flag "3" selects the modify wording. Any other value, including a missing extra, falls
		// to the plain success wording.
		if("3".equals(BtwapUtils.getStringExtra(this, "flag"))){
			mSuccessTitle.setText(getResources().getString(R.string.buy_investment_success_modify_title));
			mContent.setText(getResources().getString(R.string.buy_investment_success_modify_content));
		}else{
			mSuccessTitle.setText(getResources().getString(R.string.buy_investment_success_title));
			mContent.setText(getResources().getString(R.string.buy_investment_success_content));
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invest_plan_query_button:
		{
			Intent intnet = new Intent(this , AutomaticInvestmentPlanSignedQueryMain.class);
			intnet.putExtra("type", "1");
			startActivity(intnet);			
		}
			break;
		case R.id.sign_cancel_success_confirm_btn:
		{
			CcbApplication.jsonResults().exitToHome(false);
		}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean handleBack(String functionID, int keyCode, KeyEvent event) {
		// Back does not return to the previous screen: it exits to home with false, as the confirm
		// button does, and then returns true.
		CcbApplication.jsonResults().exitToHome(false);
		return true; 
	}

	
}
