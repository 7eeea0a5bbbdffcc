package com.symetor.smb.dialog;

import android.content.Context;

import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.smb.VoiceprintCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声纹交易应答：结果交 onResult，错误码交 onError（子类可把部分错误码另行处理），
 * 通讯失败交 onFailure；会话失效时可重试的走登录，否则 onStart 结束页面。
 */
public class SmbResponseHandler extends EbsBaseHandler {
	protected Context context;
	protected VoiceprintCallback callback;

	public SmbResponseHandler(Context context, VoiceprintCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void handleRightJson(JSONObject json) throws JSONException {
		JSONArray responseArray = json.getJSONArray("response");
		JSONObject item = responseArray.getJSONObject(0);
		JSONObject result = item.getJSONObject("result");
		if ("00".equals(item.optString("status")) || result.has("errCode")) {
			String errCode = result.optString("errCode");
			String errMessage = result.optString("errMessage");
			Logger.debug("smb errCode : " + errCode);
			if (isIgnoredError(errCode)) {
				onIgnoredError(errCode, errMessage);
			} else {
				callback.onError(errCode);
			}
		} else {
			callback.onResult(result);
		}
	}

	@Override
	protected void handleConnException(HttpResult result) {
		super.handleConnException(result);
		callback.onFailure();
	}

	@Override
	protected void handle701() {
		if (callback.canRetry()) {
			super.handle701();
		} else {
			callback.onStart();
		}
	}

	@Override
	protected void handle702() {
		if (callback.canRetry()) {
			super.handle702();
		} else {
			callback.onStart();
		}
	}

	/**
	 * 需另行处理、不走通常错误提示的错误码
	 */
	protected boolean isIgnoredError(String errorCode) {
		return false;
	}

	protected void onIgnoredError(String errorCode, String errorDesc) {
	}
}
