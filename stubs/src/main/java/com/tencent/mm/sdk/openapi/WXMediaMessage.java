package com.tencent.mm.sdk.openapi;

/**
 * Stands in for the old WeChat SDK's media message (not served on Maven Central).
 */
public class WXMediaMessage {

	/** Content of a message: text, image or web page. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;
}
