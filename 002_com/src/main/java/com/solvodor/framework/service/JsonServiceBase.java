/*
 * Base for services that post JSON transaction requests and unwrap the reply. Each request goes
 * through uploadImage, which picks the URL and rewrites its host. It then posts the data with the
 * shared user-agent header via HttpHelper and hands the body to parseResponse. Failures surface as
 * FrameworkException or BusinessException.
 */
package com.solvodor.framework.service;

import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.request.json.JsonRequest;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.HttpHelper;
import com.solvodor.framework.util.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonServiceBase {
	/** 使用默认服务器地址的交易码列表。 */
	private static final List<String> directTxCodes = Arrays.asList("PYX008", "PYX006", "PP2006", "PP2005");
	
	/** 服务端服务器地址。 */
	private String serverUrl = null;
	
	/** HTTP Headers。 */
	private final Map<String, String> headers = new HashMap<String, String>();
	
	/** HTTP请求URL。 */
	protected String requestUrl = null;
	
	/**
	 * 默认构造方法。
	 */
	public JsonServiceBase() {
		// Base URL from CcbClientProxy.getDeviceId; a null value aborts construction with
		// IllegalArgumentException.
		this.serverUrl = CcbClientProxy.getDeviceId();
		if (this.serverUrl == null) throw new IllegalArgumentException("Server must be valid");
		this.requestUrl = this.serverUrl + "/cmccb/servlet/ccbNewUIClient";
		this.headers.put("MBC-User-Agent", AppContext.getInstance().getUserAgent());
	}
	
	/**
	 * 分析JSON数据。
	 */
	protected JSONObject parseResponse(String json) throws FrameworkException {
		try {
			//将JSON字符串转换为JSON对象。
			JSONArray responseArray = new JSONObject(json).getJSONArray("response");
			JSONObject response = responseArray.getJSONObject(0);
			//读取应答域。
			JSONObject result = response.getJSONObject("result");
			//校验数据：01成功。
			if (!"01".equals(response.getString("status"))) {
				String errorCode = result.optString("errCode");
				StringBuilder message = new StringBuilder();
				message.append(errorCode).append("\n");
				message.append(result.optString("errMessage"));
				// For example, errCode E1 with errMessage "x" throws code E1 with the message
				// "E1\nx".
				throw new FrameworkException(errorCode, message.toString(), null);
			}
			return result;
		} catch (JSONException e) {
			throw new FrameworkException("服务响应非法！");
		}
	}
	
	protected JSONObject sendRequest(JsonRequest request) throws FrameworkException {
		// sendRequest and sendPost both delegate to uploadImage, so all three behave the same.
		return uploadImage(request);
	}

	protected JSONObject sendPost(JsonRequest request) throws FrameworkException {
		return uploadImage(request);
	}

	/**
	 * 发送请求并分析响应数据。
	 */
	protected JSONObject uploadImage(JsonRequest request) throws FrameworkException {
		try {
			String requestUrl = this.requestUrl;
			//服务器地址替换功能
			if (request.getUrl() != null && request.getUrl().trim().length() > 0) {
				requestUrl = request.getUrl().trim();
			}
			if (directTxCodes.contains(request.getTxCode())) {
				//替换服务器地址。
				String host = CcbClientProxy.getServerHost();
				try {
					URL orgUrl = new URL(requestUrl);
					URL newUrl = new URL(host);
					requestUrl = new URL(newUrl.getProtocol(), newUrl.getHost(), newUrl.getPort(), 
							orgUrl.getFile()).toString();
				} catch (MalformedURLException e) {
					Logger.warn("NTCcbServiceJsonImpl", String.format("Failed to switchHost: old[%s]->new[%s], use old instead.", requestUrl, host), e);
				}
			} else {
				requestUrl = CcbClientProxy.switchHost2(requestUrl, request.getTxCode());
			}
			//发送请求到服务器并分析响应数据。
			String response = HttpHelper.post(requestUrl, this.headers, request.getData());
			return parseResponse(response);
		} catch (IOException e) {
			throw new FrameworkException("您的网络环境不给力，请重试！", e);
		} catch (HttpHelper.ServiceException serviceException) {
			String errorCode = serviceException.getCode();
			// Codes 701 and 702 become BusinessException, which LoginListener.onResult answers by
			// starting SSO login; any other code becomes a generic system error.
			if ("701".equals(errorCode) || "702".equals(errorCode)) {
				throw new BusinessException(errorCode, serviceException.getMessage(), serviceException);
			} else {
				throw new FrameworkException("系统错误，请联系客服！", serviceException);
			}
		} catch (FrameworkException e) {
			// Rethrown as is, so parseResponse errors keep their code and message instead of being
			// wrapped by the Throwable catch below.
			throw e;
		} catch (Throwable e) {
			throw new FrameworkException("系统错误，请联系客服！", e);
		}
	}
}
