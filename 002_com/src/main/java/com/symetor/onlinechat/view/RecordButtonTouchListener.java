package com.symetor.onlinechat.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按住说话按钮：本客户端不录音，不处理触摸
 */
class RecordButtonTouchListener implements View.OnTouchListener {
	final CustomerManagerView view;

	RecordButtonTouchListener(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
