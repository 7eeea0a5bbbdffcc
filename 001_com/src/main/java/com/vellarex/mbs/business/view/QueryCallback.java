/*
 * ResultListener bound to one OptionalDetailView, which it keeps so onResult, given a result or a
 * FrameworkException, can update that view.
 */
package com.vellarex.mbs.business.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class QueryCallback implements FrameworkCallbacks.ResultListener {

	final OptionalDetailView owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODQ5");
	}

	QueryCallback(OptionalDetailView owner) {
		this.owner = owner;
	}


	@Override
	public void onResult(Object result, FrameworkException exception) {
	}

}
