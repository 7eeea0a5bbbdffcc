package com.symetor.aapay.adapter;

import android.app.Dialog;

import com.symetor.aapay.view.ConfirmDialog;
import com.edog.ELibrary;

/**
 * Dialog listener that keeps the row click listener that opened the dialog.
 */
class A2Closure1x1 implements ConfirmDialog.ConfirmDialogListener {
	final A2Closure clickListener;

	// ELibrary 初始化
	static {
		ELibrary.getLibrary().i1("MTU5");
	}

	/**
	 * Holds the originating click listener so both dialog outcomes can reach its row state.
	 */
	A2Closure1x1(A2Closure clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void doConfirm(Dialog dialog) {
	}

	@Override
	public void doCancel(Dialog dialog) {
	}
}
