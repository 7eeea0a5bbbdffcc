/*
 * Keeps a reference to an AAWaitForPayActivity for a CcbBaseHandler subclass. Its success hook,
 * handleRightJson, takes no action on the JSON it receives.
 */
package com.symetor.aapay;

import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

import com.symetor.base.net.CcbBaseHandler;

class AAWaitForPayCcbHandler extends CcbBaseHandler {

	static {
		ELibrary.getLibrary().i1("MTUz");
	}

	final AAWaitForPayActivity activity;

	AAWaitForPayCcbHandler(AAWaitForPayActivity act) {
		activity = act;
	}

	@Override
	protected void handleRightJson(JSONObject json) throws JSONException {
	
	}
}
