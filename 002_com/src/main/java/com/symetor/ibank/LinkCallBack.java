package com.symetor.ibank;

/**
 * 链接回调
 */
public interface LinkCallBack {

	//链接结果
	void linkResult(String errorCode);
}
