package com.symetor.login.integration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symetor.base.CcbBaseAct;
import com.brinolin.main.R;

/**
 * 登录整合（服务升级）说明页：来自登录后的提示或设置页的“服务升级”（extra update 为 "1"）。
 */
public class LoginIntegratedProcessFirst extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_integrated_process_first);
		useDefaultTitle(getString(R.string.login_integrated_title), false, false);
		findViewById(R.id.btn_integrated_news).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginIntegratedProcessFirst.this, LoginIntegratedNewsAct.class));
			}
		});
		findViewById(R.id.btn_integrated_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
	}
}
