/*
 * Response handler for one activity. It stores the activity in a final field so that
 * handleRightJson can read and write the screen's state through the static bridges.
 */
package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

class AAContactCollectionActivityClosure4 extends EbsBaseHandler {
	final AAContactCollectionActivity activity;

	static {
		ELibrary.getLibrary().i1("Njg=");
	}

	AAContactCollectionActivityClosure4(AAContactCollectionActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void handleRightJson(JSONObject object) throws JSONException {
	}
}
