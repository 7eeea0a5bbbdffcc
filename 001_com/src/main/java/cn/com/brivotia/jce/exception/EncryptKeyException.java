package cn.com.brivotia.jce.exception;

public class EncryptKeyException extends Exception {

	public EncryptKeyException(String msg) {
		super(msg);
	}
}
