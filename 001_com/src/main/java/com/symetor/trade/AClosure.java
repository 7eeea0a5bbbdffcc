package com.symetor.trade;

import android.view.View;

import com.edog.ELibrary;

class AClosure implements View.OnClickListener {
	/**
	 * One click listener is tied to one adapter instance, and that link is fixed.
	 */
	final MerchantAccountAdapter outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njcz");
	}

	AClosure(MerchantAccountAdapter enclosing) {
		outer = enclosing;
	}

	@Override
	public void onClick(View v) {
	}
}
