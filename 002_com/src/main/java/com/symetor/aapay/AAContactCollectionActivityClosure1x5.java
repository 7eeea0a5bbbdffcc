/*
 * AAPayHelper.SimpleCallback whose onDone runs with the AAContactCollectionActivityClosure handler
 * passed at construction. That handler's activity field leads back to the screen.
 */
package com.symetor.aapay;

import com.symetor.aapay.device.AAPayHelper;
import com.edog.ELibrary;

class AAContactCollectionActivityClosure1x5 implements AAPayHelper.SimpleCallback {
	final AAContactCollectionActivityClosure handler;

	static {
		ELibrary.getLibrary().i1("NjQ=");
	}

	AAContactCollectionActivityClosure1x5(AAContactCollectionActivityClosure handler) {
		this.handler = handler;
	}

	@Override
	public void onDone() {
	}
}
