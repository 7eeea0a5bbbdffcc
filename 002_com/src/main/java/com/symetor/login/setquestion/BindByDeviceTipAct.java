package com.symetor.login.setquestion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar.InputRandomCharThenGoBindCheckActivity;
import com.brinolin.main.R;

/**
 * 绑定变更方式二：在原设备获取随机码，本设备输入随机码完成绑定
 */
public class BindByDeviceTipAct extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_tip_act);
		useDefaultTitle("原设备确认变更", false, false);
		((TextView) findViewById(R.id.tv_bind_tip)).setText(R.string.bind_tip_device);
		Button next = (Button) findViewById(R.id.btn_bind_tip_next);
		next.setVisibility(View.VISIBLE);
		next.setText(R.string.bind_tip_input_random);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BindByDeviceTipAct.this, InputRandomCharThenGoBindCheckActivity.class);
				intent.putExtra("mobileNo", CcbApplication.jsonResults().getMobileNo());
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_bind_tip_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
	}
}
