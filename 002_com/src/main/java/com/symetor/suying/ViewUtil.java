package com.symetor.suying;

import android.app.Dialog;
import android.content.Context;

import com.symetor.common.ui.DialogUtil;

/**
 * 速盈页面的提示框
 */
public class ViewUtil {

	/** 只有“确定”按钮的提示框 */
	public static void showSimpleAlert(Context context, String message) {
		DialogUtil.showDialog(context, false, null, null, message, null, null, "确定",
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}
}
