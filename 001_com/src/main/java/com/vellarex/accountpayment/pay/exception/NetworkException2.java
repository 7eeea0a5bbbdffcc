package com.vellarex.accountpayment.pay.exception;

import com.edog.ELibrary;

/**
 * Unchecked, so callers need not declare it.
 */
public class NetworkException2 extends RuntimeException
{

	public NetworkException2()
	{
	}

	public NetworkException2(String s, Throwable throwable)
	{
		super(s, throwable);
	}

	/**
	 * Returns null as written, not the public errorCode field; read the field directly.
	 */
	public String getErrorCode()
	{
		return null;
	}

	private static final long serialVersionUID = 1L;
	public String errorCode;
	public String errorMessage;

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODE2");
	}
}
