package com.symetor.download;

/**
 * 下载回调，在主线程执行
 */
public abstract class DownloadCallback<T> {

	public void onLoading(long total, long current) {
	}

	public abstract void onSuccess(T result);

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
