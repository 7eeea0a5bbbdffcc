package com.symetor.aapay;

import org.json.JSONException;
import org.json.JSONObject;

import com.symetor.base.net.EbsBaseHandler;

/**
 * EBS response handler holding a fixed reference to the activity it reports to.
 */
class AAWaitForPayEbsHandler extends EbsBaseHandler {

	final AAWaitForPayActivity activity;
	
	AAWaitForPayEbsHandler(AAWaitForPayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void handleRightJson(JSONObject json) throws JSONException {

	}
}
