/*
 * Shows the page after a successful redemption. The close button ends the login state and exits to
 * home. The position button opens OpenPositionQueryMain with type "1". Pressing back clears the
 * login status but does not call exitToHome.
 */
package com.symetor.gold_investment.redeem;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.gold_investment.integrated_query.open_position_query.OpenPositionQueryMain;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * 赎回成功页面
 */
public class RedeemSuccessAct extends CcbBaseAct implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glod_redeem_success_act);
		initView();
	}

	private void initView() {
		super.useDefaultTitle(
				RequestHelper.getString2(R.string.redeem_confirm_title), false,
				true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_cancel_success_confirm_btn:
			// The close button clears the login status and returns to the home page.
			CcbApplication.jsonResults().setLoginStatus(false);
			CcbApplication.jsonResults().exitToHome(false);
			break;
		case R.id.redeem_success_position_button:
			Intent intent = new Intent(this,OpenPositionQueryMain.class);
			// The type extra is set to "1" for the position query screen.
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleBack(String tag, int keyCode, KeyEvent event) {
		// The back key clears the login status as the close button does, but returns true without
		// calling exitToHome.
		CcbApplication.jsonResults().setLoginStatus(false);
		return true;
	}
}
