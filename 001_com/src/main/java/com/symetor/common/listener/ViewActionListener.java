/*
 * Callback pair for reacting when a view gains focus or is clicked.
 */
package com.symetor.common.listener;

import android.view.View;

/**
 * Usage: 点击和焦点监听
 */
public interface ViewActionListener {

	public void onFocus(View view);
	
	public void onClick(View view);
	
}
