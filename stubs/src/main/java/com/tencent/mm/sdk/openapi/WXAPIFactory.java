package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stands in for the old WeChat SDK's API factory (not served on Maven Central); see
 * NotInstalledApi for what the API object answers.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NotInstalledApi();
	}
}
