/*
 * A Runnable holding the DragCallback given at construction. run takes no arguments, so that
 * callback is its only input.
 */
package com.symetor.ui.widget.snackbar;

import com.edog.ELibrary;

class DismissRunnable implements Runnable {
	final DragCallback callback;

	static{
		ELibrary.getLibrary().i1("MjY4NDM3NzIy");
	}

	DismissRunnable(DragCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void run() {
		
	}
}
