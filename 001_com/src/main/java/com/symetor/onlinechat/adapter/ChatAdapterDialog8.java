/*
 * Dialog button listener bound to one ChatAdapter. onDialogButtonClicked receives the dialog whose
 * button was pressed.
 */
package com.symetor.onlinechat.adapter;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class ChatAdapterDialog8 implements DialogButtonListener {
	
	final ChatAdapter adapter;
	static {
		ELibrary.getLibrary().i1("MjY4NDM3MTQy");
	}
	
	ChatAdapterDialog8(ChatAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void onDialogButtonClicked(Dialog dialog) {
	}
}
