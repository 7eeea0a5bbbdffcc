package com.solvodor.business.life.payment.service2;

import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

/**
 * 在请求管理器的线程上执行 handle，出错时交给 LoadingIndicator
 */
public abstract class DefaultCallback extends ResultTask {

	public DefaultCallback(LoadingIndicator indicator) {
		super(indicator);
	}

	/**
	 * 在后台线程执行
	 */
	protected abstract void handle(CallbackArg arg) throws Exception;

	@Override
	protected Object execute() throws FrameworkException {
		try {
			handle(new CallbackArg());
		} catch (FrameworkException e) {
			throw e;
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage(), e);
		}
		return null;
	}
}
