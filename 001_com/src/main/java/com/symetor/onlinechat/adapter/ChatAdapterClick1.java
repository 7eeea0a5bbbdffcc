/*
 * Click listener that holds a reference to the ChatAdapter it was created for.
 */
package com.symetor.onlinechat.adapter;

import android.view.View;

class ChatAdapterClick1 implements View.OnClickListener {
	
	final ChatAdapter adapter;
	
	ChatAdapterClick1(ChatAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
	}
}
