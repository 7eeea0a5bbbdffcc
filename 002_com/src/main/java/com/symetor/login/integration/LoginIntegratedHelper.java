package com.symetor.login.integration;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.symetor.base.CcbApplication;
import com.symetor.common.ui.DialogUtil;
import com.brinolin.main.R;

/**
 * 登录后的“登录整合”提示：platformFlag 为 1、platformFlag2 为 0 的客户可升级。
 * 选择了解时打开升级页，回调结果 true；暂不升级时回调 false。
 */
public class LoginIntegratedHelper {
	private static LoginIntegratedHelper instance;

	public static synchronized LoginIntegratedHelper getInstance() {
		if (instance == null) {
			instance = new LoginIntegratedHelper();
		}
		return instance;
	}

	public void launch(final Context context, final LoginCheckCallback callback) {
		DialogUtil.showDialog(context, false, null, null,
				context.getString(R.string.login_integrated_confirm),
				context.getString(R.string.login_integrated_later), new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						callback.onResult(false);
					}
				}, context.getString(R.string.login_integrated_now), new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						CcbApplication app = CcbApplication.getInstance();
						Intent intent = new Intent(context, LoginIntegratedProcessFirst.class);
						intent.putExtra("eSmsFlag", app.getLoginInfo("eSmsFlag"));
						intent.putExtra("platformCust_No", app.getLoginInfo("platformCust_No"));
						context.startActivity(intent);
						callback.onResult(true);
					}
				});
	}
}
