/*
 * Minimal card link: connect, send command bytes getting a String reply, close.
 */
package com.symetor.nfc;

public interface CardChannel {
    public void close() throws Exception;
    public boolean connect() throws Exception;
	public  String transmit(byte[] bytes) throws Exception;
}
