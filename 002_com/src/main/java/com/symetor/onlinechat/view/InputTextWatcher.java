package com.symetor.onlinechat.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框有文字时显示发送按钮，否则显示更多按钮
 */
class InputTextWatcher implements TextWatcher {
	final CustomerManagerView view;

	InputTextWatcher(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean hasText = s.length() > 0;
		CustomerManagerView.sendButtonOf(view).setVisibility(hasText ? View.VISIBLE : View.GONE);
		CustomerManagerView.addButtonOf(view).setVisibility(hasText ? View.GONE : View.VISIBLE);
	}
}
