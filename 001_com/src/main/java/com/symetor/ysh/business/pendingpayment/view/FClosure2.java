/*
 * Second click listener for a PendingPaymentListAdapter row, holding the adapter and the row
 * position it was built for.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.view.View;

import com.edog.ELibrary;

class FClosure2 implements View.OnClickListener {
	
	@Override
	public void onClick(View arg0) {
	}

	final PendingPaymentListAdapter adapter;
	/**
	 * Position stays fixed even if the adapter's data changes later.
	 */
	final int position;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODgw");
	}
	
	FClosure2(PendingPaymentListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
}
