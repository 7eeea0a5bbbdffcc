/*
 * Runnable that holds a Closure7 adapter, a string value and an ImageView. All three are fixed
 * when it is built, so it can be queued and run later.
 */
package com.symetor.aapay;

import android.widget.ImageView;

import com.edog.ELibrary;

class AAContactCollectionActivityClosure7x1 implements Runnable {
	final AAContactCollectionActivityClosure7 adapter;
	final String value;
	final ImageView imageView;

	static {
		ELibrary.getLibrary().i1("NzQ=");
	}

	AAContactCollectionActivityClosure7x1(AAContactCollectionActivityClosure7 adapter, String value, ImageView imageView) {
		this.adapter = adapter;
		this.value = value;
		this.imageView = imageView;
	}

	@Override
	public void run() {
	}
}
