/*
 * Result listener for the login switch: success flips loginFingerprintEnabled, saves it through
 * FingerprintSettings and redraws the toggle, while failure only shows an "operation failed"
 * toast.
 */
package com.symetor.touchID.fingerprintManager;

import com.symetor.touchID.fingerprintManager.login.LoginResponseHandler;
import com.edog.ELibrary;
import com.symetor.shop.common.ToastUtil;
import com.symetor.touchID.fingerprintManager.settings.FingerprintSettings;

class LoginSwitchResultListener implements LoginResponseHandler.ResultListener {
	final FingerprintManagerMenuActivity outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NjY4");
	}

	LoginSwitchResultListener(FingerprintManagerMenuActivity enclosing) {
		outer = enclosing;
	}

	@Override
	public void onSuccess() {
		// A flip rather than a set: each success reverses the current value, so false becomes
		// true, and the flag stays right only if each request reports success once.
		outer.loginFingerprintEnabled = !outer.loginFingerprintEnabled;
		FingerprintSettings.setLoginEnabled(outer.loginFingerprintEnabled);
		// Runs after saving, so the toggle shows the stored value.
		outer.refreshLoginToggle();
	}

	@Override
	public void onFailure() {
		ToastUtil.show(outer, "操作失败");
	}
}
