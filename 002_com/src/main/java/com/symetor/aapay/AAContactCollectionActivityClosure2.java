/*
 * Network response handler that extends EbsBaseHandler and keeps its activity in a final field.
 * Its handleRightJson override can then update the screen through the static bridges.
 */
package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

class AAContactCollectionActivityClosure2 extends EbsBaseHandler {
	final AAContactCollectionActivity activity;

	static {
		ELibrary.getLibrary().i1("NjY=");
	}

	AAContactCollectionActivityClosure2(AAContactCollectionActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void handleRightJson(JSONObject object) throws JSONException {
	}
}
