/*
 * Shows a warning dialog telling the user that signing up is required. The dialog is attached to
 * the application's current activity rather than to the passed context. The first button only
 * dismisses it. The second dismisses it and opens NobleMetalSigningMainAct, passing acctNo and
 * mobile as extras under those same keys.
 */
package com.symetor.foreign.twowaytrade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.common.ui.DialogUtil;
import com.symetor.foreign.twowaytrade.signing.NobleMetalSigningMainAct;
import com.symetor.setting.RequestHelper;

/**
 * 双向宝签约提示
 */
public class SigningWarning {

	/**
	 * 提示用户需要签约
	 * 
	 * @param context
	 * @param acctNo
	 * @param mobile
	 */
	public static void showSigningWarning(final Context context, final String acctNo, final String mobile) {
		DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, true, null,
				context.getResources().getDrawable(R.drawable.warning),
				RequestHelper.getString2(R.string.twoway_signing_warning),
				RequestHelper.getString2(R.string.twoway_signing_warning_detail),
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				}, RequestHelper.getString2(R.string.twoway_signing_go),
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						// The passed context, not the dialog's activity, starts the screen;
						// because no FLAG_ACTIVITY_NEW_TASK is added, it needs to be an Activity
						// context.
						Intent mIntent = new Intent(context, NobleMetalSigningMainAct.class);
						mIntent.putExtra("acctNo", acctNo);
						mIntent.putExtra("mobile", mobile);
						context.startActivity(mIntent);
					}
				});
	}

}
