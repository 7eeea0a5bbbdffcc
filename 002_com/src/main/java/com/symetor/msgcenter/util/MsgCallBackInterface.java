package com.symetor.msgcenter.util;

/**
 * 消息刷新结束的回调
 */
public interface MsgCallBackInterface {

	/**
	 * @param isFinished 是否结束
	 * @param successFlag 是否成功
	 */
	void hasFinish(boolean isFinished, boolean successFlag);
}
