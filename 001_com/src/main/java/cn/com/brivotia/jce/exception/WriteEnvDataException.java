package cn.com.brivotia.jce.exception;

public class WriteEnvDataException extends Exception {

	public WriteEnvDataException(String msg) {
		super(msg);
	}
}
