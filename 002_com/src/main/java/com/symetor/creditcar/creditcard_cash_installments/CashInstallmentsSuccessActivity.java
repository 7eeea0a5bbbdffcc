/*
 * Final screen of the cash-installment flow. The confirm button and the back handling make the
 * same finishActivities(false) call on CcbApplication.jsonResults(), so leaving by either route
 * behaves the same.
 */
package com.symetor.creditcar.creditcard_cash_installments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;

public class CashInstallmentsSuccessActivity extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_installments_transfer_success);
		

		setupTitle();
		
		bindConfirmButton();
		
	}
	
	/**
	 * 确定按钮
	 */
	private void bindConfirmButton() {
		((Button) findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Makes the same call as handleBack, so pressing confirm and pressing back end the
				// screen the same way.
				CcbApplication.jsonResults().finishActivities(false);
			}

		});
		
	}
	
	@Override
	public boolean handleBack(String gohallFlag, int requestCode, KeyEvent e) {
		CcbApplication.jsonResults().finishActivities(false);
		// Returning true reports the back event as handled by this screen.
		return true;
	}
	
	// 标题栏
	private void setupTitle() {
		super.useDefaultTitle(
				RequestHelper.getString(R.string.credit_card_cash_installments),
				false, true);
	}

}
