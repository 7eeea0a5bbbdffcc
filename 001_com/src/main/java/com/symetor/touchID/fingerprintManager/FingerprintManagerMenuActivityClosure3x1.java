package com.symetor.touchID.fingerprintManager;

import com.symetor.touchID.fingerprintManager.login.LoginResultListener;
import com.edog.ELibrary;

class FingerprintManagerMenuActivityClosure3x1 implements LoginResultListener {
	/**
	 * This holds the enclosing instance that created this listener. It is final.
	 */
	final FingerprintManagerMenuActivity$3 outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njcw");
	}

	FingerprintManagerMenuActivityClosure3x1(FingerprintManagerMenuActivity$3 enclosing) {
		outer = enclosing;
	}

	/**
	 * This is the login success path. The failure path goes to onFailure.
	 */
	@Override
	public void onSuccess() {

	}

	@Override
	public void onFailure() {

	}
}
