/*
 * Click listener built around an AAContactCollectionActivityClosure handler instead of the
 * activity. It reaches the screen only through that handler's activity field.
 */
package com.symetor.aapay;

import android.view.View;

import com.edog.ELibrary;

class AAContactCollectionActivityClosure1x1 implements View.OnClickListener {
	final AAContactCollectionActivityClosure handler;

	static {
		ELibrary.getLibrary().i1("NjA=");
	}

	AAContactCollectionActivityClosure1x1(AAContactCollectionActivityClosure handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View view) {
	}
}
