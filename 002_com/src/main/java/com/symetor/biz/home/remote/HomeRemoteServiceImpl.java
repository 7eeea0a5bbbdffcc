/*
 * Implements each remote call as one JSON transaction through the inherited sendRequest. Every
 * method builds a FrameworkRequest and sets its URL only when the bean supplies a non-empty one.
 * It then sets a fixed transaction code, puts one value in the DataDic header and the rest in
 * params, and sends the request. Chosen keys of the reply are copied into a response bean. The
 * parse helpers use optString, so a missing key yields an empty string rather than an exception.
 */
package com.symetor.biz.home.remote;

import com.symetor.biz.home.bean.CheckResponse;
import com.symetor.biz.home.bean.DownloadResponse;
import com.symetor.biz.home.bean.HeadImgCheckRequest;
import com.symetor.biz.home.bean.HeadImgDownloadRequest;
import com.symetor.biz.home.bean.ImageUploadRequest;
import com.symetor.biz.home.bean.ProfileRecord;
import com.symetor.biz.home.bean.UploadResponse;
import com.symetor.biz.home.bean.UserInfoResponse;
import com.symetor.shop.common.ShopUtils;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.net.request.FrameworkRequest;
import com.solvodor.framework.service.JsonServiceBase;

import org.json.JSONObject;

public class HomeRemoteServiceImpl extends JsonServiceBase implements
		HomeRemoteService {
	@Override
	public UserInfoResponse queryImageSign(ProfileRecord profile)
			throws FrameworkException {
		FrameworkRequest request = new FrameworkRequest();
		// If nickname is empty, setUrl is skipped and the request keeps its own URL.
		if (!ShopUtils.isEmpty(profile.getNickname()))
			request.setUrl(profile.getNickname());
		request.setTxCode("PP3000");
		// Fields are read as HomeRemoteClient fills them: avatarUrl goes to the header, and
		// mobile, address and email go to UserId, UserType and ClientType.
		request.addHeader("DataDic", profile.getAvatarUrl());
		request.addParam("UserId", profile.getMobile());
		request.addParam("UserType", profile.getAddress());
		request.addParam("ClientType",profile.getEmail());
		JSONObject obj = sendRequest(request);
		return parseImageSign(obj);
	}

	/**
	 * Reply keys land in setters with unrelated names: ImgMD5 via setServerMd5, TimeStamp via
	 * setPhotoId, SecStr via setHeadImgUrl and MtApUrl via setStatus. Callers must read them back
	 * through the matching getters.
	 */
	private UserInfoResponse parseImageSign(JSONObject obj) {
		UserInfoResponse response = new UserInfoResponse();
		response.setServerMd5(obj.optString("ImgMD5"));
		response.setPhotoId(obj.optString("TimeStamp"));
		response.setHeadImgUrl(obj.optString("SecStr"));
		response.setStatus(obj.optString("MtApUrl"));
		return response;
	}
	@Override
	public UploadResponse uploadImage(ImageUploadRequest upload)
			throws FrameworkException {
		FrameworkRequest request = new FrameworkRequest();
		if (!ShopUtils.isEmpty(upload.getUrl()))
			request.setUrl(upload.getUrl());
		request.setTxCode("PP3002");
		request.addHeader("DataDic", upload.getSourceType());
		// Param names differ from bean names: UserId comes from getCustNo, SecStr from getUserId,
		// UserType from getUploadMode and ClientType from getOwnerType.
		request.addParam("UserId", upload.getCustNo());	
		request.addParam("ImgBase64", upload.getImageBase64());
		request.addParam("ImgMD5", upload.getMd5());
		request.addParam("UserType", upload.getUploadMode());
		request.addParam("ClientType",upload.getOwnerType());
		request.addParam("SecStr", upload.getUserId());
		JSONObject obj = sendRequest(request);
		return parseUpload(obj);
	}
	private UploadResponse parseUpload(JSONObject obj) {
		UploadResponse response = new UploadResponse();
		// Only State is kept; an absent State gives an empty result code.
		response.setResultCode(obj.optString("State"));
		return response;
	}
	//*********download image start
	
	@Override
	public DownloadResponse downloadImage(HeadImgDownloadRequest download)
			throws FrameworkException {
		FrameworkRequest request = new FrameworkRequest();
		if (!ShopUtils.isEmpty(download.getUrl()))
			request.setUrl(download.getUrl());
		request.setTxCode("PP3003");
		request.addHeader("DataDic", download.getDataDic());
		request.addParam("UserId", download.getUserId());	
		request.addParam("UserType", download.getUserType());
		request.addParam("ClientType",download.getClientType());
		request.addParam("SecStr", download.getSecStr());
		JSONObject obj = sendRequest(request);
		return parseDownload(obj);
	}
	
	private DownloadResponse parseDownload(JSONObject obj) {
		DownloadResponse response = new DownloadResponse();		
		// Only ImgBase64 is read, and the image is stored still Base64-encoded.
		response.setImageBase64(obj.optString("ImgBase64"));
		return response;
	}
	
	//*******download image end
	@Override
	public CheckResponse querySession(HeadImgCheckRequest check)
			throws FrameworkException {
		FrameworkRequest request = new FrameworkRequest();
		if (!ShopUtils.isEmpty(check.getUrl()))
			request.setUrl(check.getUrl());
		request.setTxCode("PP3006");
		request.addHeader("DataDic", check.getDataDic());
		request.addParam("UserId", check.getUserId());	
		request.addParam("UserType", check.getUserType());
		request.addParam("ClientType",check.getClientType());
		request.addParam("SecStr", check.getSecStr());
		// Unlike the download call, this one also sends SessionKey.
		request.addParam("SessionKey", check.getSessionKey());
		JSONObject obj = sendRequest(request);
		return parseSession(obj);
	}
	private CheckResponse parseSession(JSONObject obj) {
		CheckResponse response = new CheckResponse();		
		response.setResultCode(obj.optString("State"));
		// The reply's SessionKey is stored through setMessage, next to State as the result code.
		response.setMessage(obj.optString("SessionKey"));
		return response;
	}
}
