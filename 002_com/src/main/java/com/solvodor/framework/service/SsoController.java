/*
 * Process-wide singleton tracking SSO login. login stores one callback and opens the login screen.
 * onLoginResult then clears the user session, copies the cached SKEY, MBSKEY, USERID and BRANCHID
 * into a fresh UserSession on success, and posts the callback once. requireNetBankLogin is a
 * separate blocking flow that parks the caller on loginLock until notifyLoginDone records the
 * outcome.
 */
package com.solvodor.framework.service;

import android.os.Handler;
import android.os.Looper;

import com.symetor.base.CcbApplication;
import com.symetor.common.listener.NetworkConfig;
import com.symetor.common.listener.SessionManager;
import com.symetor.common.util.CallBack;
import com.symetor.common.util.CcbUtils;
import com.solvodor.framework.UserSession;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.symetor.login.LoginLauncher;

import java.util.HashMap;
import java.util.Map;

public class SsoController {
	/** 登录状态管理操作对象。 */
	private static SsoController instance = null;
	/** 登录锁。 */
	private static final Object loginLock = new Object();
	/** 存储要执行的回调对象。 */
	private LoginCallback pendingCallback = null;
	/** 登录处理标识。 */
	private volatile boolean loggingIn = false;
	/** 登录错误。 */
	private Exception loginError = null;
	/** 登录等待处理。 */
	private boolean waitingLogin = false;
	/** 主线程处理。 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * 默认构造方法。
	 */
	private SsoController() { }
	
	/**
	 * 获取登录状态管理对象。
	 */
	public synchronized static SsoController getInstance() {
		// Created lazily; the synchronized getInstance keeps two threads from building two
		// instances.
		if (instance == null) {
			instance = new SsoController();
		}
		return instance;
	}
	
	/**
	 * 登录SSO操作。
	 */
	public synchronized void login(String channelId, LoginCallback callback) {
		pendingCallback = callback;
		loggingIn = false;
		// 登录页以请求码 65280 打开，结果经 NTActivity.onActivityResult 回到 onLoginResult。
		if (AppContext.getInstance().getActivity() != null) {
			new LoginLauncher(AppContext.getInstance().getActivity()).promptLogin(AppContext.getInstance().getActivity(), false);
		} else {
			new LoginLauncher(CcbApplication.jsonResults().currentActivity).promptLogin(CcbApplication.jsonResults().currentActivity, false);
		}
	}
	
