package com.symetor.biz.home.remote;

/**
 * 在线客服页面使用的名字：即首页的远程调用客户端 HomeRemoteClient。
 */
public final class RemoteManager {

	private RemoteManager() {
	}

	public static HomeRemoteClient getInstance() {
		return HomeRemoteClient.getInstance();
	}
}
