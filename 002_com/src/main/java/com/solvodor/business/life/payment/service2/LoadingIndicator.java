package com.solvodor.business.life.payment.service2;

import android.os.Handler;
import android.os.Looper;

import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

/**
 * 后台任务的结果监听：执行出错时在主线程调用 showExceptionIfError
 */
public class LoadingIndicator implements FrameworkCallbacks.FieldListener {

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 执行出错时在主线程调用
	 */
	public void showExceptionIfError(FrameworkException e) {
	}

	@Override
	public void onResult(Object result, final FrameworkException e) {
		if (e != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showExceptionIfError(e);
				}
			});
		}
	}
}
