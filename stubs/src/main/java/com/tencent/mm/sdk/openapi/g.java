package com.tencent.mm.sdk.openapi;

/**
 * Stands in for the old WeChat SDK's obfuscated send-message holder (not served on Maven Central).
 */
public class g {

	/**
	 * Send-message request: a transaction id, b the message, c the scene (0 chat, 1 moments).
	 */
	public static class a_2 extends BaseReq {
		public String a;
		public WXMediaMessage b;
		public int c;
	}
}
