package com.tencent.mm.sdk.openapi;

/**
 * Stands in for the old WeChat SDK's response base class (not served on Maven Central):
 * errCode 0 success, -2 user cancelled, -4 authorisation denied.
 */
public abstract class BaseResp {
	public int errCode;
	public String errStr;
}
