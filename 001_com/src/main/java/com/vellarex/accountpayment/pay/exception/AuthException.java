package com.vellarex.accountpayment.pay.exception;

/**
 * Unchecked; it carries no message or cause.
 */
public class AuthException extends RuntimeException
{

	public AuthException()
	{
	}

	private static final long serialVersionUID = 1L;
}
