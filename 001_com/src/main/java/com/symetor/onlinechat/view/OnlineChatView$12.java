/*
 * Item-click listener that keeps the OnlineChatView passed in; onItemClick takes no action on the
 * tapped position.
 */
package com.symetor.onlinechat.view;

import android.view.View;
import android.widget.AdapterView;

class OnlineChatView$12 implements AdapterView.OnItemClickListener {

	final OnlineChatView chatView;

	OnlineChatView$12(OnlineChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}
}
