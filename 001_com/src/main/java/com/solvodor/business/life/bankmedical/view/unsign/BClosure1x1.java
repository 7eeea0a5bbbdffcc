package com.solvodor.business.life.bankmedical.view.unsign;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Result listener created by the click handler. It keeps a reference to that handler so the result
 * can reach it.
 */
class BClosure1x1
  implements FrameworkCallbacks.ResultListener
{
	final BClosure clickListener;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NTAz");
	}
	
	BClosure1x1(BClosure clickListener) {
		this.clickListener = clickListener;
	}

	@Override
  	public void onResult(Object result, FrameworkException error) {
		UnsignConfirmView.access$1000(this.clickListener.confirmView).post(new BClosure1x1x1(this, error));
	}
}
