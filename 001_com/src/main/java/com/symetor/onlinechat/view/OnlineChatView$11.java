/*
 * Item-click listener for an emoticon grid that keeps both the OnlineChatView and the
 * EmoticonGridAdapter given at construction; onItemClick takes no action and reads neither field.
 */
package com.symetor.onlinechat.view;

import android.view.View;
import android.widget.AdapterView;

import com.symetor.onlinechat.adapter.EmoticonGridAdapter;
import com.edog.ELibrary;

class OnlineChatView$11 implements AdapterView.OnItemClickListener {

	final OnlineChatView chatView;
	final EmoticonGridAdapter adapter;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjM2");
	}

	OnlineChatView$11(OnlineChatView chatView, EmoticonGridAdapter adapter) {
		this.chatView = chatView;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}
}
