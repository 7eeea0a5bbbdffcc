package com.vellarex.accountpayment.pay.exception;

/**
 * Unchecked payment failure; the message and cause pass straight to RuntimeException.
 */
public class PaymentException extends RuntimeException
{

	public PaymentException()
	{
	}

	public PaymentException(String s, Throwable throwable)
	{
		super(s, throwable);
	}

	public PaymentException(String s)
	{
		super(s);
	}

	private static final long serialVersionUID = 1L;
}
