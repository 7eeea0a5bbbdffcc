/*
 * Static business-reminder screen that inflates its layout and sets the default title to the
 * reminder text, passing false for both useDefaultTitle flags.
 */
package com.symetor.login.integration;

import android.os.Bundle;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;

public class LoginIntegratedNewsAct extends CcbBaseAct{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_login_integrated_news);
		setupTitle();
	}
	
	private void setupTitle() {
		super.useDefaultTitle(
				RequestHelper.getString2(R.string.business_reminder), false,
				false);
	}
}
