/*
 * Result listener of the unsign call: it ignores the result object and posts an
 * UnsignResultRunnable, carrying the error if there is one, to the confirm page's handler, where
 * the outcome is handled.
 */
package com.solvodor.business.life.bankmedical.view.unsign;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class UnsignResultListener
  implements FrameworkCallbacks.ResultListener
{
	final UnsignClickListener clickListener;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NTAz");
	}
	
	UnsignResultListener(UnsignClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
  	public void onResult(Object result, FrameworkException error) {
		UnsignConfirmView.mainHandlerOf(this.clickListener.confirmView).post(new UnsignResultRunnable(this, error));
	}
}
