package com.samsung.android.sdk.pass;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Stands in for the Samsung Pass SDK's SpassFingerprint (not on Maven Central), on the device's
 * fingerprint service (android FingerprintManager): the registered fingers are the service's
 * enrolled ones, and one identify request ends with the first result the sensor gives (a known
 * finger, an unknown one, or an error), reported to the listener's onFinished with the SDK's
 * status codes.
 */
public class SpassFingerprint {

	public static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;

	public static final int STATUS_TIMEOUT_FAILED = 4;

	public static final int STATUS_SENSOR_FAILED = 7;

	public static final int STATUS_USER_CANCELLED = 8;

	public static final int STATUS_AUTHENTIFICATION_FAILED = 16;

	public interface IdentifyListener {
		void onFinished(int eventStatus);

		void onReady();

		void onStarted();
	}

	private final FingerprintManager manager;

	private CancellationSignal signal;

	public SpassFingerprint(Context context) {
		manager = manager(context);
	}

	static FingerprintManager manager(Context context) {
		return context == null ? null : (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
	}

	public boolean hasRegisteredFinger() {
		return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
	}

	public void startIdentify(final IdentifyListener listener) {
		if (manager == null || !manager.isHardwareDetected()) {
			throw new UnsupportedOperationException("Fingerprint Service is not supported in the device");
		}
		if (signal != null) {
			throw new IllegalStateException("Identify request is denied because a previous request is still in progress.");
		}
		if (!manager.hasEnrolledFingerprints()) {
			throw new IllegalStateException("There is no registered finger.");
		}
		final CancellationSignal current = new CancellationSignal();
		signal = current;
		manager.authenticate(null, current, 0, new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				finish(current, listener, STATUS_AUTHENTIFICATION_SUCCESS);
			}

			@Override
			public void onAuthenticationFailed() {
				finish(current, listener, STATUS_AUTHENTIFICATION_FAILED);
			}

			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				finish(current, listener, errorCode == FingerprintManager.FINGERPRINT_ERROR_TIMEOUT
						? STATUS_TIMEOUT_FAILED : errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
								? STATUS_USER_CANCELLED : STATUS_SENSOR_FAILED);
			}
		}, null);
		listener.onReady();
		listener.onStarted();
	}

	/** one identify request gives one result: the sensor stops listening and the listener hears it */
	private void finish(CancellationSignal current, IdentifyListener listener, int status) {
		if (signal != current) {
			return;
		}
		signal = null;
		if (!current.isCanceled()) {
			current.cancel();
		}
		listener.onFinished(status);
	}

	public void cancelIdentify() {
		if (signal == null) {
			throw new IllegalStateException("Identify request is not in progress.");
		}
		CancellationSignal current = signal;
		signal = null;
		current.cancel();
	}
}
