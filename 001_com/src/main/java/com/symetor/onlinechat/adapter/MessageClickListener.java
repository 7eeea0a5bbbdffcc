/*
 * Click listener that captures a ChatMessageAdapter, an index and a parent ViewGroup. The index is
 * copied as a value at construction, so it does not follow the row if the list later shifts.
 */
package com.symetor.onlinechat.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.edog.ELibrary;

class MessageClickListener implements View.OnClickListener {
	
	final ChatMessageAdapter adapter;
	final int index;
	final ViewGroup parent;
	static {
		ELibrary.getLibrary().i1("MjY4NDM3MTMw");
	}
	
	MessageClickListener(ChatMessageAdapter adapter, int index, ViewGroup parent) {
		this.adapter = adapter;
		this.index = index;
		this.parent = parent;
	}
	
	@Override
	public void onClick(View view) 
	{
	}
}
