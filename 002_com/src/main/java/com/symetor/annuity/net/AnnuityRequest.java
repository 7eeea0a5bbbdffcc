package com.symetor.annuity.net;

import android.content.Context;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.net.EbsBaseHandler;

/**
 * 按手机银行JSON报文（txCode）提交请求，由 AnnuitySmsHelper.sendJsonRequest 完成
 */
public class AnnuityRequest {

	public static void send(Context context, Object body, int loginType, EbsBaseHandler handler,
			boolean showDialog, String url) {
		AnnuitySmsHelper.sendJsonRequest(context, body, loginType, handler, showDialog, url);
	}
}
