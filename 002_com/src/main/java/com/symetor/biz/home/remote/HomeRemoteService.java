/*
 * Declares the four remote calls that HomeRemoteClient runs inside ResultTasks. Each takes a
 * request bean and returns a parsed response bean or throws FrameworkException;
 * HomeRemoteServiceImpl implements them.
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
import com.solvodor.framework.exception.FrameworkException;

public interface HomeRemoteService {
	UserInfoResponse queryImageSign(ProfileRecord grdlbRecord)
			throws FrameworkException;

	UploadResponse uploadImage(ImageUploadRequest upload)throws FrameworkException;
	
	DownloadResponse downloadImage(HeadImgDownloadRequest download)throws FrameworkException;
	
	CheckResponse querySession(HeadImgCheckRequest check)throws FrameworkException;
}
