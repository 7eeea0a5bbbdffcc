package com.symetor.mbs.i_share_core.nt.android.share.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvodor.framework.util.Logger;
import com.symetor.mbs.i_share_core.nt.android.share.ShareChannel;
import com.symetor.mbs.i_share_core.nt.android.share.api.DetailedShareException;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareError;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareException;
import com.symetor.mbs.i_share_core.nt.android.share.auth.AuthCallback;
import com.symetor.mbs.i_share_core.nt.android.share.auth.ValueHolder;
import com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController;

import java.util.Collections;
import java.util.Map;

/**
 * AbstractShareChannelAdapter(分享频道抽象类).
 */
public abstract class AbstractShareChannelAdapter implements AuthCallback, ShareChannel {

	private static final Map<String, String> EMPTY_MAP = Collections.emptyMap();

	protected String tag = "nt_share_AbstractShareChannelAdapter";

	private final Object lock = new Object();

	protected volatile ValueHolder token = null;

	private volatile Exception error = null;

	protected Activity activity = null;

	public AbstractShareChannelAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 操作执行.
	 */
	public interface ChannelTask {

		/**
		 * 执行方法
		 * @throws Exception 执行异常
		 */
		void execute() throws Exception;
	}

	@Override
	public void handleIntent(Intent intent) {
	}

	/**
	 * 重置.
	 */
	@Override
	public void reset() {
		signal();
	}

	/**
	 * 在主线程执行操作，并等待其完成.
	 * @param task 操作执行
	 */
	protected void postAndWait(final ChannelTask task) {
		// Callers must not run on the handler's thread. That thread would block in waitForSignal
		// and never run the task.
		// The lock is held from the post until the wait releases it, so the task cannot signal
		// before the caller waits.
		synchronized (this.lock) {
			ShareController.getInstance().getHandler().post(new Runnable() {

				@Override
				public void run() {
					try {
						task.execute();
					} catch (Exception ex) {
						logError(ex);
						// A task that throws releases the waiting caller here. A task that
						// succeeds must trigger signal through a callback such as onSuccess,
						// onFailure or onComplete.
						signal();
					}
				}
			});

			waitForSignal();
		}
	}

	/**
	 * 异常打印.
	 * @param ex 异常
	 */
	protected void logError(Exception ex) {
		Logger.error(tag, ex.toString(), ex);
	}

	@Override
	public boolean isInstalled() {
		return false;
	}

	@Override
	public boolean isLoggedIn() {
		return true;
	}

	/**
	 * 等待信号.
	 */
	protected void waitForSignal() {
		synchronized (this.lock) {
			try {
				// An interrupt ends the wait silently, and the caller then goes on without a
				// result.
				this.lock.wait();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 发送信号.
	 */
	protected void signal() {
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}

	/**
	 * 获取异常.
	 * @return 异常
	 */
	protected Exception getError() {
		return this.error;
	}

	/**
	 * 设置异常.
	 * @param error 异常
	 */
	protected void setError(Exception error) {
		this.error = error;
	}

	@Override
	public void onComplete() {
		// 用户取消登录
		setError(new ShareException(ShareError.USER_CANCEL));
		signal();
	}

	@Override
	public void onSuccess(Bundle values) {
		// 记录用户登录Token
		token = new ValueHolder(values);
		signal();
	}

	@Override
	public void onFailure(Throwable error) {
		// 登录失败
		if (error instanceof Exception) {
			setError((Exception) error);
		} else {
			setError(new Exception(error));
		}
		signal();
	}

	/**
	 * 构造错误码.
	 * @param errCode 错误码
	 * @return 结果
	 */
	protected String buildErrorCode(String errCode) {
		String channelName = getChannelName();
		String code = errCode == null ? "" : errCode;
		// For example, channel "SINA" with code "21" gives "400SINA21". A null code gives "400"
		// followed by the channel name alone.
		return "400" + channelName + code;
	}

	/**
	 * 错误码对应的提示信息，子类可重写.
	 * @return MAP
	 */
	protected Map<String, String> getErrorMessages() {
		return EMPTY_MAP;
	}

	/**
	 * 错误检查.
	 * @param error 异常
	 * @throws ShareException 错误码
	 */
	protected void throwIfError(ShareException error) throws ShareException {
		if (error != null) {
			String code = error.getCode();
			String displayMsg;
			if (code != null && getErrorMessages().containsKey(code)) {
				displayMsg = getErrorMessages().get(code);
			} else {
				// A code missing from getErrorMessages gets the literal display text "null".
				displayMsg = "null";
			}

			throw new DetailedShareException(buildErrorCode(code), error.getErrorMessage(), displayMsg);
		}
	}

	/**
	 * 是否可以分享.
	 * @param valueHolder User 信息
	 * @return 结果
	 */
	@Override
	public boolean canShare(ValueHolder valueHolder) {
		return true;
	}

	/**
	 * 目标人信息处理.
	 * @param content 目标人
	 * @return ValueHolder对象
	 * @throws Exception Exception
	 */
	@Override
	public ValueHolder parseTarget(String content) throws Exception {
		Bundle bundle = new Bundle();
		// The default target carries an empty access token.
		bundle.putString("access_token", "");
		return new ValueHolder(bundle);
	}

	@Override
	public boolean isAvailable(String url) {
		if (url == null || url.trim().length() == 0) {
			return false;
		}
		// The URL is trimmed before the picture check, and blank input is rejected first.
		return PictureChecker.isPictureValid(url.trim());
	}

	@Override
	public void shareText(ValueHolder token, String text) throws Exception {
	}
}
