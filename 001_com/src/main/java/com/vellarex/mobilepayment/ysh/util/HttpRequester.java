/*
 * GET helper: fetch builds an HttpRequest with the app Context and a shared set of browser-like
 * default headers, runs it, and returns the response body as a String. Three failure paths (a
 * thrown exception, a null result, or a result carrying its own exception) are each logged under
 * the class tag and turned into a bare PaymentException.
 */
package com.vellarex.mobilepayment.ysh.util;

import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.vellarex.mobilepayment.ysh.exception.PaymentException;

import java.util.HashMap;

public class HttpRequester {
	
	private static String tag = HttpRequester.class.getSimpleName();
	/**
	 * Filled once in the static block and shared by every request, so any change to it alters the
	 * headers of all later fetches.
	 */
	private static final HashMap<String, String> defaultHeaders;
	
	static {
		// Init.
		defaultHeaders = new HashMap<String, String>();
		defaultHeaders.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		defaultHeaders.put("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
		defaultHeaders.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:14.0) Gecko/20100101 Firefox/14.0.1");
		defaultHeaders.put("Accept-Charset", "GBK,utf-8,ZHS16GBK;q=0.7,*;q=0.3");
	}
	
	public static String fetch(String url) throws PaymentException
	{
		// Request url and get result.
		HttpRequest request = new HttpRequest(true, AppContext.getInstance().getContext());
		request.setHeaders(defaultHeaders);
		request.setUrl(url);
		request.setMethod("GET");
		HttpResult result = null;
		try {
			result = request.execute();
		} catch (Exception e) {
			Logger.error(tag, "Fail to request " + url, e);
			throw new PaymentException();
		}
		
		// Check result.
		if (result == null) {
			Logger.error(tag, "Fail to request " + url + ", MbsResult is null");
			throw new PaymentException();
		} else if (result.getException() != null) {
			Logger.error(tag, "Fail to request " + url, result.getException());
			throw new PaymentException();
		} else {
			return result.getBody();
		}
	}
	
}
