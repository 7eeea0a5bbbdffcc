/*
 * Confirmation screen shown after a user-name change. Its finish button clears the login status in
 * the shared application results. Back handling flushes pending tags through RequestHelper and
 * reports the key as handled.
 */
package com.symetor.login.integration;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;

public class ChangeEUserNameSuccess extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_eservice_username_change_success);
		RequestHelper.getString2(getId());

		setupTitle();
		setupListeners();
	}

	private void setupListeners() {
		Button confirm = (Button) findViewById(R.id.finish_ok);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the login status is reset here; this click does not finish the screen.
				CcbApplication.jsonResults().setLoginStatus(false);
			}
		});
	}

	private void setupTitle() {
		super.useDefaultTitle(
				RequestHelper.getString2(R.string.namechange_title), false,
				true);
	}

	@Override
	public boolean handleBack(String activityName, int keyCode, KeyEvent event) {
		// Returning true tells the base class the back key was handled.
		RequestHelper.flushPendingTags();

		return true;
	}

}
