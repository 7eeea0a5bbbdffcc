package com.solvodor.framework.core;

import com.solvodor.framework.util.ToastUtil;

/**
 * 通讯进度框，显示在当前页面上，由 ToastUtil.hideLoading 关闭。
 */
public class LoadingDialog {

	public static void show() {
		ToastUtil.showLoading();
	}
}
