/*
 * Shows the completion screen for a credit-card repayment setting. onCreate sets the layout, then
 * the title, then wires two buttons that both go through CcbApplication.jsonResults(): one returns
 * home with returnHome(false), and the title bar's left button calls goBack().
 */
package com.symetor.creditcar.repayment_set;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;

public class CreditCardRepaymentSetSuccessActivity extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initButtons runs, because both buttons are found with
		// findViewById on this content view.
		setContentView(R.layout.activity_creditcard_repayment_set_success);
		initTitle();
		initButtons();
	}

	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString(R.string.credit_repayment_set_title), false, true);
	}

	private void initButtons() {
		((Button) findViewById(R.id.creditcardrepaymentbtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CcbApplication.jsonResults().returnHome(false);
			}
		});
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CcbApplication.jsonResults().goBack();
			}
		});
	}
}
