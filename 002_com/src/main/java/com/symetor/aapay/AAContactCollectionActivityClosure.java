/*
 * Handles network responses for one activity. It extends EbsBaseHandler and keeps the activity it
 * was built with, so its handleRightJson override can reach the screen's fields through the static
 * bridges.
 */
package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

class AAContactCollectionActivityClosure extends EbsBaseHandler {
	/**
	 * Set once in the constructor. The click listeners and the callback built around this handler
	 * use it to get back to the activity.
	 */
	final AAContactCollectionActivity activity;

	static {
		ELibrary.getLibrary().i1("NjU=");
	}

	AAContactCollectionActivityClosure(AAContactCollectionActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void handleRightJson(JSONObject object) throws JSONException {
	}
}
