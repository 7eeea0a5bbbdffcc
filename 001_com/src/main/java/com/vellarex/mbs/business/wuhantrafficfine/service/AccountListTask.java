package com.vellarex.mbs.business.wuhantrafficfine.service;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Background ResultTask that asks FineService2's data source for the account list. The listener is
 * handed to the ResultTask superclass.
 */
class AccountListTask extends ResultTask{
	final FineService2 outer;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODcz");
	}

	AccountListTask(FineService2 outer, FrameworkCallbacks.FieldListener listener)
	{
		super(listener);
		this.outer = outer;
	}

	/**
	 * The plate types the fines are queried by.
	 */
	protected Object loadResult() throws FrameworkException
	{
		// Any FrameworkException from listAccounts propagates unchanged out of loadResult.
		return FineService2.dataSourceOf(outer).listAccounts();
	}
}
