package com.tencent.mm.sdk.openapi;

/**
 * Stands in for the old WeChat SDK's text message content (not served on Maven Central).
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
