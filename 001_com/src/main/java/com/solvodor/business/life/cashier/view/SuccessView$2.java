/*
 * Runnable holding the owning SuccessView, whose static show(view) helper runs its private show().
 */
package com.solvodor.business.life.cashier.view;

import com.edog.ELibrary;

class SuccessView$2 implements Runnable {
	final SuccessView val$owner;

	static{ELibrary.getLibrary().i1("MjY4NDM4Mzk2");}

	SuccessView$2(SuccessView owner) {
		val$owner = owner;
	}

	@Override
	public void run() {
	}
}
