package com.symetor.android.yxpush.session;

import com.symetor.android.yxpush.aidl.RemotePushInterface;

/**
 * 保存已连接的远程push服务接口
 */
public class PushCoreHelper {

	private static RemotePushInterface remoteService;

	public static void setRemoteService(RemotePushInterface service) {
		remoteService = service;
	}
}
