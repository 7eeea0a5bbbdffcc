/*
 * Runnable that holds its activity, so it can be queued and still reach the screen's state through
 * the static bridges.
 */
package com.symetor.aapay;

import com.edog.ELibrary;

class AAContactCollectionActivityClosure8 implements Runnable {
	final AAContactCollectionActivity activity;

	static {
		ELibrary.getLibrary().i1("NzY=");
	}

	AAContactCollectionActivityClosure8(AAContactCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
