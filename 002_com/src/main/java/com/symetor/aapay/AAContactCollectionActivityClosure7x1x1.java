/*
 * Runnable that keeps a Closure7x1 task together with a Bitmap. When it runs, it reaches the
 * task's ImageView and adapter through the task.
 */
package com.symetor.aapay;

import android.graphics.Bitmap;

import com.edog.ELibrary;

class AAContactCollectionActivityClosure7x1x1 implements Runnable {
	final AAContactCollectionActivityClosure7x1 task;
	final Bitmap bitmap;

	static {
		ELibrary.getLibrary().i1("NzM=");
	}

	AAContactCollectionActivityClosure7x1x1(AAContactCollectionActivityClosure7x1 task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
	}
}
