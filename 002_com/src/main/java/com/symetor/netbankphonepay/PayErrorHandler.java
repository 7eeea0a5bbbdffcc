/*
 * Abstract base for pay-flow network handlers that turns both the 701 and 702 outcomes into one
 * warning dialog, whose OK button dismisses it and then leaves the pay flow through
 * PayExitHelper.exitPay2.
 */
package com.symetor.netbankphonepay;

import android.app.Activity;
import android.app.Dialog;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.ui.DialogUtil;
import com.symetor.utils.AppHelper;

public abstract class PayErrorHandler extends CcbBaseHandler {
	@Override
	protected void handle701() {
		showWarningDialog();
	}
	
	@Override
	protected void handle702() {
		showWarningDialog();
	}

	protected void showWarningDialog(){
		
		Activity context = (Activity)currHandleCmd.context;
		// When the handled command's activity is the main activity, the dialog is shown on the
		// application's parentGroup instead.
		if(AppHelper.isInMainActivity(context))
			context = CcbApplication.jsonResults().parentGroup;
		
		DialogUtil.showDialog(
				context,
				true, null,
				context.getResources().getDrawable(R.drawable.warning),
				context.getResources().getString(R.string.pay_error_message),
				null, null,
				context.getResources().getString(R.string.dialog_ok),
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						PayExitHelper.exitPay2();
					}
				});
	}
}
