package com.symetor.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.vellarex.accountpayment.pay.AudioPayFirstActivity;

/**
 * 音频卡设置：设置音频卡密码(operationType 0)、修改音频卡密码(operationType 1)，先读音频卡再进入密码页
 */
public class Audio_MenuActivity extends CcbBaseAct implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_menu_activity);
		super.useDefaultTitle("音频卡", false, false);
		findViewById(R.id.audio_set_pwd).setOnClickListener(this);
		findViewById(R.id.audio_modify_pwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, AudioPayFirstActivity.class);
		if (v.getId() == R.id.audio_set_pwd) {
			intent.putExtra("operationType", "0");
		} else {
			intent.putExtra("operationType", "1");
		}
		startActivity(intent);
	}
}
