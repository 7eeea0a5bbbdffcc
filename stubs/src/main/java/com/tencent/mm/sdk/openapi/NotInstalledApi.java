package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * The one API object of this stand-in. WeChat cannot be reached here, so it reports WeChat as not
 * installed, refuses to register the app id, fails every send and finds no WeChat message in any
 * intent.
 */
class NotInstalledApi implements IWXAPI, d {

	@Override
	public boolean a() {
		return false;
	}

	@Override
	public boolean a(String appId) {
		return false;
	}

	@Override
	public boolean a(BaseReq req) {
		return false;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		return false;
	}
}
