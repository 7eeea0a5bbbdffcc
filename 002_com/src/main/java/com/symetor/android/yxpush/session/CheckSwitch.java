package com.symetor.android.yxpush.session;

/**
 * 消息开关查询
 */
public class CheckSwitch {

	/**
	 * 开关查询(Y13001)的结果回调, result为服务器原始应答
	 */
	public interface CheckSwitchCallback {
		void onResult(String result);
	}
}
