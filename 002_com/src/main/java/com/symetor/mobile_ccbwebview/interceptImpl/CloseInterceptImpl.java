/*
 * Closes the hosting web view screen when an intercepted URL uses the close scheme, taking the
 * context and URL from the intercept context passed in.
 */
package com.symetor.mobile_ccbwebview.interceptImpl;

import android.content.Context;

import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.mobile_ccbwebview.CCBWebviewActivity;
import com.symetor.mobile_ccbwebview.InterceptContext;

/**
 * 关闭webview事件
 *
 */
public class CloseInterceptImpl {
	private Context context;
	private String url;

	public void doIntercept(Object interceptContext) {
		this.context = ((InterceptContext) interceptContext).getContext();
		this.url = ((InterceptContext) interceptContext).getUrl();
		// Only the all-upper or all-lower scheme prefix matches; mixed case leaves the screen
		// open.
		if (!BtwapUtils.isEmpty(this.url)) {
			// 获取关闭协议的核心
			if (this.url.startsWith("MBCCLOSE://")
					|| this.url.startsWith("mbcclose://")) {
				((CCBWebviewActivity) this.context).finish();
			}
		}
	}
}
