/*
 * Result page shown after the password is set: its button prompts login and then returns to main
 * half a second later, while back returns to main directly.
 */
package com.symetor.account.eaccount.setpw;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.login.LoginLauncher;

/**设置登录密码结果页面*/
public class EAccountSetPwSuccessAct extends CcbBaseAct {
	private Button confirmButton = null;	// 确定按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eaccount_setpw_success);
		useDefaultTitle("设置登录密码", false, true);
		initViews();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		confirmButton = (Button) findViewById(R.id.btn_next);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LoginLauncher(mContext).promptLogin(
						EAccountSetPwSuccessAct.this, false);
				// backToMain(false) runs 500 ms after promptLogin is called, not in the same
				// click.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						CcbApplication.jsonResults().backToMain(false);
					}
				}, 500);
			}
		});
	}
	
	@Override
	public boolean handleBack(String actionName, int keyCode, KeyEvent event) {
		CcbApplication.jsonResults().backToMain(false);
		// Returning true marks back as handled once main has been requested.
		return true;
	}
}
