/*
 * Saves the fingerprint bind flag, then starts fingerprint identification only when
 * FingerprintFacade reports support.
 */
package com.symetor.login.fingerprint;

import android.content.Context;

import com.symetor.touchID.api.FingerprintFacade;
import com.symetor.touchID.fingerprintManager.settings.FingerprintPreferences;

public class TouchIdSetup {

	public static void setup(Context context) {
		FingerprintPreferences.saveBindFlag(context);
		if (FingerprintFacade.isSupported(context)) {
			FingerprintFacade.startIdentify(context);
		}
	}
}
