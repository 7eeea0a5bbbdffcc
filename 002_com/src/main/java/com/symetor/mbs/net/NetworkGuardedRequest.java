/*
 * Overrides execute so that, when AppContext reports no network, the task's listener gets a null
 * result and a FrameworkException without the superclass running; a task without a listener then
 * gets no callback.
 */
package com.symetor.mbs.net;

import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;

/**
 * 网络不可用时直接回调网络异常提示，否则正常执行请求。
 */
public abstract class NetworkGuardedRequest extends FrameworkCallbacks {
	protected String tag = getClass().getSimpleName();

	@Override
	public void execute(ResultTask rTask) {
		if (!AppContext.isNetworkAvailable()) {
			FrameworkCallbacks.FieldListener fl = rTask.getListener();
			if (fl != null) {
				fl.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
			}
		} else {
			super.execute(rTask);
		}
	}

}
