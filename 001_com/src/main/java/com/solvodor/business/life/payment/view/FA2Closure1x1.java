/*
 * Runnable holding the FA2Closure watcher that built it and a string value captured at
 * construction.
 */
package com.solvodor.business.life.payment.view;

import com.edog.ELibrary;

class FA2Closure1x1 implements Runnable {

	final FA2Closure watcher;

	final String value;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjYy");
	}

	FA2Closure1x1(FA2Closure watcher, String value) {
		this.watcher = watcher;
		this.value = value;
	}

	@Override
	public void run() {

	}
}
