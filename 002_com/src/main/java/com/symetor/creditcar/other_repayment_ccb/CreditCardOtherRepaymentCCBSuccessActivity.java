/*
 * Shown after a successful repayment to another card. The done button calls
 * finishActivities(false) on the application's jsonResults. The title's left button goes back one
 * step, and its right button goes to the home screen through the application's navigator.
 */
package com.symetor.creditcar.other_repayment_ccb;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;

public class CreditCardOtherRepaymentCCBSuccessActivity extends CcbBaseAct implements OnClickListener{

	private Button doneButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.creditcard_other_pay_ccb_success);
		
		initTitle();
		initViews();
	}
	private void initViews(){
		doneButton = (Button)findViewById(R.id.ccb_bt_done);
		doneButton.setOnClickListener(this);
		
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(this);
		findViewById(R.id.ccb_title_right_btn).setOnClickListener(this);
	}
	private void initTitle() {
		this.useDefaultTitle(RequestHelper.getString2(R.string.credit_other_repay_key), false, true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ccb_bt_done:
			// Activities registered under the repayment key, such as the pay screen, are part of
			// that jsonResults registry.
			CcbApplication.jsonResults().finishActivities(false);
			break;
		case R.id.ccb_title_left_btn:
			CcbApplication.jsonResults().goBack();
			break;
		case R.id.ccb_title_right_btn:
			((CcbApplication) getApplication()).navigator.goHome();
			break;

		default:
			break;
		}
		
	}
}
