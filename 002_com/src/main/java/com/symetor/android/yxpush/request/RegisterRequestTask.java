package com.symetor.android.yxpush.request;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.http.YxHttp;
import com.symetor.android.yxpush.b.SessionStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 向推送服务器注册(加密数据为证件与姓名)或注销(加密数据为MBSH_ID)用户。
 * 结果发给handler: 注册成功保存mbshid后100, 失败103; 注销成功200, 失败201(obj为错误码)
 */
public class RegisterRequestTask implements Runnable {

	private final Context context;

	private Handler handler;

	private Dialog dialog;

	private final Map<String, Object> params = new HashMap<String, Object>();

	public RegisterRequestTask(Context context) {
		this.context = context;
		params.put("TXCODE", "YXREGS");
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public void setEncryptData(String data) {
		params.put("ENCRYPT", data);
	}

	public void setExtraData(String data) {
		params.put("EXTRA", data);
	}

	public void setLoginType(String loginType) {
		params.put("LOGIN_TYPE", loginType);
	}

	public void setClientId(String clientId) {
		params.put("CLIENT_ID", clientId);
	}

	public void setChannelNo(String channelNo) {
		params.put("CHNL_NO", channelNo);
	}

	public void setTradeCode(String tradeCode) {
		params.put("tradeCode", tradeCode);
	}

	public void setTradeType(String tradeType) {
		params.put("tradeType", tradeType);
	}

	public void setPackageName(String packageName) {
		params.put("PACKAGE_NAME", packageName);
	}

	public void setSecVersion(String secVersion) {
		params.put("SEC_VERSION", secVersion);
	}

	public void setSignInst(String signInst) {
		params.put("SGN_INST", signInst);
	}

	@Override
	public void run() {
		// 注册时带EXTRA, 注销时不带
		boolean register = params.containsKey("EXTRA");
		String body = YxHttp.send(context, params);
		try {
			JSONObject json = new JSONObject(body);
			String result = json.optString("RESULT", "003");
			if (!"00".equals(result)) {
				handler.obtainMessage(register ? 103 : 201, result).sendToTarget();
			} else if (register) {
				SessionStore.getInstance(context).setMbshid(json.getString("MBSH_ID"));
				SessionStore.getInstance(context).setLoginType((String) params.get("LOGIN_TYPE"));
				handler.sendEmptyMessage(100);
			} else {
				handler.sendEmptyMessage(200);
			}
		} catch (Exception e) {
			Logger.error("RegisterRequestTask " + e.toString());
			handler.obtainMessage(register ? 103 : 201, "003").sendToTarget();
		} finally {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
