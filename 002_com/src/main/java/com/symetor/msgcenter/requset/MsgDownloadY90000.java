/*
 * Builds Y90000 download requests as flat parameter maps and sends them synchronously through
 * YxHttp. DWLD_TP selects the mode: "0" in requestY90000 and "1" in requestY90000ByMsgSeq.
 */
package com.symetor.msgcenter.requset;

import android.content.Context;

import com.symetor.android.yxpush.config.AppConfig2;
import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.http.YxHttp;
import com.symetor.android.yxpush.session.PushStub;

import java.util.HashMap;
import java.util.Map;

public class MsgDownloadY90000 {
	private Context context;

	public MsgDownloadY90000(Context context) {
		this.context = context;
	}

	/**
	 * The member id goes into both MBSH_ID and USERID, and sess goes into ENCRYPT. The start and
	 * the raw result are reported through PushStub.onEvent, and the response text is returned
	 * unparsed, so callers must parse it.
	 */
	public String requestY90000(String sid, String sess) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("CCB_IBSVersion", "V6");
		params.put("PT_STYLE", "5");
		params.put("PT_LANGUAGE", "CN");
		params.put("resType", "xml");
		params.put("TXCODE", "Y90000");
		params.put("DWLD_TP", "0");
		params.put("MBSH_ID", sid);
		params.put("ENCRYPT", sess);
		params.put("TIMESTAMP", "");
		params.put("MAC", "");
		params.put("USERID", sid);
		params.put("CLNTEND_ID", AppConfig2.version);
		
		PushStub.onEvent(context, "=Y90000 start=", 0);
		String result = YxHttp.send(context, params);
		PushStub.onEvent(context, "=Y90000 result= " + result, 0);
		return result;
	}

	/**
	 * Uses a fixed USERID and the given encrypt value; the response is only logged and nothing is
	 * returned to the caller.
	 */
	public void requestY90000ByMsgSeq(String encrypt) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("CCB_IBSVersion", "V6");
		params.put("PT_STYLE", "5");
		params.put("PT_LANGUAGE", "CN");
		params.put("resType", "xml");
		params.put("TXCODE", "Y90000");
		params.put("DWLD_TP", "1");

		// 单条拉取消息序列号
		params.put("MSG_SEQ", "");

		params.put("ENCRYPT", encrypt);
		params.put("TIMESTAMP", "");
		params.put("MAC", "");
		params.put("USERID", "999999");
		params.put("CLNTEND_ID", AppConfig2.version);

		String result = YxHttp.send(context, params);

		Logger.debug("requestY90000ByMsgSeq:  " + result);
	}

}
