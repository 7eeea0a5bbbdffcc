/*
 * EbsBaseHandler subclass bound to one activity at construction. The handleRightJson override
 * works through that reference and the activity's package-level static accessors.
 */
package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

class AAContactCollectionActivityClosure3 extends EbsBaseHandler {
	final AAContactCollectionActivity activity;

	static {
		ELibrary.getLibrary().i1("Njc=");
	}

	AAContactCollectionActivityClosure3(AAContactCollectionActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void handleRightJson(JSONObject object) throws JSONException {
	}
}
