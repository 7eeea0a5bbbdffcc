package com.symetor.onlinechat.view;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

/**
 * 退格键：光标前是表情时整个删除
 */
class EmoticonDeleteKeyListener implements View.OnKeyListener {
	final CustomerManagerView view;

	EmoticonDeleteKeyListener(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		JstEmoticonsEditText edit = CustomerManagerView.inputEditTextOf(view);
		int position = edit.getSelectionStart();
		if (position <= 0) {
			return false;
		}
		Editable text = edit.getText();
		int start = view.findEmoticonDeleteIndex(position, text.toString());
		text.delete(Math.max(start, 0), position);
		return true;
	}
}
