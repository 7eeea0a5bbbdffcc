package com.tencent.mm.sdk.openapi;

/**
 * Stands in for the old WeChat SDK's obfuscated API object (not served on Maven Central):
 * a() is "is WeChat installed", a(String) registers the app id, a(BaseReq) sends a request.
 */
public interface d {

	boolean a();

	boolean a(String appId);

	boolean a(BaseReq req);
}
