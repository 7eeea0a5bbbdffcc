/*
 * Click listener that carries a ChatAdapter and two dialog button listeners, first and second, all
 * fixed at construction. Its ELibrary initialization call runs once when the class is first
 * loaded.
 */
package com.symetor.onlinechat.adapter;

import android.view.View;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class ChatAdapterClick10 implements View.OnClickListener {
	
	final ChatAdapter adapter;
	final DialogButtonListener first;
	final DialogButtonListener second;
	static {
		ELibrary.getLibrary().i1("MjY4NDM3MTM0");
	}
	
	ChatAdapterClick10(ChatAdapter adapter, DialogButtonListener first, DialogButtonListener second) {
		this.adapter = adapter;
		this.first = first;
		this.second = second;
	}
	
	@Override
	public void onClick(View view) {}
}
