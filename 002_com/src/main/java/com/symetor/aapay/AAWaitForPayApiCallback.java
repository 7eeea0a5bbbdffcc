/*
 * Keeps a reference to an AAWaitForPayActivity for a BaseApiCallback subclass. Its success hook,
 * handleRightJson, takes no action on the JSON it is given.
 */
package com.symetor.aapay;

import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

import com.symetor.aapay.api.BaseApiCallback;

class AAWaitForPayApiCallback extends BaseApiCallback {

	static {
		ELibrary.getLibrary().i1("MTU0");
	}
	
	final AAWaitForPayActivity activity;
	
	AAWaitForPayApiCallback(AAWaitForPayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void handleRightJson(JSONObject json) throws JSONException {

	}
}
