package com.symetor.onlinechat.view;

import android.view.View;
import android.widget.AdapterView;

import com.symetor.onlinechat.act.JstBaseAct;

/**
 * 点击聊天记录时收起软键盘
 */
class ChatListItemClickListener implements AdapterView.OnItemClickListener {
	final CustomerManagerView view;

	ChatListItemClickListener(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		((JstBaseAct) CustomerManagerView.activityOf(view)).hideSoftInput();
	}
}
