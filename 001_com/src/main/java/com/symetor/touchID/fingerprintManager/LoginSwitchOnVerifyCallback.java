/*
 * Verify callback for FingerprintManagerMenuActivity that, once verification succeeds, asks
 * FingerprintLoginRequester to turn fingerprint login on for that activity.
 */
package com.symetor.touchID.fingerprintManager;

import com.symetor.touchID.fingerprintManager.login.LoginResponseHandler;
import com.edog.ELibrary;
import com.symetor.touchID.fingerprintManager.login.FingerprintLoginRequester;

class LoginSwitchOnVerifyCallback implements FingerprintManagerMenuActivity.VerifyCallback {
	final FingerprintManagerMenuActivity outer;
	/**
	 * Handed on unchanged to requestLoginOn together with the activity.
	 */
	final LoginResponseHandler listener;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NjY5");
	}

	LoginSwitchOnVerifyCallback(FingerprintManagerMenuActivity enclosing, final LoginResponseHandler handler) {
		outer = enclosing;
		listener = handler;
	}

	@Override
	public void onSuccess() {
		FingerprintLoginRequester.requestLoginOn(outer, listener);
	}
}
