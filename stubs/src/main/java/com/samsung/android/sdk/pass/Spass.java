package com.samsung.android.sdk.pass;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stands in for the Samsung Pass SDK's Spass entry class (not on Maven Central). The SDK's
 * fingerprint feature sits on the device's fingerprint service (android FingerprintManager):
 * initialize reports the device as unsupported when it has no fingerprint sensor, as the SDK does
 * on such a device; the feature is enabled when the sensor is there.
 */
public class Spass {

	public static final int DEVICE_FINGERPRINT = 0;

	private boolean initialized;

	private boolean sensor;

	public void initialize(Context context) throws SsdkUnsupportedException {
		FingerprintManager manager = SpassFingerprint.manager(context);
		initialized = manager != null && manager.isHardwareDetected();
		if (!initialized) {
			throw new SsdkUnsupportedException("This device does not provide Samsung fingerprint service.",
					SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
		}
		sensor = true;
	}

	public boolean isFeatureEnabled(int type) {
		if (!initialized) {
			throw new IllegalStateException("initialize() is not called.");
		}
		return type == DEVICE_FINGERPRINT && sensor;
	}
}
