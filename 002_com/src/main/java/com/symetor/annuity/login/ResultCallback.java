/*
 * Declares one method that hands a caller a result as a plain Object.
 */
package com.symetor.annuity.login;

/**
 * 此接口定义结果回调方法。
 */ 

public interface ResultCallback {
	
	public void onResult(Object result);
	
}
