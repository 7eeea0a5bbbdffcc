package com.vellarex.mobilepayment.ysh.billing;

import android.content.Context;

import com.vellarex.mobilepayment.ysh.config.util.ConfigLookup;
import com.vellarex.mobilepayment.ysh.exception.PaymentException;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.storage.AppPaths;
import com.vellarex.mobilepayment.ysh.util.HttpRequester;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseRequest {

	/**
	 * Every BaseRequest call goes to this one servlet; only the query string changes between
	 * requests.
	 */
	public static final String TRAN_URL = AppPaths.ccbSettingOne + "/tran/WCCMainPlatV5";
	protected Context context;
	protected String logTag = this.getClass().getSimpleName();
	
	/**
	 * 请求SessionKey
	 */
	public ResponseResult requestSessionKey() {
		// Built up front so that a failure caught below still returns a non-null result.
		ResponseResult rt = new ResponseResult();

		// 完整URL路径
		String commptySkeyUrl = TRAN_URL;
		// 请求参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("CCB_IBSVersion", "V5"));
		params.add(new BasicNameValuePair("SERVLET_NAME",
				"WCCMainPlatV5"));
		params.add(new BasicNameValuePair("TXCODE", "100119"));
		params.add(new BasicNameValuePair("USERID",""));
		params.add(new BasicNameValuePair("SKEY", ""));
		// The URL ends up as TRAN_URL followed by "?CCB_IBSVersion=V5&SERVLET_NAME=...&SKEY=",
		// with the empty values written as "USERID=".
		commptySkeyUrl += buildQuery(params);
		String responseString = null;
		try {
			responseString = HttpRequester.fetch(commptySkeyUrl);

			rt.setSuccess(true);
			rt.setPayload(responseString);
		} catch (PaymentException e) {
			rt.setSuccess(false);
			e.printStackTrace();
		} catch (Exception e) {
			rt.setSuccess(false);
			e.printStackTrace();
			
			// Overwrites the failure result with the lookup for the raw response. That response is
			// still null when the fetch itself threw.
			rt = ConfigLookup.lookup(responseString);
		}

		return rt;
	}
	
	
	/**
	 * 执行请求
	 * @param params 请求参数
	 */
	protected String executeRequest(List<NameValuePair> params) throws PaymentException {
		String responseString = null;
		
		// 完整URL路径
		String commptySkeyUrl = TRAN_URL;
		commptySkeyUrl += buildQuery(params);
		responseString = HttpRequester.fetch(commptySkeyUrl);
		// Either of these two codes in the body triggers a new session key request, then one retry
		// of the same URL. The result of that retry is returned as is, with no further check.
		if(responseString != null
			&& (responseString.contains("0060Z1108006")
			|| responseString.contains("0060Z1108912"))) {
			this.requestSessionKey(); // 再次请求SessionKey
			responseString = HttpRequester.fetch(commptySkeyUrl);
		}
		
		return responseString;
	}

	
	/**
	 * 构建参数串
	 * @param params 参数集合
	 * @return ? param1=value1&param2=value2
	 */
	protected String buildQuery(List<NameValuePair> params) {
		StringBuffer query = new StringBuffer(); 
		
		// The first pair gets "?" and the rest "&". Names and values are appended exactly as
		// given, and an empty list yields "".
		for(int i = 0, len = params.size() ; i < len ; i++) {
			if(i == 0) {
				query.append("?");
			} else{
				query.append("&");
			}
			
			NameValuePair param = params.get(i);
			query.append(param.getName());
			query.append("=");
			query.append(param.getValue());
		}
		
		return query.toString();
	}
	
	
}
