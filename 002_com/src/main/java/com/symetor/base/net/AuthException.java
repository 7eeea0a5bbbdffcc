/*
 * Checked exception type adding nothing beyond the base Exception class.
 */
package com.symetor.base.net;

public class AuthException extends Exception {

	private static final long serialVersionUID = 1L;

}
