/*
 * Final screen of fund account opening: its OK button sends the user back home through
 * jsonResults().returnHome(false), while a back press only flushes pending tags and navigates
 * nowhere from this class.
 */
package com.symetor.funds.open;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;

/**
 * 开户成功
 *
 */
public class FundOpenSuccessAct extends CcbBaseAct implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_open_success_act);
		super.useDefaultTitle(RequestHelper.getString2(R.string.fund_open_confirm_title), false, true);
		RequestHelper.recordPage(getId());
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.int_p_success_btn_ok:
			CcbApplication.jsonResults().returnHome(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true after flushing; unlike the OK button, this path does not call returnHome.
	 */
	@Override
	public boolean handleBack(String json, int code, KeyEvent event) {
		RequestHelper.flushPendingTags();
		return true;
	}
	
}
