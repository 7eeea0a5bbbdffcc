/*
 * Confirmation screen opened after a successful registration reply; its continue button returns
 * home through jsonResults().returnHome(false). Unlike the input screen, it does not register
 * itself with jsonResults through addActivity.
 */
package com.symetor.funds.register;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;

public class RegisterSuccessAct extends CcbBaseAct implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_success_act);
		setupTitle();
		initView();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.register_input_key), false, true);
	}

	private void initView() {
		RequestHelper.recordPage(getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.autotrade_continuestock:
			CcbApplication.jsonResults().returnHome(false);
			break;
		default:
			break;
		}
	}

	/** back press button do this when click */
	@Override
	public boolean handleBack(String json, int code, KeyEvent event) {
		// Back only flushes pending tags and returns true; leaving the screen is handled by the
		// continue button.
		RequestHelper.flushPendingTags();
		return true;
	}
}
