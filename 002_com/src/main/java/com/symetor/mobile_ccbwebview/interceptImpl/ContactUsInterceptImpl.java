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

	public void doIntercept(Object paramObject) {
		this.context = ((InterceptContext) paramObject).getContext();
		this.url = ((InterceptContext) paramObject).getUrl();
		if (!BtwapUtils.isEmpty(this.url)) {
			String str = extractPhoneNumber(this.url);
			Uri uri = Uri.parse("tel:" + str);
			Intent intent = new Intent("android.intent.action.DIAL",
					uri);
			CcbApplication.jsonResults().backButton.startActivity(intent);
		}
	}

	private String extractPhoneNumber(String paramString) {
		String res = "";
		if ((paramString.startsWith("TEL:")) || (paramString.startsWith("tel:"))) {
			res += paramString.substring(4);
		}
		return res;
	}
}
