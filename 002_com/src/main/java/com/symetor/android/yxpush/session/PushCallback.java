package com.symetor.android.yxpush.session;

/**
 * push服务启动、注册、注销的结果回调; 错误码: 001 无会话, 003 参数或请求失败
 */
public interface PushCallback {

	void startSuccessMsg();

	void startErrorMsg(String code);

	void registerErrorMsg(String code);

	void deleteSuccessMsg();

	void deleteErrorMsg(String code);
}
