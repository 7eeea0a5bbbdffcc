/*
 * Builds request URLs for the service gateway, sends them, and turns error markers in the response
 * into FrameworkExceptions. A RequestBuilder first gets a request time from getServerTime and
 * collects fixed and caller parameters. Its build() passes the parameter string through
 * SafeManager.toSafeString, URL-encodes it as ccbParam and puts baseUrl in front. sendRequest
 * fetches that URL and, when the response holds either of two fixed codes, refreshes the cookie
 * and retries once. It then rejects responses that carry ErrCode or ErrMsg as tags or JSON keys.
 * The clock offset to the server is measured once, under a class lock, and reused.
 */
package com.symetor.mbs.net;

import com.symetor.common.config.UrlConfig;
import com.symetor.common.safe.SafeHelper;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.vellarex.mobilepayment.ysh.billing.BaseRequest;
import com.vellarex.mobilepayment.ysh.exception.PaymentException;
import com.vellarex.mobilepayment.ysh.util.HttpRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import CCB.NETBANK.SAFE.SafeManager;

/**
 * 请求生成类
 */
public class TransactionRequest extends BaseRequest {
	private static final String cookieRefreshUrl = UrlConfig.getLifeUrl() + "/tran/WCCMainPlatV5?CCB_IBSVersion=V5&SERVLET_NAME=WCCMainPlatV5&TXCODE=100119&USERID=&SKEY=";
	private static final String serverTimeUrl = UrlConfig.getLifeUrl() + "/tran/WCCMainPlatV5?CCB_IBSVersion=V5&isAjaxRequest=true&SERVLET_NAME=WCCMainPlatV5&TXCODE=ZX2005";
	/**
	 * Read once when the class is initialized and shared by all builders.
	 */
	private static final String secVersion = SafeHelper.getSafeToken();
	/** 业务网关地址 */
	protected String baseUrl = UrlConfig.getLifeUrl() + "/tran/WCCMainPlatV5";
	/** 本地时间与服务器时间差(ms) */
	private static AtomicLong timeOffset = null;

	protected JSONObject sendRequest(RequestBuilder request) throws FrameworkException, JSONException {
		String requestUrl = request.build();
		try {
			String responseText = HttpRequester.fetch(requestUrl);
			if (responseText != null) {
				// Only one retry; the second response is not checked for these codes again.
				if (responseText.contains("0060Z1108006") || responseText.contains("0060Z1108912")) {
					refreshCookie();
					responseText = HttpRequester.fetch(requestUrl);
				}
			}

			if (responseText == null) {
				throw new FrameworkException("您的网络环境不给力，请重试！");
			}
			// Tags are checked before JSON parsing, and either one is enough: a body with only
			// <ErrCode>E1</ErrCode> gives the message E1, a line break, then null.
			String code = extractTag(responseText, "ErrCode");
			String msg = extractTag(responseText, "ErrMsg");
			if (code != null || msg != null) {
				throw new FrameworkException(code, String.format("%s%n%s", code, msg), null);
			}
			// A body that is not JSON throws JSONException to the caller.
			JSONObject responseJobj = new JSONObject(responseText);
			if (responseJobj.has("ErrCode") || responseJobj.has("ErrMsg")) {
				code = responseJobj.optString("ErrCode");
				msg = responseJobj.optString("ErrMsg");
				throw new FrameworkException(code, String.format("%s%n%s", code, msg), null);
			}

			return responseJobj;
		} catch (PaymentException e) {
			Logger.error(logTag, "", e);
			throw new FrameworkException("您的网络环境不给力，请重试！", e);
		}
	}

	/**
	 * 提取标签内容
	 *
	 * @param contentStr 包含标签的内容
	 * @param tagName    标签名
	 * @return 返回提取的标签内容，若未提取到则返回null
	 */
	private String extractTag(String contentStr, String tagName) {
		String retTag = null;
		if (contentStr != null && contentStr.length() != 0 && tagName != null && tagName.length() != 0) {
			// The pattern does not match across a line break and needs at least one character of
			// content, so an empty tag yields null.
			String tagReg = String.format("<%1$s>(.+)</%1$s>", tagName);
			Pattern pattern = Pattern.compile(tagReg);
			Matcher matcher = pattern.matcher(contentStr);
			while (matcher.find()) {
				// group() is the whole match, and replaceAll with the same pattern reduces it to
				// the content; only the first match is used.
				retTag = matcher.group().replaceAll(tagReg, "$1");
				break;
			}
		}

		return retTag;
	}

