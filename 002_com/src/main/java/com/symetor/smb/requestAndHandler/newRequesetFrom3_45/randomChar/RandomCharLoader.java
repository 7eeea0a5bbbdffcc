/*
 * Asks the server through RequestQueue for random characters (txCode NB0088) for the mobile number
 * held by the application, and returns at once. The reply goes to RandomCharRequestCallback, which
 * wraps the caller's RandomCharCallback.
 */
package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;

import java.util.HashMap;

public class RandomCharLoader {

	public static interface RandomCharCallback {
		void onReceived(String randomCharacters);
	}
	
	public static void fetchRandomChar(Context context, RandomCharCallback callback) {
		RandomCharRequestCallback randomCharRequestCallback = new RandomCharRequestCallback(callback);
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.handler = randomCharRequestCallback;
		requestInfo.parserClass = CommonOperation.class.getName();
		// A null context is simply not attached; the request is still submitted.
		if (context != null) {
			requestInfo.context = context;
		}
		HashMap<String, String> bodyArgs = new HashMap<String, String>();
		bodyArgs.put("txCode", "NB0088");
		// The number comes from the application's current state, not from the caller.
		bodyArgs.put("mobileNo", CcbApplication.jsonResults().getMobileNo());
		requestInfo.body = bodyArgs;
		RequestQueue.getInstance().submit((Object) requestInfo);
	}
}
