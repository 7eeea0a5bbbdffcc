package com.symetor.login.setquestion;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.brinolin.main.R;

/**
 * 绑定变更方式一：登录网上银行确认变更（说明页）
 */
public class BindByEBankTipAct extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_tip_act);
		useDefaultTitle("网银确认变更", false, false);
		((TextView) findViewById(R.id.tv_bind_tip)).setText(R.string.bind_tip_ebank);
		findViewById(R.id.btn_bind_tip_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
	}
}
