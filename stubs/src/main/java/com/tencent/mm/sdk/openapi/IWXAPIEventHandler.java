package com.tencent.mm.sdk.openapi;

/**
 * Stands in for the old WeChat SDK's callback for requests from and responses of WeChat
 * (not served on Maven Central).
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
