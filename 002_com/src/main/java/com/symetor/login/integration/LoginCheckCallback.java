package com.symetor.login.integration;

/**
 * 登录整合流程结束的回调
 */
public interface LoginCheckCallback {

	void onResult(boolean loginSuccess);
}
