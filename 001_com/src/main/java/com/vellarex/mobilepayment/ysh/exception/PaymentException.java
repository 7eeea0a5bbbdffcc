/*
 * Checked exception that declares no constructors, so only the implicit no-argument one exists.
 */
package com.vellarex.mobilepayment.ysh.exception;

/**
 * 应用级别的异常。
 */
public class PaymentException extends Exception
{

	private static final long serialVersionUID = 4535359745958883325L;
	
}
