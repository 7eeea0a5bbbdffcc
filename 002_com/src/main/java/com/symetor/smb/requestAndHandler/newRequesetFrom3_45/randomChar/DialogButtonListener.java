package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;

/**
 * 随机码错误提示框的“确定”：关闭提示，留在本页重新输入
 */
class DialogButtonListener implements DialogUtil.DialogButtonListener {
	final RandomCharVerifier.VerifyCallback callback;

	DialogButtonListener(RandomCharVerifier.VerifyCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onDialogButtonClicked(Dialog dialog) {
		dialog.dismiss();
	}
}
