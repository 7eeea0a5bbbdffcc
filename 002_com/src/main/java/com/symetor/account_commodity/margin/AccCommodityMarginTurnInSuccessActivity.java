/*
 * Shows the amount and margin type of a completed margin transfer, both already formatted by the
 * confirm screen. The complete-return button and the back key take the same path: they clear the
 * application's flow state and send the "margin_in_out_broadcast" intent.
 */
package com.symetor.account_commodity.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;

public class AccCommodityMarginTurnInSuccessActivity extends CcbBaseAct implements View.OnClickListener {
	
	private TextView marginTypeText;
	private TextView amountText;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_commodity_margin_turnin_sucess);
        setupTitle();
        initViews();
    }
	
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.acc_commodity_main_margin_turnin), false, true);
	}
	
	private void initViews(){
		amountText = (TextView) findViewById(R.id.margin_turnin_amount);
		marginTypeText = (TextView) findViewById(R.id.margin_turnin_margin_type);
		Intent intent = getIntent();
		String amount = intent.getStringExtra("amount").toString();
		String marginType = intent.getStringExtra("marginType").toString();
		amountText.setText(amount);
		marginTypeText.setText(marginType);
		TextAlignHelper.alignDefault(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Only the complete-return button is handled; clicks on other views do nothing.
		if (viewId == R.id.common_complete_return_btn){
			CcbApplication.jsonResults().setFlowState(false);
        	returnToMain();
        }
	}
	
	@Override
	public boolean handleBack(String menuId, int flowStatus, KeyEvent event) {
		CcbApplication.jsonResults().setFlowState(false);
	   	returnToMain();
		// Takes the same exit path as the complete-return button.
		return true;
	}
	
	/**
	 * 发送保证金转入转出广播
	 */
	private void returnToMain(){
		// Only sends the broadcast; nothing in this method finishes this screen.
		sendBroadcast(new Intent("margin_in_out_broadcast"));
		
	}

}
