/*
 * Plain login result; unset fields stay false, 0 or null.
 */
package com.symetor.onlinechat.model;

public class LoginResult {
	public boolean success;
	//错误码
	public int errorCode;
	public String token;
	public int status;
}
