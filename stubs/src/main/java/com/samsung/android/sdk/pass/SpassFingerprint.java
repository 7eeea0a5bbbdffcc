package com.samsung.android.sdk.pass;

import android.content.Context;

/**
 * Stands in for the Samsung Pass SDK's SpassFingerprint (not on Maven Central). No fingerprint
 * hardware is present, so no finger is registered and identification is not supported.
 */
public class SpassFingerprint {

	public interface IdentifyListener {
		void onFinished(int eventStatus);

		void onReady();

		void onStarted();
	}

	public SpassFingerprint(Context context) {
	}

	public boolean hasRegisteredFinger() {
		return false;
	}

	public void startIdentify(IdentifyListener listener) {
		throw new UnsupportedOperationException("Fingerprint Service is not supported in the device");
	}

	public void cancelIdentify() {
		// startIdentify never succeeds here, so no request can be in progress
		throw new IllegalStateException("Identify request is not in progress.");
	}
}
