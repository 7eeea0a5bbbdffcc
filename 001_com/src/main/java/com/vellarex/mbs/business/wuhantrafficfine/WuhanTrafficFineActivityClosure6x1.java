package com.vellarex.mbs.business.wuhantrafficfine;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Carries a result and exception pair as final fields, so run() can use them later, possibly on
 * another thread, without them changing.
 */
class WuhanTrafficFineActivityClosure6x1 implements Runnable{
	final WuhanTrafficFineActivity outer;

	final FrameworkException exception;

	final Object result;

	static
	{
		// Runs once, at first class initialization.
		ELibrary.getLibrary().i1("MjY4NDM4ODYw");
	}

	/**
	 * Either value may be null; the constructor stores both as given, without checking.
	 */
	WuhanTrafficFineActivityClosure6x1(WuhanTrafficFineActivity outer, FrameworkException exception, Object result)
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
