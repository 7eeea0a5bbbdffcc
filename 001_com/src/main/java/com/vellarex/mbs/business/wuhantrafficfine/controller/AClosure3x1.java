package com.vellarex.mbs.business.wuhantrafficfine.controller;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Holds AClosure3's outcome as final fields until run() is called.
 */
class AClosure3x1 implements Runnable{
	final AClosure3 outer;

	final FrameworkException exception;

	final Object result;

	static
	{
		// Runs once, at first class initialization.
		ELibrary.getLibrary().i1("MjY4NDM4ODY2");
	}

	AClosure3x1(AClosure3 outer, FrameworkException exception, Object result)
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
