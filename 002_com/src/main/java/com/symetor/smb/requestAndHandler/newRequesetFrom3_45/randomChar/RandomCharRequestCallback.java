package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar;

import com.symetor.base.net.EbsBaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随机码申请应答：取出 randomChar 交给调用方
 */
class RandomCharRequestCallback extends EbsBaseHandler {
	private final RandomCharLoader.RandomCharCallback callback;

	RandomCharRequestCallback(RandomCharLoader.RandomCharCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void handleRightJson(JSONObject json) throws JSONException {
		if (json.toString().contains("errCode")) {
			handleDefaultErr(json);
			return;
		}
		JSONObject result = json.getJSONArray("response").getJSONObject(0).getJSONObject("result");
		callback.onReceived(result.getString("randomChar"));
	}
}
