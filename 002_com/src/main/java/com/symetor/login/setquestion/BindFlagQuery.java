/*
 * Asks the server for the user's bind flag and reports it through a ResultCallback, answering from
 * the value cached in CcbApplication.jsonResults() when that value is already "1" or "2". Callers
 * take the single instance from getInstance() and call one of the two queryBindFlag overloads.
 * Both overloads fill the same RequestInfo with the NBNFLG transaction and session headers, then
 * submit it to RequestQueue. The reply comes back in an anonymous EbsBaseHandler, which saves the
 * returned flag and then calls onWarning for "1" or onFailure for "2" or for an error.
 */
package com.symetor.login.setquestion;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.base.net.CommonOperation;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.http.HttpResult;
import com.symetor.common.listener.ConfigStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindFlagQuery {
	
	private static BindFlagQuery instance = null;
	/**
	 * Shared by both overloads, and each call overwrites its context, url, handler, body and
	 * headers before submitting it. The first overload never sets showDialog, so the request keeps
	 * whatever value the second overload last left there.
	 */
	private RequestInfo request = new RequestInfo();
	
	private BindFlagQuery() {
		
	}
	
	public static BindFlagQuery getInstance() {
		if (instance == null)
			instance = new BindFlagQuery();

		return instance;
	}

	/**
	 * Does nothing when callback is null. A cached "1" or "2" is answered at once without a
	 * network call, and any other cached value sends the query.
	 */
	public void queryBindFlag(Context context, final ResultCallback callback) {
		if (callback != null) {
			String bindFlag = CcbApplication.jsonResults().getBindFlagValue();
			if ("1".equals(bindFlag)) {
				callback.onWarning(bindFlag);
			} else if ("2".equals(bindFlag)) {
				callback.onFailure(bindFlag);
			} else {
				EbsBaseHandler mHandler = new EbsBaseHandler() {
					@Override
					protected void handleRightJson(JSONObject json) throws JSONException {
						if (json != null) {
							// A reply whose JSON text contains "errCode" anywhere is treated as an
							// error and passed to handleDefaultErr, which reports it through
							// onFailure.
							if (json.toString().contains("errCode")) {
								handleDefaultErr(json);
							} else {
								// Reads response[0].result.BIND_FLAG, and a missing key or an
								// empty array throws JSONException. The flag is saved before the
								// callback so that a later call can answer from the cache. In this
								// overload a flag other than "1" or "2" is saved, but no callback
								// runs.
								JSONObject result = json.getJSONArray("response").getJSONObject(0).getJSONObject("result");
								String _BIND_FLAG = result.getString("BIND_FLAG");
								CcbApplication.jsonResults().saveBindFlag(_BIND_FLAG);

								if ("1".equals(_BIND_FLAG)) {
									callback.onWarning(_BIND_FLAG);
								} else if ("2".equals(_BIND_FLAG)) {
									callback.onFailure(_BIND_FLAG);
								}
							}
						}
					}
					
					@Override
					protected void handleConnException(HttpResult result) {
						callback.onFailure(String.valueOf(result));
					}
					
					@Override
					public void handleDefaultErr(JSONObject json) throws JSONException {
						callback.onFailure(String.valueOf(json));
					}
					
					@Override
					protected void handlerDefault(int code) {
						callback.onFailure(String.valueOf(code));
					}
				};
				
				request.context = context;
				request.url = StringTable.getBaseUrl() + StringTable.getUrl(StringTable.ZHHCXZ);
				request.handler = mHandler;
				request.parserClass = CommonOperation.class.getName();
				Map<String, String> body = new HashMap<String, String>();
				body.put("txCode", "NBNFLG");
				request.body = body;
				request.headers = new HashMap<String, String>();
				request.headers.put("SKEY", ConfigStore.getValueWithFlag("SKEY", true));
				request.headers.put("MBSKEY", ConfigStore.getValueWithFlag("MBSKEY", true));
				request.headers.put("BRANCHID", ConfigStore.getValueWithFlag("BRANCHID", true));
				request.headers.put("USERID", ConfigStore.getValueWithFlag("USERID", true));
				RequestQueue.getInstance().submit(request);
				
			}
			
		}
		
	}
	
	/**
	 * isFirst set to true skips the cache and always asks the server. isMin both requests the
	 * dialog and lets the base handler's own error handling run before the callback. For example,
	 * isFirst false with a cached "2" calls onFailure("2") and returns without sending a request.
	 */
	public void queryBindFlag(Context context, final ResultCallback callback, final boolean isMin, boolean isFirst) {
		
		if (callback != null) {
			if (!isFirst) {
				String bindFlag = CcbApplication.jsonResults().getBindFlagValue();
				if ("1".equals(bindFlag)) {
					callback.onWarning(bindFlag);
					return;
				} else if ("2".equals(bindFlag)) {
					callback.onFailure(bindFlag);
					return;
				}
			}
			
			EbsBaseHandler mHandler = new EbsBaseHandler() {
				@Override
				protected void handleRightJson(JSONObject json) throws JSONException {
					if (json != null) {
						if (json.toString().contains("errCode")) {
							handleDefaultErr(json);
						} else {
							JSONObject result = json.getJSONArray("response").getJSONObject(0).getJSONObject("result");
							String _BIND_FLAG = result.getString("BIND_FLAG");
							CcbApplication.jsonResults().saveBindFlag(_BIND_FLAG);

							if ("1".equals(_BIND_FLAG)) {
                                callback.onWarning(_BIND_FLAG);
                            } else if ("2".equals(_BIND_FLAG)) {
                                callback.onFailure(_BIND_FLAG);
                            } else {
								// Here an unknown flag still ends in onFailure, which receives the
								// whole reply text.
								callback.onFailure(String.valueOf(json));
							}
						}
					}
				}
				
				@Override
				protected void handleConnException(HttpResult result) {
                    // With isMin true the base class handles the error first, and with false only
                    // the callback sees it. The two handlers below follow the same pattern.
                    if (isMin) {
                        super.handleConnException(result);
                    }
					callback.onFailure(String.valueOf(result));
				}
				
				@Override
				public void handleDefaultErr(JSONObject json) throws JSONException {
                    if (isMin) {
                        super.handleDefaultErr(json);
                    }
					callback.onFailure(String.valueOf(json));
				}
				
				@Override
				protected void handlerDefault(int code) {
                    if (isMin) {
                        super.handlerDefault(code);
                    }
					callback.onFailure(String.valueOf(code));
				}
			};
			
			request.context = context;
			request.url = StringTable.getBaseUrl() + StringTable.getUrl(StringTable.ZHHCXZ);
			request.showDialog = isMin;
			request.handler = mHandler;
			request.parserClass = CommonOperation.class.getName();
			Map<String, String> body = new HashMap<String, String>();
			body.put("txCode", "NBNFLG");
			request.body = body;
			request.headers = new HashMap<String, String>();
			request.headers.put("SKEY", ConfigStore.getValueWithFlag("SKEY", true));
			request.headers.put("MBSKEY", ConfigStore.getValueWithFlag("MBSKEY", true));
			request.headers.put("BRANCHID", ConfigStore.getValueWithFlag("BRANCHID", true));
			request.headers.put("USERID", ConfigStore.getValueWithFlag("USERID", true));
			RequestQueue.getInstance().submit(request);
		
		}
		
	}

}
