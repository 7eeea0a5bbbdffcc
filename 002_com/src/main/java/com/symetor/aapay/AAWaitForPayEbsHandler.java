/*
 * Turns the status reply into a call to AAWaitForPayActivity.onPayStatus. If the reply text
 * contains "errCode" anywhere, it goes to handleDefaultErr instead. Otherwise it reads
 * response[0].result, and a missing key throws JSONException.
 */
package com.symetor.aapay;

import org.json.JSONException;
import org.json.JSONObject;

import com.symetor.base.net.EbsBaseHandler;

class AAWaitForPayEbsHandler extends EbsBaseHandler {

	final AAWaitForPayActivity activity;
	
	AAWaitForPayEbsHandler(AAWaitForPayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void handleRightJson(JSONObject json) throws JSONException {
		if (json.toString().contains("errCode")) {
			handleDefaultErr(json);
			return;
		}
		activity.onPayStatus(json.getJSONArray("response").getJSONObject(0).getJSONObject("result"));
	}
}
