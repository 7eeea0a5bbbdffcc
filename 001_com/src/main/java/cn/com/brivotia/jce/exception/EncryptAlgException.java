package cn.com.brivotia.jce.exception;

public class EncryptAlgException extends Exception {

	public EncryptAlgException(String msg) {
		super(msg);
	}
}
