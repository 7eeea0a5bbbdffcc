package com.symetor.aapay.adapter;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener bound to one row's holder, position and text of ContactListAdapter.
 */
class B2Closure implements View.OnClickListener {
	final ContactListAdapter adapter;
	final ContactListAdapter.ViewHolder holder;
	final int position;
	final String text;

	// ELibrary 初始化
	static {
		ELibrary.getLibrary().i1("MTYz");
	}

	/**
	 * Captures row state at bind time; position is fixed for this listener.
	 */
	B2Closure(ContactListAdapter adapter, ContactListAdapter.ViewHolder holder, int position, String text) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
	}
}
