package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar;

import com.symetor.base.net.EbsBaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随机码校验应答：有错误码即校验失败
 */
class VerifyRequestCallback extends EbsBaseHandler {
	private final RandomCharVerifier.VerifyCallback callback;

	VerifyRequestCallback(RandomCharVerifier.VerifyCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void handleRightJson(JSONObject json) throws JSONException {
		if (json.toString().contains("errCode")) {
			callback.onVerifyFailed();
		} else {
			callback.onVerified();
		}
	}
}
