/*
 * Accumulates key=value pairs in a private buffer until a build method runs. The build step
 * prepends fixed prefix parameters and cached session values, encrypts the whole string with
 * SafeHelper into ccbParam, then empties the buffer. Parameters must therefore be added before
 * building, and afterwards the instance can collect a fresh set. The extra put, build and sign
 * names all delegate to these paths.
 */
package com.solvodor.business.life.payment.message;

import com.symetor.common.safe.SafeHelper;
import com.solvodor.business.life.payment.base.BaseRequest;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Collects request parameters and encrypts them into {@link #ccbParam}.
 */
public class CcbRequest extends BaseRequest {

	public static final String	APP_NAME		= "com.brinolin.main";
	/**
	 * Computed once, when the class is initialized, from SafeHelper.getSafeToken.
	 */
	public static final String	SEC_VERSION	= SafeHelper.getSafeToken();
	public static final String	MP_CODE		= "01";
	public static final String	SYS_CODE		= "0760";

	public String								ccbParam;

	/** 网银会话参数，由调用方填写 */
	public String								USERID;
	public String								BRANCHID;
	public String								SKEY;
	public String								V_TXCODE;
	public String								SIGNDATA;
	private StringBuilder				params		= new StringBuilder();

	public CcbRequest addParam(String key, String value) {
		return addParam(key, value, null);
	}

	/**
	 * Same as addParam(key, value).
	 */
	public CcbRequest put(String key, String value) {
		return addParam(key, value, null);
	}

	/**
	 * Same as addParam(key, value).
	 */
	public CcbRequest putParam(String key, String value) {
		return addParam(key, value, null);
	}

	/**
	 * Same as addParam(key, value, encoding).
	 */
	public CcbRequest putParamEncoded(String key, String value, String encoding) {
		return addParam(key, value, encoding);
	}

	public CcbRequest addParam(String key, String value, String encoding) {
		// Null or blank keys are ignored entirely. Keys are trimmed and a null value becomes
		// empty, so addParam(" AMT ", null) appends "&AMT=".
		if (key != null && key.trim().length() != 0) {
			params.append("&").append(key.trim()).append("=");
			if (value == null) {
				value = "";
			}
			if (encoding != null && encoding.trim().length() > 0) {
				try {
					// The value is URL-encoded only when a non-blank encoding is given. An unknown
					// charset is logged and the raw value is appended instead.
					value = URLEncoder.encode(value, encoding.trim());
				} catch (UnsupportedEncodingException ex) {
					Logger.warn(tag, String.format("Failed to encode %s to %s", value, encoding));
				}
			}
			params.append(value);
		}
		return this;
	}

	public CcbRequest buildWithUserAndBranch() {
		String userId = "&USERID=" + CcbClientProxy.getCachedValue("USERID");
		String branchId = "&BRANCHID=" + CcbClientProxy.getCachedValue("BRANCHID");
		// The prefix is inserted ahead of the added pairs, so the plain text reads
		// "CCB_IBSVersion=V5&PT_STYLE=3&PT_LANGUAGE=CN&USERID=…&BRANCHID=…" followed by each
		// "&key=value".
		params.insert(0, "CCB_IBSVersion=V5&PT_STYLE=3&PT_LANGUAGE=CN" + userId + branchId);
		Logger.debug("parameters", "length=" + params.length());
		ccbParam = SafeHelper.encrypt(params.toString());
		// Emptying the buffer lets the request be built again without stacking the earlier pairs
		// or prefix.
		params.replace(0, params.length(), "");
		return this;
	}

	/**
	 * Same steps as buildWithUserAndBranch, but without the branch parameter.
	 */
	public CcbRequest buildWithUser() {
		String userId = "&USERID=" + CcbClientProxy.getCachedValue("USERID");
		params.insert(0, "CCB_IBSVersion=V5&PT_STYLE=3&PT_LANGUAGE=CN" + userId);
		Logger.debug("parameters", "length=" + params.length());
		ccbParam = SafeHelper.encrypt(params.toString());
		params.replace(0, params.length(), "");
		return this;
	}

	/**
	 * Same as buildWithUserAndBranch().
	 */
	public CcbRequest build() {
		return buildWithUserAndBranch();
	}

	/**
	 * Same as buildWithUserAndBranch().
	 */
	public CcbRequest buildParams() {
		return buildWithUserAndBranch();
	}

	/**
	 * Same as buildWithUserAndBranch().
	 */
	public CcbRequest buildMessage() {
		return buildWithUserAndBranch();
	}

	/**
	 * Same as buildWithUserAndBranch().
	 */
	public CcbRequest sign() {
		return buildWithUserAndBranch();
	}

}
