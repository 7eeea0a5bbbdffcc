package com.symetor.aapay.adapter;

import android.app.Dialog;

import com.symetor.aapay.view.ConfirmDialog;
import com.edog.ELibrary;

/**
 * Dialog listener that keeps the row click listener that opened the dialog.
 */
class B2Closure1x1 implements ConfirmDialog.ConfirmDialogListener {
	final B2Closure clickListener;

	// ELibrary 初始化
	static {
		ELibrary.getLibrary().i1("MTYy");
	}

	/**
	 * Holds the originating click listener so both dialog outcomes can reach its row state.
	 */
	B2Closure1x1(B2Closure clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void doConfirm(Dialog dialog) {
	}

	@Override
	public void doCancel(Dialog dialog) {
	}
}
