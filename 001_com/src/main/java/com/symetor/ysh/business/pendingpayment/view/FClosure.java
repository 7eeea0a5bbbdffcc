/*
 * Click listener tied to one row of a PendingPaymentListAdapter, holding the adapter and the row
 * position it was built for.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.view.View;

import com.edog.ELibrary;

class FClosure implements View.OnClickListener {
	
	@Override
	public void onClick(View arg0) {
	}

	final PendingPaymentListAdapter adapter;
	/**
	 * Position stays fixed even if the adapter's data changes later.
	 */
	final int position;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODcw");
	}
	
	FClosure(PendingPaymentListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
}
