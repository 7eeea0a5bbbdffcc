/*
 * Shows the screen that follows a successful login-password change. The title's side buttons are
 * hidden and the back key is swallowed, so the confirm button is the exit. Confirm registers with
 * YXLoginInOut, records a mobile-bank login for the current user ID and saves the collected data.
 * It then either runs the integrated login helper or finishes at once. Both paths end in
 * finishWithResult, so the caller receives RESULT_OK once either path completes.
 */
package com.symetor.login;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.dataCollection.entity.LoginType;
import com.symetor.login.integration.LoginCheckCallback;
import com.symetor.login.integration.LoginIntegratedHelper;
import com.symetor.msgcenter.util.YXLoginInOut;
import com.symetor.setting.ThemeBackgroundHelper;

import org.json.JSONException;

/**
 *修改登录密码成功页面
 */

public class UpdatePswSuccessActivity extends CcbCommBaseAct {
	private Button confirmButton;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepsw_success);
		context = this;
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.ccb_title_text);
		title.setText(getResources().getString(R.string.exchange_title_regist));
		View leftButton = findViewById(R.id.ccb_title_left_btn);
		leftButton.setVisibility(View.GONE);
		View rightButton = findViewById(R.id.ccb_title_right_btn);
		rightButton.setVisibility(View.GONE);
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(confirmClickListener);
	}
	
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
				YXLoginInOut.registerYX(0);

				Logger.info("******数据归集开始******");
				// A JSONException from saving is only printed, so the login flow still continues.
				CcbApplication.jsonResults().dataCollector.recordLogin(LoginType.MOBILE_BANK, CcbApplication.jsonResults().getLoginUserId());
				try {
					CcbApplication.jsonResults().dataCollector.saveCollectedData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Logger.info("******数据归集结束******");

				final String plfFlag2 = CcbApplication.jsonResults().getSessionValue("platformFlag2");
				final String plfFlag1 = CcbApplication.jsonResults().getSessionValue("platformFlag");
				
				// Integrated login runs only when platformFlag is "1" and platformFlag2 is "0".
				// Any other combination, including a missing value, finishes immediately.
				if("1".equals(plfFlag1) && "0".equals(plfFlag2)){
					LoginIntegratedHelper.getInstance().launch(context, integrationCallback);
				} else {
					finishWithResult();
				}

		}
	};

	private LoginCheckCallback integrationCallback = new LoginCheckCallback() {

		@Override
		public void onResult(boolean success) {
			// The success flag is ignored; the screen closes with RESULT_OK either way.
			finishWithResult();
		}
	};

	private void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true consumes the back key, so the user cannot leave without pressing confirm.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The background is reapplied in every onResume rather than once in onCreate.
		ThemeBackgroundHelper.applyHomeBackground(findViewById(R.id.rootLayout), context);
	}	
}
