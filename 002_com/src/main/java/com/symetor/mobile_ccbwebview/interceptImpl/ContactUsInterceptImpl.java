/*
 * Turns a tel: or TEL: URL into a dial intent; the text after the four-character scheme becomes
 * the number, and the intent is started through CcbApplication.jsonResults().backButton, not the
 * passed context.
 */
package com.symetor.mobile_ccbwebview.interceptImpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.mobile_ccbwebview.InterceptContext;

/**
 * 联系我行
 *
 */
public class ContactUsInterceptImpl {
	private Context context;
	private String url;

	public void doIntercept(Object interceptContext) {
		this.context = ((InterceptContext) interceptContext).getContext();
		this.url = ((InterceptContext) interceptContext).getUrl();
		if (!BtwapUtils.isEmpty(this.url)) {
			String str = extractPhoneNumber(this.url);
			Uri uri = Uri.parse("tel:" + str);
			Intent intent = new Intent("android.intent.action.DIAL",
					uri);
			CcbApplication.jsonResults().backButton.startActivity(intent);
		}
	}

	/**
	 * Any other prefix gives an empty string, so the intent then carries just "tel:"; for example,
	 * "tel:123" yields "123".
	 */
	private String extractPhoneNumber(String url) {
		String res = "";
		if ((url.startsWith("TEL:")) || (url.startsWith("tel:"))) {
			res += url.substring(4);
		}
		return res;
	}
}
