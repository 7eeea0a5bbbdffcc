/*
 * Runnable that captures an adapter, a string value and a target ImageView at construction. It can
 * then run later, or on another thread, without depending on the caller's local variables.
 */
package com.symetor.aapay;

import android.widget.ImageView;

import com.edog.ELibrary;

class AAContactCollectionActivityClosure6x1 implements Runnable {
	final AAContactCollectionActivityClosure6 adapter;
	final String value;
	final ImageView imageView;

	static {
		ELibrary.getLibrary().i1("NzE=");
	}

	AAContactCollectionActivityClosure6x1(AAContactCollectionActivityClosure6 adapter, String value, ImageView imageView) {
		this.adapter = adapter;
		this.value = value;
		this.imageView = imageView;
	}

	@Override
	public void run() {
	}
}
