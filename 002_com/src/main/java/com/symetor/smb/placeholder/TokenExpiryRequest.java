package com.symetor.smb.placeholder;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.EbsBaseHandler;

import java.util.HashMap;

/**
 * 声纹令牌有效期检查：声纹操作前确认本设备的声纹令牌仍有效
 */
public class TokenExpiryRequest {
	public static final String TX_CHECK = "SMB003";

	public static void checkTokenExpiry(Context context, EbsBaseHandler handler) {
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", TX_CHECK);
		body.put("USERID", CcbApplication.jsonResults().getLoginUserId());
		VoiceprintRequest.send(context, handler, body);
	}
}
