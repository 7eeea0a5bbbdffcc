package cn.com.brivotia.jce.exception;

public class EncryptDataException extends Exception {

	public EncryptDataException(String msg) {
		super(msg);
	}
}
