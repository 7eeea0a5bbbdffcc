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

	public void doIntercept(Object paramObject) {
		this.context = ((InterceptContext) paramObject).getContext();
		this.url = ((InterceptContext) paramObject).getUrl();
		if (!BtwapUtils.isEmpty(this.url)) {
			String str = extractMobileNumber(this.url);
			Uri uri = Uri.parse("tel:" + str);
			Intent intent = new Intent("android.intent.action.DIAL",
					uri);
			CcbApplication.jsonResults().backButton.startActivity(intent);
		}
	}

	private String extractMobileNumber(String paramString) {
		String res = "";
		if ((paramString.startsWith("MBCTEL://"))
				|| (paramString.startsWith("mbctel://"))) {
			res += paramString.substring(9);
		}
		return res;
	}
}
