package com.symetor.dataCollection.client;

import android.os.Handler;
import android.os.Looper;

/**
 * 请求结果回调，在主线程调用
 */
public abstract class BaseBtDataHandler extends Handler {

	public BaseBtDataHandler() {
		super(Looper.getMainLooper());
	}

	public abstract void success(Object response);

	public abstract void error(String errorResponse);
}
