/*
 * Click listener that holds its ChatAdapter. An ELibrary initialization call runs once when the
 * class is first loaded.
 */
package com.symetor.onlinechat.adapter;

import android.view.View;

import com.edog.ELibrary;

class ChatAdapterClick7 implements View.OnClickListener {
	
	final ChatAdapter adapter;
	static {
		ELibrary.getLibrary().i1("MjY4NDM3MTQx");
	}
	
	ChatAdapterClick7(ChatAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
	}
}
