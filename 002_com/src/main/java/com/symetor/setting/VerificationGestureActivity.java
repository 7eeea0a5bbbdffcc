/*
 * Checks a drawn gesture against the saved one before letting the user continue. Each drawn
 * pattern is encoded the same way SetGesturePasswordActivity encodes it and compared with the
 * "secret" entry of the "gestureSecret" store. A match resets the last active time and closes the
 * screen. Each miss lowers a counter of three tries, which is kept across recreation and mirrored
 * into the application, and reaching zero forces a login. Login results come back through
 * onActivityResult, where request code 304 leads to setting a new pattern and 305 closes the
 * screen after an account switch.
 */
package com.symetor.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.crypto.CipherUtil;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.login.LoginLauncher;
import com.symetor.prefs.PrefsStore;

/**
 * @description : 手势密码校验页面
 * 
 */
public class VerificationGestureActivity extends CcbBaseAct {
	/**
	 * Status line that shows how many tries remain after a wrong pattern.
	 */
	private TextView tipView;
	/** 用来获取手势位置 */
	private LocusPassWordView passwordView;
	// 校验手势密码剩余次数
	private int remainingTries = 3;
	/** 共同的上下文 */
	private Context context;
	/**
	 * The "keychain" store is read here only for the MN encoding parameter.
	 */
	private SharedPreferences sharedPreferences;
	private CcbApplication app ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			remainingTries = savedInstanceState.getInt("remainingTries", remainingTries);
		}
		setContentView(R.layout.mobile_gesture_verification_ex2_dpi);
		context = this;
		this.app = CcbApplication.jsonResults();

		this.sharedPreferences = this.context
				.getSharedPreferences("keychain", MODE_PRIVATE);
		passwordView = (LocusPassWordView) this
				.findViewById(R.id.lpwv_locus_pwd);
		tipView = (TextView) this.findViewById(R.id.tv_status);
		/* 忘记手势密码 */
		((TextView) this.findViewById(R.id.verification_forget_locuspwd))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转到登录页面进行身份校验
						((CcbApplication) getApplicationContext())
								.setVerificationActivity(VerificationGestureActivity.this);
						// Request 304 is the same path taken when the tries run out, so a
						// successful login leads to drawing a new pattern.
						startLogin(304);
					}
				});
		/* 切换账号 */
		((TextView) this.findViewById(R.id.verification_change))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startLogin(305);
					}
				});
		passwordView
				.setOnCompleteListener(new LocusPassWordView.CompleteListener() {
					@Override
					public void onComplete(String passwordString) {
						// MN (or 8 when empty) must give the same parameter used when saving, or
						// correct patterns never match.
						try {
							String MN = sharedPreferences.getString("MN", "");
							// 加密手势密码，MN为空时参数取8
							String secretKeyString = CipherUtil.encode(passwordString,
									BtwapUtils.isEmpty(MN)?8:Integer.parseInt(MN));
							if (isSecretMatch(secretKeyString)) {
								//解锁成功 修改时间为0
								CcbApplication.jsonResults().setLastActiveTime(0);
								finish();
								//剩余机会次数 3
								app.setRemainingTries(3);
							} else {
								// 解锁失败
								passwordView.markError();
								// Tries count down from 3. At 2 or 1 the message shows prefix +
								// count + suffix, and at 0 the login for request 304 starts.
								remainingTries--;
								passwordView.disableTouch();
								passwordView.clearPasswordDelayed();
								//剩余机会次数 减1
								app.setRemainingTries(remainingTries);
								if (remainingTries > 0) {
									
									tipView.setText(getResources().getString(R.string.gesture_verify_wrong_prefix)+remainingTries+getResources().getString(R.string.gesture_verify_wrong_suffix));
									passwordView.clearPasswordDelayed();
								}
								if (remainingTries <= 0) {
									((CcbApplication) getApplicationContext())
											.setVerificationActivity(VerificationGestureActivity.this);
									//解锁次数已用完,跳转登录
									startLogin(304);
								}
							}
						} catch (Exception e) {
							// A parse or encode failure lands here before the counter changes, so
							// such a draw costs no try.
							Logger.error(e.toString());
						}
					}
				});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the counter keeps a recreated activity, for example after rotation, from giving
		// three fresh tries.
		outState.putInt("remainingTries", remainingTries);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public String getSavedSecret() {
		PrefsStore prefs = new PrefsStore(context, "gestureSecret",
				MODE_PRIVATE);
		return prefs.getEncodedString("secret", "");
	}

	/**
	 * A blank encoded string never matches, even when the stored secret is also empty.
	 */
	public boolean isSecretMatch(String secret) {
		return GeometryUtil.isNotBlank(secret) && secret.equals(getSavedSecret());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//登录校验通过后重新设置手势密码
		if (Activity.RESULT_OK == resultCode
				&& 304 == requestCode) {

			((CcbApplication) getApplicationContext())
					.setVerificationActivity(null);
			// 跳转到设置新手势密码页面

			Intent intent = new Intent();
			// "1" puts the setup screen into reset mode, which hides its skip button.
			intent.putExtra("reset", "1");
			intent.setClass(this, SetGesturePasswordActivity.class);
			context.startActivity(intent);

			finish(null, 0);
			app.setRemainingTries(3);
		}

		// 切换账号登录返回
		if (Activity.RESULT_OK == resultCode
				&& 305 == requestCode) {
			CcbApplication.jsonResults().setLastActiveTime(0);
			finish(null, 0);
		}
		// 要求重新登录校验
		if (306 == resultCode) {
			startLogin(304);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 屏蔽后退键
		case KeyEvent.KEYCODE_BACK: {

			// Consuming the back key keeps the user from leaving without either verifying or
			// logging in.
			return true;
		}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 启动登录
	 * 
	 * @param requestCode
	 */
	private void startLogin(int requestCode) {
		WapViewController controller = new WapViewController(context);
		controller.setLongTimeout(false);
		controller.setCacheEnabled(true);
		controller.setKeepHistory(true);
		// The request code goes to LoginLauncher, and onActivityResult acts on it when it returns
		// as 304 or 305.
		LoginLauncher loginLauncher = new LoginLauncher(context, requestCode);
		loginLauncher.promptLogin(this, false);
	}

}
