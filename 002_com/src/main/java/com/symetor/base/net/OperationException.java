/*
 * Checked exception subclass adding nothing beyond the base Exception behavior.
 */
package com.symetor.base.net;

public class OperationException extends Exception {

	private static final long serialVersionUID = 1L;

}
