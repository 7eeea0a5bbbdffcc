/*
 * Dialog button listener that captures a ChatAdapter and one ChatMessage. Each instance stays tied
 * to that message even if the adapter's list changes later.
 */
package com.symetor.onlinechat.adapter;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.onlinechat.model.ChatMessage;
import com.edog.ELibrary;

class ChatAdapterDialog5 implements DialogButtonListener {
	
	final ChatAdapter adapter;
	final ChatMessage message;
	static {
		ELibrary.getLibrary().i1("MjY4NDM3MTM5");
	}
	
	ChatAdapterDialog5(ChatAdapter adapter, ChatMessage message) {
		this.adapter = adapter;
		this.message = message;
	}
	
	public void onDialogButtonClicked(Dialog dialog) 
	{
	}
}
