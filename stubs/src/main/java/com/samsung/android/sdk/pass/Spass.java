package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stands in for the Samsung Pass SDK's Spass entry class (not on Maven Central). There is no Samsung
 * fingerprint service here (Robolectric, non-Samsung device), so initialize reports the device as
 * unsupported and no feature is enabled, as the SDK does on such a device.
 */
public class Spass {

	public static final int DEVICE_FINGERPRINT = 0;

	private boolean initialized;

	public void initialize(Context context) throws SsdkUnsupportedException {
		initialized = false;
		throw new SsdkUnsupportedException("This device is not a Samsung device.",
				SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
	}

	public boolean isFeatureEnabled(int type) {
		if (!initialized) {
			throw new IllegalStateException("initialize() is not called.");
		}
		return false;
	}
}
