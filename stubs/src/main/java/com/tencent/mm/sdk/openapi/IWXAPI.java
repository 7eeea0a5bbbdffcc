package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stands in for the old WeChat SDK's API object as WXEntryActivity sees it (not served on Maven
 * Central). WeChat cannot be reached: no intent ever carries a WeChat request or response.
 */
public interface IWXAPI {

	/**
	 * @return whether the intent carried a WeChat message that was passed to the handler
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
