/*
 * Parameter holder for a signing request. buildSign produces its SIGN value from the transaction
 * code, a timestamp and the device identifier.
 */
package com.solvodor.business.life.payment.message;

import android.telephony.TelephonyManager;

import com.symetor.common.safe.SafeHelper;
import com.solvodor.business.life.payment.base.BaseRequest;
import com.solvodor.framework.util.AppContext;

public class SigningRequest extends BaseRequest {
	
	@Param
	public String TXCODE;

	@Param
	public String /* 网银版本 */CCB_IBSVersion;
	@Param
	public String /* 前台接入方式 */PT_STYLE;
	@Param
	public String /* 安全包版本 */SEC_VERSION;
	@Param
	public String /* 移动平台代码 */MP_CODE;
	@Param
	public String /* 请求Servlet的名字 */SERVLET_NAME;
	@Param
	public String /* 签名串 */SIGN;
	@Param
	public String /* 应用名称 */APP_NAME;
	@Param
	public String SYS_CODE;

	public void buildSign(long time) {
		TelephonyManager tm = (TelephonyManager) AppContext.getInstance().getContext().getSystemService("phone");
		String rawDeviceId = tm.getDeviceId();
		// getDeviceId may return null, which becomes an empty string so the signed text never
		// contains "null" there.
		String deviceId = rawDeviceId == null ? "" : rawDeviceId;
		// Set TXCODE before calling, since it is part of the encrypted text; a null TXCODE would
		// appear as "null".
		SIGN = SafeHelper.encrypt(String.format("APP_NAME=%s|APP_TYPE=01|TXCODE=%s|TRAN_TIME=%s|CUSERID=|DEVICEID=%s|VERSION_NAME=%s",
				"com.brinolin.main", TXCODE, time, deviceId, "3.51"));
	}
	
}
