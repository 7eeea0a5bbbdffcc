/*
 * Starts the login screen for a result. It picks the first-time login activity or the regular
 * login activity depending on whether UserTokenChecker reports a valid stored login. promptLogin
 * can first show a warning dialog whose confirm button triggers the launch. launchLogin builds the
 * intent and uses the instance's request code, or 65280 when that code is zero. The deprecated
 * static startLogin makes the same choice without a dialog and always uses 65280.
 */
package com.symetor.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mbs.main.StartActivity;
import com.symetor.mobile.security.UserTokenChecker;
import com.symetor.utils.AppHelper;

public class LoginLauncher {
	private Context context;
	/**
	 * Zero means no code was given, and launchLogin then falls back to 65280.
	 */
	private int requestCode = 0;

	public LoginLauncher(Context context) {
		this.context = context;
	}

	public LoginLauncher(Context context, int requestCode) {
		this.context = context;
		this.requestCode = requestCode;
	}

	@SuppressWarnings("deprecation")
	@Deprecated
	public static void startLogin(Activity activity) {
		UserTokenChecker userTokenChecker = new UserTokenChecker(activity);

		Intent intent;
		if (!userTokenChecker.isLoginValid()) {
			intent = new Intent(activity, FirstLoginActivity.class);
			intent.putExtra("startActivityForResult", true);
			activity.startActivityForResult(intent, 65280);
		} else {
			intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("unitLogin", true);
			intent.putExtra("startActivityForResult", true);
			activity.startActivityForResult(intent, 65280);
		}
	}

	/**
	 * 需要弹窗提示时
	 */
	public void promptLogin(Activity activity, boolean flag) {
		if (flag) {
			Context dialogParentActivity = activity;
			// When the caller is the main activity, the dialog is attached to the application's
			// current activity instead.
			if (AppHelper.isInMainActivity(activity)) {
				dialogParentActivity = CcbApplication.jsonResults().currentActivity;
			}
			Drawable icon = dialogParentActivity.getResources().getDrawable(
					R.drawable.warning);
			String message = dialogParentActivity.getResources().getString(
					R.string.requestlogin_text);
			String confirm = dialogParentActivity.getResources().getString(
					R.string.fastlogin_success_okbutton);

			DialogUtil.show(dialogParentActivity, true, null, icon, message,
					null, null, confirm,
					new DialogUtil.DialogButtonListener() {
				@Override
				public void onDialogButtonClicked(Dialog dialog) {
					// The login launches before the dialog is dismissed. After that, the two
					// increase-digit screens finish themselves; they are matched by fully
					// qualified class name, so subclasses are not matched.
					launchLogin(activity);
					dialog.dismiss();
					
					//从增强因子页面进入登录时，关闭该页面
					if(activity.getClass().getName().equals("com.symetor.login.IncreaseDigitActivity")||activity.getClass().getName().equals("com.symetor.login.IncreaseDigitSuccessActivity")){
						activity.finish();
					}
				}
			});
		} else {
			launchLogin(activity);
		}
	}

	@SuppressWarnings("deprecation")
	private void launchLogin(Activity activity) {
		UserTokenChecker userTokenChecker = new UserTokenChecker(activity);
		Intent intent = new Intent();
		if (!userTokenChecker.isLoginValid()) {
			intent.putExtra("startActivityForResult", true);
			intent.setClass(activity, FirstLoginActivity.class);
		} else {
			intent.setClass(activity, LoginActivity.class);
			intent.putExtra("startActivityForResult", true);
			// With StartActivity.bankFlag set, unitLogin is false; otherwise it is true, as in the
			// static startLogin.
			if (StartActivity.bankFlag) {
				intent.putExtra("unitLogin", false);
			} else {
				intent.putExtra("unitLogin", true);
			}
		}
		// For example, new LoginLauncher(ctx, 700) returns under code 700, while new
		// LoginLauncher(ctx) returns under 65280.
		if (requestCode != 0) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, 65280);
		}
	}
}
