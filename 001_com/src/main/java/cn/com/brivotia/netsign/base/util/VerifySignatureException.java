package cn.com.brivotia.netsign.base.util;

public class VerifySignatureException extends Exception {

	public VerifySignatureException(String msg) {
		super(msg);
	}

	public VerifySignatureException(Throwable cause) {
		super(cause);
	}
}
