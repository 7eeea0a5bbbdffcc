/*
 * Submits the code the user typed and a mobile number to the server as txCode NB0099, and returns
 * at once. The reply reaches the caller through VerifyRequestCallback, which wraps the given
 * VerifyCallback.
 */
package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar;

import android.content.Context;

import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;

import java.util.HashMap;

/**
 * 随机码校验
 */
public class RandomCharVerifier {
	public interface VerifyCallback {
		void onVerified();
		void onVerifyFailed();
	}
	/**
	 * Unlike RandomCharLoader, this takes the mobile number from the caller rather than from the
	 * application.
	 */
	public static void verifyRandomChar(Context context, String mobileNo, String randomCode, VerifyCallback callback) {
		VerifyRequestCallback verifyCodeRequestCallback = new VerifyRequestCallback(callback);
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.handler = verifyCodeRequestCallback;
		requestInfo.parserClass = CommonOperation.class.getName();
		// The context is attached only when non-null; the request is submitted either way.
		if (context != null) {
			requestInfo.context = context;
		}
		HashMap<String, String> bodyArgs = new HashMap<String, String>();
		bodyArgs.put("txCode", "NB0099");
		bodyArgs.put("mobileNo", mobileNo);
		bodyArgs.put("randomChar", randomCode);
		requestInfo.body = bodyArgs;
		RequestQueue.getInstance().submit((Object) requestInfo);
		
	}
	
}
