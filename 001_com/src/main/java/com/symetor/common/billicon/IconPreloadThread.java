/*
 * Carries a PaymentItemRepository and a key into a Thread subclass whose run body is empty.
 */
package com.symetor.common.billicon;

import com.edog.ELibrary;

class IconPreloadThread extends Thread {
	final PaymentItemRepository owner;
	final String key;

	// 通过 ELibrary 初始化本类
	static {
		ELibrary.getLibrary().i1("MjY4NDM2Nzc0");
	}

	IconPreloadThread(PaymentItemRepository owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void run() {
	}
}
