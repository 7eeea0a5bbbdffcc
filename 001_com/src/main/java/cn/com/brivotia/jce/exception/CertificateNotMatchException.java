package cn.com.brivotia.jce.exception;

public class CertificateNotMatchException extends Exception {

	public CertificateNotMatchException(String msg) {
		super(msg);
	}
}
