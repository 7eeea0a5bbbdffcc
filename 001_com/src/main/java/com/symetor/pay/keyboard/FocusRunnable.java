/*
 * Runnable pairing a FocusChangeListener with a View; like ClickRunnable, it keeps its owner in a
 * package-visible field and the view in a private one.
 */
package com.symetor.pay.keyboard;

import android.view.View;

import com.edog.ELibrary;

final class FocusRunnable implements Runnable {
	final FocusChangeListener owner;
	private final View view;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NDE0");
	}
	
	@Override
	public final void run() {
	}

    FocusRunnable(final FocusChangeListener owner, final View view) {
        this.owner = owner;
        this.view = view;
    }
}
