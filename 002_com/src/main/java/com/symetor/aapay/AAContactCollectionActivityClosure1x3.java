/*
 * Click listener that keeps the AAContactCollectionActivityClosure handler it was built with, and
 * reaches the activity only through that handler's activity field.
 */
package com.symetor.aapay;

import android.view.View;

import com.edog.ELibrary;

class AAContactCollectionActivityClosure1x3 implements View.OnClickListener {
	final AAContactCollectionActivityClosure handler;

	static {
		ELibrary.getLibrary().i1("NjI=");
	}

	AAContactCollectionActivityClosure1x3(AAContactCollectionActivityClosure handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View view) {
	}
}
