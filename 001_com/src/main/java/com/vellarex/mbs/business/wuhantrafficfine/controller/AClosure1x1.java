package com.vellarex.mbs.business.wuhantrafficfine.controller;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Defers AClosure's result and exception to a later run() call; the fields are final, so both are
 * fixed at construction.
 */
class AClosure1x1 implements Runnable{
	final AClosure outer;

	final FrameworkException exception;

	final Object result;

	static
	{
		// Runs once, at first class initialization.
		ELibrary.getLibrary().i1("MjY4NDM4ODYy");
	}

	AClosure1x1(AClosure outer, FrameworkException exception, Object result)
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
