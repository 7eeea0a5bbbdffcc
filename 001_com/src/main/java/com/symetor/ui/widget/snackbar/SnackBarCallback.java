package com.symetor.ui.widget.snackbar;

/**
 * 滚动提示条的点击与“不再提示”回调
 */
public interface SnackBarCallback {

	void onClick(SnackBarItem item);

	void onDismiss(SnackBarItem item);
}
