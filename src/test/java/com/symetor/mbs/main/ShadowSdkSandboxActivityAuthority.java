package com.symetor.mbs.main;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets activity groups start their pages under Robolectric: from API 34,
 * ActivityThread.performLaunchActivity (which LocalActivityManager.startActivity goes through)
 * asks whether the intent is an SDK-sandbox activity with the thread's system context, which is
 * null under Robolectric. No intent of this app is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
