/*
 * Runnable that pairs the EditClickListener it belongs to with a View; being a Runnable, it can be
 * handed to Handler.post or View.post to run later on that thread.
 */
package com.symetor.pay.keyboard;

import android.view.View;

import com.edog.ELibrary;

final class ClickRunnable implements Runnable {
    final EditClickListener owner;
    private final View view;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDE2");
    }
	
	@Override
	public final void run() {
	}

    ClickRunnable(final EditClickListener owner, final View view) {
        this.owner = owner;
        this.view = view;
    }
}
