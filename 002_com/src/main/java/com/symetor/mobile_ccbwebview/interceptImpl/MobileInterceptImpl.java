/*
 * Opens the phone dialer prefilled with the number carried in an intercepted URL, starting the
 * dial intent through the object returned by CcbApplication.jsonResults().
 */
package com.symetor.mobile_ccbwebview.interceptImpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.mobile_ccbwebview.InterceptContext;

/**
 * 拨号事件
 *
 */
public class MobileInterceptImpl {
	private Context context;
	private String url;

	public void doIntercept(Object interceptContext) {
		this.context = ((InterceptContext) interceptContext).getContext();
		this.url = ((InterceptContext) interceptContext).getUrl();
		if (!BtwapUtils.isEmpty(this.url)) {
			String str = extractMobileNumber(this.url);
			Uri uri = Uri.parse("tel:" + str);
			Intent intent = new Intent("android.intent.action.DIAL",
					uri);
			CcbApplication.jsonResults().backButton.startActivity(intent);
		}
	}

	private String extractMobileNumber(String url) {
		String res = "";
		if ((url.startsWith("MBCTEL://"))
				|| (url.startsWith("mbctel://"))) {
			res += url.substring(9);
		}
		return res;
	}
}