	/** 获取服务器时间 */
	private static long getServerTime() throws FrameworkException {
		// The class lock makes concurrent builders share one measurement. A failed one leaves
		// timeOffset null, so the next call tries again.
		synchronized (TransactionRequest.class) {
			if (timeOffset == null) {
				refreshCookie();
				String urlStr = serverTimeUrl;
				try {
					String responseText = HttpRequester.fetch(urlStr);
					JSONObject jobj = new JSONObject(responseText);
					long time = jobj.getLong("M_TIME");
					// Offset is local minus server time: local 1,000,500 and server 1,000,000 give
					// 500, so a later local 2,000,500 is reported as 2,000,000.
					timeOffset = new AtomicLong(System.currentTimeMillis() - time);
				} catch (Exception e) {
					throw new FrameworkException("获取服务器时间失败，请稍后重试");
				}
			}
		}

		return System.currentTimeMillis() - timeOffset.longValue();
	}

	private static void refreshCookie() throws FrameworkException {
		String urlStr = cookieRefreshUrl;
		try {
			// Only failure matters; the response is ignored.
			HttpRequester.fetch(urlStr);
		} catch (Exception e) {
			throw new FrameworkException("刷新Cookie失败，请稍后重试");
		}
	}

	/**
	 * 请求生成器<br>
	 * 输入参数生成符合要求的URL
	 */
	public class RequestBuilder {
		private StringBuilder url = null;
		private StringBuilder params = null;

		/**
		 * Calls getServerTime, so creating a builder can make network requests and throw.
		 */
		public RequestBuilder(String txCode) throws FrameworkException {
			long reqTime = getServerTime();
			url = new StringBuilder();
			url.append("?CCB_IBSVersion=V5");
			url.append("&isAjaxRequest=true");
			url.append("&SERVLET_NAME=WCCMainPlatV5");
			url.append("&TXCODE=").append(txCode);
			url.append("&SYS_CODE=").append("0760");
			url.append("&SEC_VERSION=").append(secVersion);
			url.append("&MP_CODE=").append("01");
			url.append("&APP_NAME=").append("com.brinolin.main");
			url.append("&reqTime=").append(reqTime);

			params = new StringBuilder();
			params.append("APPFLAG=01");
			params.append("&APPVERSION=").append(AppContext.getInstance().getAppVersion());
			params.append("&APPPLATFORM=01");
			params.append("&APP_NAME=").append("com.brinolin.main");
			params.append("&MP_CODE=").append("01");
			params.append("&SEC_VERSION=").append(secVersion);
			params.append("&SYS_CODE=").append("0760");
			params.append("&reqTime=").append(reqTime);
		}

		/** 添加int类型的参数 */
		public RequestBuilder addParam(String paramName, int paramValue) {
			params.append("&").append(paramName.trim()).append("=").append(paramValue);
			return this;
		}

		/** 添加string类型的参数 */
		public RequestBuilder addParam(String paramName, String paramValue) {
			return addParam(paramName, paramValue, null);
		}

		/** 添加string类型的参数 */
		public RequestBuilder addParam(String paramName, String paramValue, String encoding) {
			// A blank name adds nothing; a null value is sent as an empty string.
			if (paramName != null && paramName.trim().length() != 0) {
				params.append("&").append(paramName.trim()).append("=");
				String value = "";
				if (paramValue == null) {
					value = "";
				} else {
					value = paramValue;
				}

				if (encoding != null && encoding.trim().length() > 0) {
					try {
						// If the encoding is unsupported, the raw value is appended and a warning
						// logged.
						value = URLEncoder.encode(value, encoding.trim());
					} catch (UnsupportedEncodingException e) {
						Logger.warn("RequestBuilder", String.format("Failed to encode %s to %s", value, encoding));
					}
				}
				params.append(value);
			}
			return this;
		}

		/**
		 * 生成URL
		 *
		 * @return 网络请求的完整地址
		 */
		public String build() {
			// Changes url in place, so each builder should be built once; a second call would
			// append ccbParam and baseUrl again.
			url.append("&ccbParam=");
			String safeStr = SafeManager.toSafeString(params.toString().getBytes());
			try {
				safeStr = URLEncoder.encode(safeStr, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			url.append(safeStr);
			url.insert(0, baseUrl);
			String retStr = url.toString();
			Logger.debug("RequestBuilder", String.format("ccbParam[%s], url[%s]", params, retStr));
			return retStr;
		}
	}
}
