package com.tencent.mm.sdk.openapi;

/**
 * Stands in for the old WeChat SDK's web page message content (not served on Maven Central).
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
