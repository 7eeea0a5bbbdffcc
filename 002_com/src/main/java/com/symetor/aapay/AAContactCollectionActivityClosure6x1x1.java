package com.symetor.aapay;

import android.graphics.Bitmap;

import com.edog.ELibrary;

/**
 * Runnable that pairs a Closure6x1 task with a Bitmap. Through the task it can reach that task's
 * ImageView and adapter when it runs.
 */
class AAContactCollectionActivityClosure6x1x1 implements Runnable {
	final AAContactCollectionActivityClosure6x1 task;
	final Bitmap bitmap;

	static {
		ELibrary.getLibrary().i1("NzA=");
	}

	AAContactCollectionActivityClosure6x1x1(AAContactCollectionActivityClosure6x1 task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
	}
}
