/*
 * Packs a body and handler into a RequestInfo and submits it to the shared RequestQueue, parsed by
 * SessionOperation and tagged with the activity's command id. sendRequestFull also sets interface
 * type, encryption and error callback type; sendRequestDefaultUrl targets PlatUrls.getTranUrl().
 */
package com.symetor.tran;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.ErrorResponseType;
import com.symetor.base.net.InterfaceType;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.base.net.SessionOperation;

public class TranSender {
	/**
	 * Replaced by a new RequestInfo on each call, so it only refers to the most recently submitted
	 * request.
	 */
	private static RequestInfo request = new RequestInfo();

	@Deprecated
	public final static void sendRequest(CcbBaseAct act, EbsBaseHandler handler, Object body, boolean showDialog, String url) { 
		// A fresh object per call means the next call cannot alter a request already queued.
		request = new RequestInfo();
		request.url = url;
		request.msgWhat = act.getCmdId();
		request.handler = handler;
		request.showDialog = showDialog;
		request.parserClass = SessionOperation.class.getName();
		request.body = body;
		RequestQueue.getInstance().submit(request);
	}
	
	/**
	 * 此接口可设置加密，错误码回调类型等。
	 */
	public final static void sendRequestFull(CcbBaseAct act, EbsBaseHandler handler, Object body, 
			boolean showDialog, String url, InterfaceType requestType, boolean encrypted,
			ErrorResponseType errorResponseType) {
		request = new RequestInfo();
		request.url = url;
		request.msgWhat = act.getCmdId();
		request.handler = handler;
		request.showDialog = showDialog;
		request.parserClass = SessionOperation.class.getName();
		request.body = body;
		
		request.requestType = requestType;
		request.encrypted = encrypted;
		request.errorResponseType = errorResponseType;
		
		RequestQueue.getInstance().submit(request);
	}
	
	@Deprecated
	public final static void sendRequestDefaultUrl(CcbBaseAct act, EbsBaseHandler handler, Object body, boolean showDialog) {
		request = new RequestInfo();
		request.url = PlatUrls.getTranUrl();
		request.msgWhat = act.getCmdId();
		request.handler = handler;
		request.showDialog = showDialog;
		request.parserClass = SessionOperation.class.getName();
		request.body = body;
		RequestQueue.getInstance().submit(request);
	}
	
}
