/*
 * Shows the logout-success screen and, when the launching intent carried clearFlag "0", wipes the
 * stored login before leaving. The finish button and the title's left button clear state when the
 * flag asks for it, mark the application as logged out and close the screen. The back key clears
 * state and caches when the flag is "0", then defers to the base class.
 */
package com.symetor.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.msgcenter.util.YXLoginInOut;
import com.symetor.utils.CacheCleaner;

/**
 * 登出成功
 */
public class LoginOutSucessActivity extends CcbBaseAct {
	private String clearFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.activity_login_out_sucess);
		Intent intent = getIntent();
		// A missing extra gives null, and "0".equals(null) is false, so nothing is cleared in that
		// case.
		clearFlag = intent.getStringExtra("clearFlag");
		setupTitle();
		bindButtons();
	}

	private void setupTitle() {
		String title = RequestHelper.getString2(R.string.login_logout);
		super.useDefaultTitle(title, false, false);
	}

	private void bindButtons() {
		((Button) findViewById(R.id.finish)).setText("返回");
		findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("0".equals(clearFlag)) {
					clearLoginState();
				}
				CcbApplication.jsonResults().setLoginState(false);
				finish();
			}
		});

		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("0".equals(clearFlag)) {
					clearLoginState();
				}
				CcbApplication.jsonResults().setLoginState(false);
				finish();
			}
		});
	}

	@Override
	public boolean handleBack(String strUrl, int flag, KeyEvent event) {
		if ("0".equals(clearFlag)) {
			clearLoginState();
			CacheCleaner.clean(mContext);
		}
		return super.handleBack(strUrl, flag, event);
	}

	// 清除登录状态
	private void clearLoginState() {
		// 注销时，取消绑定云信
		YXLoginInOut.deleteYX();

		CcbApplication.jsonResults().clearUserData();
		// The stored token is overwritten with an empty string rather than removed, and commit
		// writes it synchronously before the screen closes.
		SharedPreferences.Editor sharedata = mContext.getSharedPreferences("keychain", MODE_PRIVATE).edit();
		sharedata.putString("UserToken", "");
		sharedata.commit();
	}
}
