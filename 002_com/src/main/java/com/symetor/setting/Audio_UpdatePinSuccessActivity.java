/*
 * Shows the result screen after a payment password change, titled from the "title" extra. The back
 * button calls onBackPressed, and handleBack closes the screen with R.anim.back_left_in. mContext
 * is taken from CcbApplication's currentContext rather than from this activity.
 */
package com.symetor.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.log.Logger;

/**
 * Description:修改支付密码成功返回提示
 */
public class Audio_UpdatePinSuccessActivity extends CcbBaseAct  implements View.OnClickListener{
	private String title = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_update_pin_result);
		mContext = CcbApplication.jsonResults().currentContext;
		title = getIntent().getStringExtra("title");
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		super.useDefaultTitle(title,false,false);
	}
	
	private void initViews() {
		((Button) findViewById(R.id.back_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ccb_title_left_btn:
			onBackPressed();
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean handleBack(String tag, int id, KeyEvent event) {
		Logger.info("收到返回键，from " + tag + _id + "");
		finish(null,R.anim.back_left_in);
		// Returning true marks the back key as handled, so the base class does no further
		// processing.
		return true;
	}
}
