package com.solvodor.framework;

import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;

/**
 * 后台任务：由 FrameworkCallbacks 的线程执行，完成后把结果或异常交给监听器。
 * 子类覆盖 execute、doInBackground、runTask、perform、loadResult、doWork 中的一个来完成工作，
 * 这几个名字依次相互委托，run 从 execute 开始调用。
 */
public abstract class ResultTask implements Runnable {

	private static final String TAG = "ResultTask";

	private final FrameworkCallbacks.FieldListener listener;

	public ResultTask(FrameworkCallbacks.FieldListener listener) {
		this.listener = listener;
	}

	public FrameworkCallbacks.FieldListener getListener() {
		return listener;
	}

	@Override
	public void run() {
		Object result = null;
		FrameworkException error = null;
		try {
			result = execute();
		} catch (FrameworkException e) {
			error = e;
		} catch (RuntimeException e) {
			Logger.error(TAG, "Task failed", e);
			error = new FrameworkException("系统错误，请联系客服！", e);
		}
		if (listener != null) {
			listener.onResult(result, error);
		}
	}

	protected Object execute() throws FrameworkException {
		return doInBackground();
	}

	protected Object doInBackground() throws FrameworkException {
		return runTask();
	}

	protected Object runTask() throws FrameworkException {
		return perform();
	}

	protected Object perform() throws FrameworkException {
		return loadResult();
	}

	protected Object loadResult() throws FrameworkException {
		return doWork();
	}

	protected Object doWork() throws FrameworkException {
		throw new FrameworkException(getClass().getName() + " has no task body");
	}

}
