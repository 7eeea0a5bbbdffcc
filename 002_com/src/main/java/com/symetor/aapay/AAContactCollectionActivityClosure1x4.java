/*
 * Click listener tied to an AAContactCollectionActivityClosure handler. It gets to the screen
 * through the handler's activity field, not through a reference of its own.
 */
package com.symetor.aapay;

import android.view.View;

import com.edog.ELibrary;

class AAContactCollectionActivityClosure1x4 implements View.OnClickListener {
	final AAContactCollectionActivityClosure handler;

	static {
		ELibrary.getLibrary().i1("NjM=");
	}

	AAContactCollectionActivityClosure1x4(AAContactCollectionActivityClosure handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View view) {
	}
}