	/**
	 * 更新登录后的用户数据。
	 */
	public synchronized void updateLoginInfo(Map<String, String> params) {
		if (params == null || params.isEmpty()) return;
		StringBuilder info = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Only keys are logged; values are masked as [***].
			info.append("\n....").append(entry.getKey()).append("[***]");
		}
		Logger.debug("SSOController", "更新登录信息[" + info.toString() + "]");
		UserSession us = AppContext.getInstance().getUserSession();
		// A missing session is created and stored, so the values below always land on a live
		// UserSession.
		if (us == null) {
			us = new UserSession();
			AppContext.getInstance().setUserSession(us);
		}
		// Only non-null values overwrite, so keys absent from params keep their earlier values.
		if (params.get("SKEY") != null) {
			us.setSkey(params.get("SKEY"));
		}
		if (params.get("MBSKEY") != null) {
			us.setMbSkey(params.get("MBSKEY"));
		}
		if (params.get("USERID") != null) {
			us.setUserId(params.get("USERID"));
		}
		if (params.get("BRANCHID") != null) {
			us.setBranchId(params.get("BRANCHID"));
		}
	}
	
	/**
	 * 客户端登录信息更新后执行本操作。
	 */
	public void updateLoginInfoFromStore() {
		updateLoginInfo(NetworkConfig.getParams());
	}
	
	/**
	 * 登录后执行。
	 */
	public synchronized void onLoginResult(Map<String, String> result) {
		// The old session is dropped first, even when the result is null or reports failure.
		AppContext.getInstance().setUserSession((UserSession)null);
		if (result != null) {
			//登录结束后执行。
			for (Map.Entry<String, String> entry : result.entrySet()) {
				Logger.debug("SSOController", String.format("  -> processLoginResult:%s[%s]", entry.getKey(), entry.getValue()));
			}
			//客户端登录会设置返回成功标识。
			if ("true".equalsIgnoreCase(result.get("isloginsucc"))) {
				loggingIn = false;
				Map<String, String> params = new HashMap<String, String>();
				// getCachedValue never returns null, so all four fields are always set, possibly
				// to "".
				params.put("SKEY", CcbClientProxy.getCachedValue("SKEY"));
				params.put("MBSKEY", CcbClientProxy.getCachedValue("MBSKEY"));
				params.put("USERID", CcbClientProxy.getCachedValue("USERID"));
				params.put("BRANCHID", CcbClientProxy.getCachedValue("BRANCHID"));
				updateLoginInfo(params);
			} else {
				loggingIn = true;
			}
			// The callback is posted to the main thread and cleared, so it runs at most once per
			// login call. A null result skips all of this and leaves the callback pending.
			if (pendingCallback != null) {
				final LoginCallback callback = pendingCallback;
				mainHandler.post(new Runnable() {

					public void run() {
						callback.onComplete();
					}
					
				});
				pendingCallback = null;
			} else {
				loggingIn = false;
			}
		}
	}
	
	/**
	 * 判断当前是否已登录状态。
	 */
	public synchronized boolean isLoggedIn() {
		// Login status comes only from the session idle-time check, not from loggingIn or the last
		// login result.
		return SessionManager.isWithinIdleTime();
	}
	
	/**
	 * 强制网银登录。
	 */
	public void requireNetBankLogin() throws FrameworkException {
		Logger.debug("SSOController", "processNetBankLogin begin...");
		if (!SessionManager.isAvailable()) {
			Logger.debug("SSOController", "--------------AnnuityLoginLisenter checkEbsKey not login-----------");
			synchronized (loginLock) {
				// Set before the request is dispatched, so a callback that finishes before this
				// thread reaches wait still clears the flag, and the loop below does not block.
				waitingLogin = true;
			}
			try {
				AppContext.getInstance().getActivity().runOnUiThread(new Runnable() {

					public void run() {
						CcbUtils.requestForEbsLogin(AppContext.getInstance().getActivity(), new CallBack() {
							public void update(String name, Object vo) {
								// vo must be an Exception or null; null counts as success.
								notifyLoginDone((Exception)vo);
							}
							
						});
					}
					
				});
			} catch (Exception e) {
				Logger.error("SSOController", "Failed to call CcbUtils.requestForEbsLogin(...)", e);
				throw new FrameworkException("系统错误，请联系99999");
			}
			synchronized (loginLock) {
				// Looping on the flag covers spurious wakeups; an interrupt restores the thread's
				// interrupt flag and ends in FrameworkException.
				while (waitingLogin) {
					try {
						loginLock.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						throw new FrameworkException("系统错误，请联系99999");
					}
				}
			}
			// The error from the callback is rethrown with its message as a FrameworkException.
			if (this.loginError != null) {
				throw new FrameworkException(this.loginError.getMessage());
			}
		}
		Logger.debug("SSOController", "processNetBankLogin end.");
	}
	
	/**
	 * 通知登录完成操作。
	 */
	private void notifyLoginDone(Exception error) {
		synchronized (loginLock) {
			// notifyAll under the lock wakes every thread waiting in requireNetBankLogin.
			waitingLogin = false;
			this.loginError = error;
			loginLock.notifyAll();
		}
	}
	
	/**
	 * 回调接口。
	 */
	public interface LoginCallback {
		/**
		 * 回调方法。
		 */
		public void onComplete();
	}
}
