/*
 * Shows the result page after a bind request succeeds. When the intent's fromNoPage flag is true,
 * it switches to the phone-change title and fills the message text with the last four characters
 * of ECRD_NO placed between two string resources; otherwise only the bind title is set. Both the
 * button click and back handling call finishActivities(false) on the application.
 */
package com.symetor.account.eaccount.eaccmanage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;

/**
 * 电子账户申请-绑定账号成功页面
 * 
 */
public class BindChangeSuccAct extends CcbBaseAct {
	// 是否从无手机号处跳转而来
	private boolean fromNoPage = false;
	private String ecrdNo=null;
	private String lastFourDigits=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_eacc_bind_operate_success);
		initViews();
	}

	private void initViews() {
		ecrdNo=getIntent().getStringExtra("ECRD_NO");
		// A shorter or absent ECRD_NO leaves lastFourDigits null; for "ABC12345" it becomes
		// "2345".
		if (ecrdNo != null && ecrdNo.length() >= 4) {
			lastFourDigits=ecrdNo.substring(ecrdNo.length()-4, ecrdNo.length());
		}
		fromNoPage = getIntent().getBooleanExtra("fromNoPage", false);
		String titleName = getResources().getString(R.string.acc_eacc_bind_title);
		if (fromNoPage) {
			titleName = getResources().getString(R.string.acc_eacc_change_phone_no);
			// 账号号部分
			StringBuffer cardNumberBuffer = new StringBuffer().append(
					getString(R.string.acc_eacc_bind_end)).append(
							lastFourDigits).append(
							getString(R.string.acc_eacc_change_phone_num_changed));
			TextView cardNumberText = (TextView) findViewById(R.id.bind_operate_suc_msg_text);
			cardNumberText.setText(cardNumberBuffer);
		}
		// 添加标题
		super.useDefaultTitle(titleName, false, true);
	}

	public void onClick(View v) {
		CcbApplication.getInstance().finishActivities(false);
	}

	@Override
	public boolean handleBack(String msg, int flag, KeyEvent event) {
		CcbApplication.getInstance().finishActivities(false);
		return false;
	}
}
