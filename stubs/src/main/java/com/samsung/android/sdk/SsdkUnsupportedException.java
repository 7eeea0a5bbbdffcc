package com.samsung.android.sdk;

/**
 * Stands in for the Samsung Pass SDK's SsdkUnsupportedException (the SDK is not on Maven Central):
 * thrown by Spass.initialize on a device that is not a supported Samsung device.
 */
public class SsdkUnsupportedException extends Exception {

	public static final int VENDOR_NOT_SUPPORTED = 0;

	private final int type;

	public SsdkUnsupportedException(String message, int type) {
		super(message);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
