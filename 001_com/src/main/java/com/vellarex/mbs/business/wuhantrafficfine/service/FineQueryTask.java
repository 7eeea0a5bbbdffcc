package com.vellarex.mbs.business.wuhantrafficfine.service;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

import java.util.Map;

/**
 * ResultTask that runs a fine query through FineService2's data source, with the parameter map and
 * page number fixed at construction.
 */
class FineQueryTask extends ResultTask{
	final FineService2 outer;

	final Map params;

	final int page;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODc0");
	}

	FineQueryTask(FineService2 outer, FrameworkCallbacks.FieldListener listener, Map params, int page)
	{
		super(listener);
		this.outer = outer;
		this.params = params;
		this.page = page;
	}

	protected Object loadResult() throws FrameworkException
	{
		// The Map is held by reference, so changes made to it before this runs are seen by the
		// query.
		return FineService2.dataSourceOf(outer).queryFine(params, page);
	}
}
