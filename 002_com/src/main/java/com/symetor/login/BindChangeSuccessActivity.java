/*
 * Confirms a change started from BindChangeActivity, then does local follow-up work when the
 * finish button is pressed, chosen by the OPERATION extra. For "1" it deletes local login state
 * and closes with RESULT_OK. For any other value it marks the user as logged in, sets up related
 * services and runs data collection. It may then launch an integrated login before closing with
 * RESULT_OK. Because the previous screen started it with FORWARD_RESULT, this result reaches the
 * previous screen's caller.
 */
package com.symetor.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.aapay.api.AaLocalCache;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.dataCollection.entity.LoginType;
import com.symetor.login.fingerprint.TouchIdSetup;
import com.symetor.login.integration.LoginCheckCallback;
import com.symetor.login.integration.LoginIntegratedHelper;
import com.symetor.msgcenter.util.YXLoginInOut;
import com.symetor.setting.ThemeBackgroundHelper;
import com.symetor.utils.CacheCleaner;

import org.json.JSONException;

public class BindChangeSuccessActivity extends CcbCommBaseAct {

	private Context activityContext;

	private View rootView;

	private SharedPreferences keychainPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_change_success);
		activityContext = this;
		// Private "keychain" preferences (mode 0 is Context.MODE_PRIVATE). The unbind path clears
		// every entry in them.
		keychainPreferences = activityContext.getSharedPreferences("keychain",
				0);
		initViews();
	}

	private void initViews() {
		rootView = findViewById(R.id.main_root_view);
		TextView titleText = (TextView) findViewById(R.id.ccb_title_text);
		String operation = BtwapUtils
				.getStringExtra(BindChangeSuccessActivity.this, "OPERATION");
		// Any OPERATION other than "0" or "1", including a missing extra, leaves the layout's
		// default title.
		if ("1".equals(operation)) {
			titleText.setText(getResources().getString(
					R.string.unbind_success_title));
		} else if ("0".equals(operation)) {
			titleText.setText(getResources().getString(
					R.string.bind_success_title));
		}
		findViewById(R.id.ccb_title_left_btn).setVisibility(View.GONE);
		findViewById(R.id.ccb_title_right_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_info_user_name))
				.setText(BtwapUtils.getStringExtra(
						BindChangeSuccessActivity.this, "MESSAGE"));
		((Button) findViewById(R.id.btn_finish))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only "1" takes this branch. Every other value, including a missing
						// extra, runs the login setup in the else branch.
						if ("1".equals(operation)) {//解绑
							YXLoginInOut.deleteYX();

							SharedPreferences.Editor editor = keychainPreferences
									.edit();
							// commit writes synchronously, so the preferences are already empty
							// before the session and cache are cleared and the screen finishes.
							editor.clear();
							editor.commit();

							CcbApplication.jsonResults().clearUserSession();
							CcbApplication.jsonResults().clearLoginInfo();
							CacheCleaner.clearCache(activityContext);
							setResult(RESULT_OK);
							finish();
						}else {
							// Login status, customer number cache, touch ID setup and registration
							// all run before data collection and the optional integrated login.
							CcbApplication.jsonResults().setLoginStatus("1");
							AaLocalCache.cacheCustNo(activityContext);
							TouchIdSetup.setup(activityContext);
							YXLoginInOut.registerYX(0);

							Logger.info("******数据归集开始******");
							//数据归集
							CcbApplication.jsonResults().dataCollector.collect(LoginType.MOBILE_BANK, CcbApplication.jsonResults().getLoginUserId());
							// A JSONException from the upload is printed and ignored, so the flow
							// still reaches the platform flag check.
							try {
								CcbApplication.jsonResults().dataCollector.upload();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Logger.info("******数据归集结束******");
							String isPass = CcbApplication.jsonResults()
									.getSessionParam("platformFlag");
							String isBend = CcbApplication.jsonResults()
									.getSessionParam("platformFlag2");
							// Integrated login runs only when platformFlag is "1" and
							// platformFlag2 is "0". Any other pair, including absent values,
							// finishes at once.
							if ("1".equals(isPass) && "0".equals(isBend)) {
								LoginIntegratedHelper.getInstance().launch(
										activityContext, loginCallback);
							} else {
								finishWithSuccess();
							}
						}
					}
				});
	}

	private void finishWithSuccess() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Finishes with RESULT_OK whatever loginSuccess is, so a failed integrated login still closes
	 * the screen as a success.
	 */
	private LoginCheckCallback loginCallback = new LoginCheckCallback() {

		@Override
		public void onResult(boolean loginSuccess) {
			finishWithSuccess();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed on this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The background is reapplied on every resume, as on the previous screen.
		ThemeBackgroundHelper.applyHomeBackground(rootView, activityContext);
	}
}
