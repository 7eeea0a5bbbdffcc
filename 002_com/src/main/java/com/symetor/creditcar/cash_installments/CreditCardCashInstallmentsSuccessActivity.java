/*
 * Shows the cash installment success page. Both the confirm button and the back key call
 * finishActivities(false) on the application object that the account list page registered itself
 * with.
 */
package com.symetor.creditcar.cash_installments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;

/**
 * ** Function: 现金分期成功页面
 */
public class CreditCardCashInstallmentsSuccessActivity extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_creditcard_cashinstallment_success);
		setupTitle();
		setupConfirmButton();
	}
	
	private void setupConfirmButton() {
		Button confirmButton = (Button) findViewById(R.id.cashinstallment_confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				CcbApplication.jsonResults().finishActivities(false);
			}
			
		});
	}
	
	@Override
	public boolean handleBack(String url, int j, KeyEvent keyEvent) {
		CcbApplication.jsonResults().finishActivities(false);
		return true;
	}
	
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.cash_installment), false, true);
	}

}
