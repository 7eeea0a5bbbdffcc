package com.symetor.smb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.touchID.TouchIDAndVoiceprintMenuActivity;
import com.brinolin.main.R;

/**
 * 消息中心“声纹/指纹”提示页：介绍功能，可前往“管理安全验证”开启，或不再提示
 */
public class KXNotifyAct extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kxnotify_act_voiceprint);
		useDefaultTitle("消息", false, false);
		((TextView) findViewById(R.id.tv_message)).setText(R.string.smb_notify_message);
		Button open = (Button) findViewById(R.id.btn_open);
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(KXNotifyAct.this, TouchIDAndVoiceprintMenuActivity.class));
				finish(null);
			}
		});
		Button noMore = (Button) findViewById(R.id.btn_no_more);
		noMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CcbApplication.jsonResults().dismissVoiceprintTip();
				finish(null);
			}
		});
	}
}
