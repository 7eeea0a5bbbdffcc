/*
 * Sends the NP1001 request with an id number through the shared RequestQueue with a progress
 * dialog, and holds one pending callback that the caller fires later through notifyCallback. The
 * supplied handler receives the response, while the callback is stored separately. Each new
 * request replaces any callback not yet notified.
 */
package com.symetor.login.verify;

import android.content.Context;

import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;

import java.util.HashMap;

/**
 * IdVerifier sends the verification request for the user's id.
 */
public class IdVerifier {

	private static IdVerifier instance = null;
	private IdVerifier.ResultCallback callback = null;
	
	/**
	 * Singleton pattern.
	 * @return self instance
	 */
	public static IdVerifier getInstance() {
		if (instance == null) {
			instance = new IdVerifier();
		}
		return instance;
	}
	
	public void requestVerification(String id, EbsBaseHandler  handler, Context context, IdVerifier.ResultCallback callback) {
		
		this.callback = callback;
		
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("txCode", "NP1001");
		param.put("Id_Crdt_No", id);
		param.put("DataDic", "1");

		HashMap<String, String> header = new HashMap<String, String>();
		header.put("DataDic", "1");

		// The URL is the app key concatenated with a string decoded from StringTable.
		String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);
		
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.url = url;
		requestInfo.context = context;
		requestInfo.showDialog = true;
		requestInfo.headers = header;
		requestInfo.handler = handler;
		requestInfo.body = param;

		RequestQueue.getInstance().submit(requestInfo);		
	}
	
	/**
	 * The callback is cleared before it runs, so it fires at most once per request, and a repeated
	 * call does nothing.
	 */
	public void notifyCallback() {
		IdVerifier.ResultCallback current = this.callback;
		this.callback = null;
		if (current != null) {
			current.onResult();
		}
	}
	
	public interface ResultCallback {
		public void onResult();
	}
}
