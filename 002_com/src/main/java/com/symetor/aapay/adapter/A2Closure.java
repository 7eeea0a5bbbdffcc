package com.symetor.aapay.adapter;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener bound to one row's holder, position and text of SelectedContactAdapter.
 */
class A2Closure implements View.OnClickListener {
	final SelectedContactAdapter adapter;
	final SelectedContactAdapter.ViewHolder holder;
	final int position;
	final String text;

	// ELibrary 初始化
	static {
		ELibrary.getLibrary().i1("MTYw");
	}

	/**
	 * Captures row state at bind time; position is fixed for this listener.
	 */
	A2Closure(SelectedContactAdapter adapter, SelectedContactAdapter.ViewHolder holder, int position, String text) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
	}
}
