package com.symetor.onlinechat.view;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.symetor.onlinechat.adapter.EmoticonGridAdapter;
import com.symetor.onlinechat.model.Token;

/**
 * 点击表情：插入到光标处；最后一格为退格
 */
class EmoticonItemClickListener implements AdapterView.OnItemClickListener {
	final CustomerManagerView view;
	final EmoticonGridAdapter adapter;

	EmoticonItemClickListener(CustomerManagerView view, EmoticonGridAdapter adapter) {
		this.view = view;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Token token = (Token) adapter.getItem(position);
		JstEmoticonsEditText edit = CustomerManagerView.inputEditTextOf(view);
		Editable text = edit.getText();
		int cursor = Math.max(edit.getSelectionStart(), 0);
		if ("emodel".equals(token.value)) {
			if (cursor > 0) {
				int start = view.findEmoticonDeleteIndex(cursor, text.toString());
				text.delete(Math.max(start, 0), cursor);
			}
		} else {
			text.insert(cursor, token.value);
			edit.setText(text.toString());
			edit.setSelection(cursor + token.value.length());
		}
	}
}
