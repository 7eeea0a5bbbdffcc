/*
 * Abstract driver contract: an optional context attach, stop, position select, a generic execute
 * and an int state; start is deprecated.
 */
package com.symetor.ui.widget.floating;

import android.content.Context;

public abstract class Driver {
	@Deprecated
	public abstract void start();

	public void attach(Context context){};
	public abstract void stop();

	public abstract void select(int position);

	public abstract void execute(Object... args);
	
	public abstract int getState();
}
