package com.vellarex.mbs.business.wuhantrafficfine;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Holds the outcome of the $7 callback as final fields until run() is invoked.
 */
class WuhanTrafficFineActivityClosure7x1 implements Runnable{
	final WuhanTrafficFineActivity outer;

	final FrameworkException exception;

	final Object result;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODYx");
	}

	/**
	 * Both values are stored as given; neither is checked for null.
	 */
	WuhanTrafficFineActivityClosure7x1(WuhanTrafficFineActivity outer, FrameworkException exception, Object result)
	{
		this.outer = outer;
		this.exception = exception;
		this.result = result;
	}

	@Override
	public void run()
	{
	}
}
