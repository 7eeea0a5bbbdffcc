/*
 * Static helpers for request headers and session parameters that work on the application object
 * from CcbApplication.jsonResults() instead of an instance field. addMustParams and buildUserAgent
 * follow the same rules as the private methods of the same name in HttpRequester, though
 * addMustParams has no switch to turn it off. saveResponseHeaders does the same job as
 * HttpRequester's header saving, but for header maps holding a list of values per name, and it
 * also records the server Date. getUserToken and getUserInfo supply the UserToken and
 * MBC-User-Info headers that HttpRequester sets.
 */
package com.symetor.btwapview.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.http.HttpRequest;
import com.symetor.mobile.security.UserTokenChecker;
import com.symetor.btwapview.prefs.PrefsStore;
import com.symetor.utils.AppHelper;
import com.symetor.utils.Base64Codec;
import com.symetor.utils.DeviceInfo;
import com.symetor.utils.DeviceInfoCollector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper methods for building request headers and parameters.
 */
public class RequestUtils {

	/**
	 * Changes and returns the given map, or a new one when it is null. Without a valid login the
	 * session keys are blanked; otherwise they are filled from the application, and a
	 * caller-supplied USERID is stored back into it.
	 */
	public static HashMap<String, String> addMustParams(HashMap<String, String> parameters, Context context) {
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		CcbApplication application = CcbApplication.jsonResults();
		UserTokenChecker checker = new UserTokenChecker(context);
		if (!checker.isLoginValid()) {
			parameters.put("SKEY", "");
			parameters.put("MBSKEY", "");
			parameters.put("USERID", "");
			parameters.put("BRANCHID", "");
		} else {
			parameters.put("SKEY", application.getSkey());
			parameters.put("MBSKEY", application.getMbsKey());
			// 此处需要检测USERID字段，有则赋值给application
			String userId = parameters.get("USERID");
			if (userId == null || "".equals(userId)) {
				parameters.put("USERID", application.getUserIdentity());
			} else {
				Logger.debug("setMustParam 保存userId userId=" + userId);
				application.setUserId(userId);
			}

			// 此处需要检测BRANCHID字段，没有则从application中取
			String isBranch = parameters.get("BRANCHID");
			if (BtwapUtils.isEmpty(isBranch)) {
				parameters.put("BRANCHID", application.getBranchId());
			} 
		}
		return parameters;
	}

	/**
	 * Only the first value of each matched header is used, and names are compared without regard
	 * to case; entries with a null key are skipped. Besides the four session values, the Date
	 * header is kept as the server date.
	 */
	public static void saveResponseHeaders(Map<String, List<String>> headers) {
		CcbApplication application = CcbApplication.jsonResults();
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			String key = entry.getKey();
			if (key == null) {
				continue;
			}
			if ("HEAD_SKEY".equalsIgnoreCase(key)) {
				application.setSkey(entry.getValue().get(0));
			} else if ("HEAD_MBSKEY".equalsIgnoreCase(key)) {
				application.setMbsKey(entry.getValue().get(0));
			} else if ("HEAD_USERID".equalsIgnoreCase(key)) {
				application.setUserId(entry.getValue().get(0));
			} else if ("HEAD_BRANCHID".equalsIgnoreCase(key)) {
				application.setBranchId(entry.getValue().get(0));
			} else if ("Date".equalsIgnoreCase(key)) {
				application.setServerDate(entry.getValue().get(0));
			}
		}
	}

	/**
	 * Produces the same string as HttpRequester's version but takes TXCODE from the HttpRequest's
	 * parameters.
	 */
	public static String buildUserAgent(Context context, HttpRequest request) {
		StringBuffer userAgent = new StringBuffer();
		
		
		
		userAgent.append("MBCCCB").append("/");
		userAgent.append("Android").append("/");
		userAgent.append("Android "+DeviceInfo.releaseVersion).append("/");		
		userAgent.append("3.51").append("/");
		PrefsStore pstemp=new PrefsStore(context,"pversion",Context.MODE_PRIVATE);
		PrefsStore pstempToNew=new PrefsStore(context,"cmw",Context.MODE_PRIVATE);
		String oldV=pstempToNew.getDecoded("HOST","pversion");
		userAgent.append(pstemp.getDecoded( oldV,"1.00"));
		userAgent.append("/");
		TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
		userAgent.append(AppHelper.isNullOrEmpty(tm.getDeviceId()) ? "00000000000000" : tm.getDeviceId());
		// 根据交易码判断是否在请求头中加上Decrypt标识
		String encryptList = CcbApplication.jsonResults().getEncryptTxCodes();
		String txCode = "";
		if(null != request.getParams()) {
			txCode = (String) request.getParams().get("TXCODE");
		}
		if(BtwapUtils.isEmpty(encryptList) 
				|| BtwapUtils.isEmpty(txCode) 
				|| !encryptList.contains(txCode)) {
			userAgent.append("/").append("brinolin").append("/");
		} else {
			userAgent.append("/").append("Decrypt").append("-UTF8");
		}
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metric);
		userAgent.append( metric.widthPixels+"*"+ metric.heightPixels).append("/");
		return userAgent.toString();
	}

	/**
	 * Reads the token from the "keychain" preferences, returning an empty string when none has
	 * been stored.
	 */
	public static String getUserToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("keychain", Context.MODE_PRIVATE);
		return sp.getString("UserToken", "");
	}

	/**
	 * Base64-encodes the collected device info string, using the platform's default charset for
	 * the bytes; any failure is logged and gives an empty string.
	 */
	public static String getUserInfo() {
		DeviceInfoCollector info = new DeviceInfoCollector();
		String infoString = info.getDeviceInfo();
		try {
			byte[] buffer = infoString.getBytes();
			return new String(Base64Codec.encode(buffer));
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return "";
	}
}
