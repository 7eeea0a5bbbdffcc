/*
 * Click and result handler that makes an action wait for login. A click runs doLogin at once when
 * a session is live; otherwise it starts SSO login, then runs doLogin or onLoginCancelled.
 * onResult moves to the main thread and answers a BusinessException by logging in with its error
 * code and retrying doLogin. Other errors and successes go to the overridable hooks.
 */
package com.solvodor.framework.service;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

public abstract class LoginListener implements View.OnClickListener, FrameworkCallbacks.FieldListener {
	/**
	 * Bound to the main looper, so posted tasks run on the UI thread whichever thread created the
	 * listener.
	 */
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Runs the task on the main thread.
	 */
	public void post(Runnable task) {
		mainHandler.post(task);
	}
	
	@Override
	public void onResult(final Object data, final FrameworkException exception) {
		mainHandler.post(new Runnable() {
			public void run() {
				// Any visible toast is cancelled before the outcome is handled.
				ToastUtil.cancel();
				if (exception != null) {
					if (exception instanceof BusinessException) {
						BusinessException businessException = (BusinessException)exception;
						SsoController.getInstance().login(businessException.getErrorCode(), new SsoController.LoginCallback() {
							public void onComplete() {
								if (SsoController.getInstance().isLoggedIn()) {
									doLogin();
								} else {
									onLoginCancelled();
								}
							}
						});
					} else {
						onLoginFailed(exception);
					}
				} else {
					onLoginSucceeded(data);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (SsoController.getInstance().isLoggedIn()) {
			doLogin();
		} else {
			SsoController.getInstance().login("000", new SsoController.LoginCallback() {
				public void onComplete() {
					if (SsoController.getInstance().isLoggedIn()) {
						doLogin();
					} else {
						onLoginCancelled();
					}
				}
			});
		}
	}
	
	/**
	 * 处理登录后事项。
	 */
	protected void onLoginSucceeded(Object data) {
		Logger.debug("NTLoginSupportedListener", "Login success");
	}
	
	/**
	 * 处理登录后事项。
	 */
	protected void onLoginFailed(FrameworkException exception) {
		// By default shows the exception's message as a toast; subclasses may override this.
		ToastUtil.show(exception.getMessage());
	}
	
	/**
	 * 用户取消登录。
	 */
	protected void onLoginCancelled() {
		Logger.debug("NTLoginSupportedListener", "Login cancelled");
	}
	
	/**
	 * 处理登录后的处理。
	 */
	protected abstract void doLogin();
}
