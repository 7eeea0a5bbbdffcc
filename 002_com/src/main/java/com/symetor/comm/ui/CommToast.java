/*
 * Shows a modal message through DialogUtil.show with a warning icon, the message, and a single
 * confirm button whose listener only dismisses the dialog. Icon and button text always come from
 * appContext resources. There are two paths: one passes only appContext, the other also passes a
 * second context to DialogUtil. The remaining four methods are aliases that forward to one of
 * these two paths.
 */
package com.symetor.comm.ui;

import android.app.Dialog;
import android.content.Context;

import com.symetor.android.mif.R;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;

public class CommToast {
	/**
	 * Unlike showWarning, this passes the separate context argument through to DialogUtil.show,
	 * while resources are still read from appContext.
	 */
	public static void showWarningWithContext(final Context appContext, Context context, String msg) {
		DialogUtil.show(appContext, context, true, null, appContext.getResources().getDrawable(
				R.drawable.warning), msg, null, null, appContext.getResources()
				.getString(R.string.ccb_sure), new DialogButtonListener() {

			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
	
	public static void showWarning(final Context appContext, String msg) {
		DialogUtil.show(appContext, true, null, appContext.getResources().getDrawable(
				R.drawable.warning), msg, null, null, appContext.getResources()
				.getString(R.string.ccb_sure) , new DialogButtonListener() {

			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * show, showMessage and the two-context overloads add no behaviour of their own. They differ
	 * only in which of the two paths they take.
	 */
	public static void show(Context appContext, String msg) {
		showWarning(appContext, msg);
	}

	public static void showMessage(Context appContext, String msg) {
		showWarning(appContext, msg);
	}

	public static void show(Context appContext, Context context, String msg) {
		showWarningWithContext(appContext, context, msg);
	}

	public static void showToast(Context appContext, Context context, String msg) {
		showWarningWithContext(appContext, context, msg);
	}
}
