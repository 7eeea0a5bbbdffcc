/*
 * Single shared client that wraps each HomeRemoteService call in a ResultTask built with the
 * caller's listener and hands it to the inherited submit method. The four request methods differ
 * only in which service method execute calls. Each captures its argument as final so the anonymous
 * task can read it. requestImageSignForCustomer, and its alias requestSign, fill a ProfileRecord
 * from configuration and session values, then take the same path as requestImageSign.
 */
package com.symetor.biz.home.remote;

import com.symetor.base.CcbApplication;
import com.symetor.biz.home.bean.CheckResponse;
import com.symetor.biz.home.bean.DownloadResponse;
import com.symetor.biz.home.bean.HeadImgCheckRequest;
import com.symetor.biz.home.bean.HeadImgDownloadRequest;
import com.symetor.biz.home.bean.ImageUploadRequest;
import com.symetor.biz.home.bean.ProfileRecord;
import com.symetor.biz.home.bean.UploadResponse;
import com.symetor.biz.home.bean.UserInfoResponse;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.config.UrlConfig;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

public class HomeRemoteClient extends FrameworkCallbacks {
	private static HomeRemoteClient instance = null;
	private HomeRemoteService service;

	/**
	 * Created on the first call and reused afterwards; the one HomeRemoteServiceImpl is made in
	 * the private constructor, so every task shares it.
	 */
	public static HomeRemoteClient getInstance() {
		if (instance == null) {
			instance = new HomeRemoteClient();
		}
		return instance;
	}
	private HomeRemoteClient() {
		service = new HomeRemoteServiceImpl();
	}
	public void requestImageSign(final ProfileRecord profile,
			FieldListener listener) {
		ResultTask rt = new ResultTask(listener) {
			@Override
			protected Object execute() throws FrameworkException {
				return service.queryImageSign(profile);
			}
		};
		submit(rt);
	}
	public void requestImageUpload(final ImageUploadRequest request,
			FieldListener listener) {
		ResultTask rt = new ResultTask(listener) {
			@Override
			protected Object execute() throws FrameworkException {
				return service.uploadImage(request);
			}
		};
		submit(rt);
	}
	
	public void requestImageDownload(final HeadImgDownloadRequest request ,
			FieldListener listener){
		ResultTask rt = new ResultTask(listener) {
			@Override
			protected Object execute() throws FrameworkException {
				return service.downloadImage(request);
			}
		};
		submit(rt);
	}
	public void requestSession(final HeadImgCheckRequest request ,
			FieldListener listener){
		ResultTask rt = new ResultTask(listener) {
			@Override
			protected Object execute() throws FrameworkException {
				return service.querySession(request);
			}
		};
		submit(rt);
	}
	
	/** 同 requestImageSignForCustomer */
	public void requestSign(ResponseCallback cb) {
		requestImageSignForCustomer(cb);
	}

	/**
	 * The callback is passed on where requestImageSign expects a FieldListener, so
	 * ResponseCallback is a FieldListener type.
	 */
	public void requestImageSignForCustomer(ResponseCallback cb){
		ProfileRecord profile = new ProfileRecord();
		// These ProfileRecord fields carry request values, not profile data. nickname holds the
		// URL (base URL plus a decoded table entry) and mobile holds the ECIFCust_No value. In
		// queryImageSign, address becomes UserType "0", email becomes ClientType "0" and avatarUrl
		// becomes the DataDic header "1".
		profile.setNickname(UrlConfig.getMobileCcbUrl() + StringTable.decode(StringTable.encodedTable2));// 请求地址
		profile.setMobile(CcbApplication.jsonResults().getValue("ECIFCust_No"));
		profile.setAddress("0");
		profile.setEmail("0");
		profile.setAvatarUrl("1");
		requestImageSign(profile, cb);
	}

}
