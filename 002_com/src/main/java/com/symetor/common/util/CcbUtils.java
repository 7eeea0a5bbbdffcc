package com.symetor.common.util;

import android.app.Activity;
import android.content.Context;

import com.symetor.common.listener.ResponseListener;
import com.symetor.common.listener.SessionManager;

import org.json.JSONObject;

/**
 * 网银会话相关的工具方法
 */
public class CcbUtils {

	/**
	 * 发起网银登录；完成后回调 update("ebsLogin", null)，失败时 vo 为异常
	 */
	public static void requestForEbsLogin(Activity activity, final CallBack callBack) {
		SessionManager.requestForEbsLogin(activity, new ResponseListener() {
			@Override
			public void onSuccess(JSONObject data) {
				callBack.update("ebsLogin", null);
			}

			@Override
			public void onError(Context context, Exception ex) {
				callBack.update("ebsLogin", ex);
			}
		});
	}
}
