package com.symetor.utils;

import android.content.Context;

import com.symetor.common.ui.DialogUtil;

public class MessageUtil {

	/**
	 * 提示框（一个“确定”按钮）；context 为空时不显示。
	 */
	public static void showMessage(Context context, String message) {
		if (context == null) {
			return;
		}
		DialogUtil.showMessage(context, message);
	}
}
