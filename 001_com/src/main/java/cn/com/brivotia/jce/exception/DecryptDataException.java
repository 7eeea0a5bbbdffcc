package cn.com.brivotia.jce.exception;

public class DecryptDataException extends Exception {

	public DecryptDataException(String msg) {
		super(msg);
	}
}
