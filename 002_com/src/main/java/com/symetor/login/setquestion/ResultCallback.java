/*
 * Callback contract that reports a result object, a failure message or a warning message.
 */
package com.symetor.login.setquestion;

public interface ResultCallback {

	public void onResult(Object result);
	
	public void onFailure(String msg);
	
	public void onWarning(String msg);
}
