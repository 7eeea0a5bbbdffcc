package cn.com.brivotia.jce.exception;

public class DecryptKeyException extends Exception {

	public DecryptKeyException(String msg) {
		super(msg);
	}
}
