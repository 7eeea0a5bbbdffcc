package cn.com.brivotia.netsign.crypto.exception;

public class CryptoException extends Exception {

	/**
	 * Creates a new instance of <code>CryptoException</code> without detail
	 * message.
	 */
	public CryptoException() {
	}

	/**
	 * Constructs an instance of <code>CryptoException</code> with the
	 * specified detail message.
	 *
	 * @param msg
	 *            the detail message.
	 */
	public CryptoException(String msg) {
		super(msg);
	}

	public CryptoException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public CryptoException(Throwable throwable) {
		super(throwable);
	}
}
