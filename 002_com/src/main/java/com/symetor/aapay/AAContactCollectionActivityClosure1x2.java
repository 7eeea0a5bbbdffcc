/*
 * Click listener bound to an AAContactCollectionActivityClosure handler. To reach the activity's
 * state it goes through the handler's final activity field.
 */
package com.symetor.aapay;

import android.view.View;

import com.edog.ELibrary;

class AAContactCollectionActivityClosure1x2 implements View.OnClickListener {
	final AAContactCollectionActivityClosure handler;

	static {
		ELibrary.getLibrary().i1("NjE=");
	}

	AAContactCollectionActivityClosure1x2(AAContactCollectionActivityClosure handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View view) {
	}
}
