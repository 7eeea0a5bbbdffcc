/*
 * Runnable bound to one activity at construction. When it runs it works on that screen's state
 * through the package-level accessors.
 */
package com.symetor.aapay;

import com.edog.ELibrary;

class AAContactCollectionActivityClosure9 implements Runnable {
	final AAContactCollectionActivity activity;

	static {
		ELibrary.getLibrary().i1("Nzc=");
	}

	AAContactCollectionActivityClosure9(AAContactCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
