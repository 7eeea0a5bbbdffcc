package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stands in for the old WeChat SDK's obfuscated API factory (not served on Maven Central); see
 * NotInstalledApi for what the API object answers.
 */
public class i {

	public static d a(Context context, String appId, boolean checkSignature) {
		return new NotInstalledApi();
	}
}
