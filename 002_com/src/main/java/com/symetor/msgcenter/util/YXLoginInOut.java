package com.symetor.msgcenter.util;

import android.content.Context;

import com.symetor.android.yxpush.session.PushCallback;
import com.symetor.android.yxpush.session.PushManager;
import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.msgcenter.config.YXGlobal;

import java.util.HashMap;

/**
 * 登录绑定后向云信push注册用户，注销或解绑时注销
 */
public class YXLoginInOut {

	private static final PushCallback callback = new PushCallback() {
		@Override
		public void startSuccessMsg() {
			Logger.debug("===YX start success===");
		}

		@Override
		public void startErrorMsg(String code) {
			Logger.debug("===YX start error===" + code);
		}

		@Override
		public void registerErrorMsg(String code) {
			Logger.debug("===YX register error===" + code);
		}

		@Override
		public void deleteSuccessMsg() {
			Logger.debug("===YX delete success===");
		}

		@Override
		public void deleteErrorMsg(String code) {
			Logger.debug("===YX delete error===" + code);
		}
	};

	/**
	 * 向云信注册当前登录用户
	 * @param sgnInst 数字证书认证交易的标识
	 */
	public static void registerYX(int sgnInst) {
		try {
			HashMap<String, String> map = userMap(YXGlobal.BIND_LOGIN_TYPE);
			map.put(YXGlobal.SGN_INST, String.valueOf(sgnInst));
			PushManager.getInstance(getContext()).register(map, callback);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	/**
	 * 注销云信用户
	 */
	public static void deleteYX() {
		try {
			HashMap<String, String> map = userMap(YXGlobal.UNBIND_LOGIN_TYPE);
			PushManager.getInstance(getContext()).deleteUserInfo(map, callback);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	private static HashMap<String, String> userMap(String loginType) {
		CcbApplication app = CcbApplication.getInstance();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(YXGlobal.CERT_TYPE, app.getUserInfo("CARD_TYPE"));
		map.put(YXGlobal.CERT_ID, app.getUserInfo("CARD_ID"));
		map.put(YXGlobal.MBSH_NAME, app.getUserInfo("USERNAME"));
		map.put(YXGlobal.LOGIN_TYPE, loginType);
		map.put(YXGlobal.CLIENT_ID, YXGlobal.MOBILE_CLIENT_ID);
		map.put(YXGlobal.CHNL_NO, YXGlobal.MOBILE_CHNL_NO);
		return map;
	}

	private static Context getContext() {
		return CcbApplication.getInstance();
	}
}
