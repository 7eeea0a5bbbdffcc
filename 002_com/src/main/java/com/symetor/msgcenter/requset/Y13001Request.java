/*
 * Sends a Y13001 request synchronously through YxHttp, with a fixed USERID and the caller's card
 * number, member id, channel, switch state and function code. It logs the raw response and returns
 * it unparsed.
 */
package com.symetor.msgcenter.requset;

import android.content.Context;

import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.http.YxHttp;
import com.symetor.android.yxpush.session.XmlParser;

import java.util.HashMap;
import java.util.Map;

public class Y13001Request {
	private Context context;

	public Y13001Request(Context context) {
		this.context = context;
		new XmlParser(this.context);
	}

	public String requestY13001(String crdtNo, String certId, String chnlNo, String swtcSt, String funcCode) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("CCB_IBSVersion", "V6");
		params.put("PT_STYLE", "5");
		params.put("PT_LANGUAGE", "CN");
		params.put("resType", "xml");
		params.put("TXCODE", "Y13001");
		params.put("USERID", "999999");
		params.put("CRDT_NO", crdtNo);
		// The certId argument is what goes out as MBSH_ID.
		params.put("MBSH_ID", certId);
		params.put("CHNL_NO", chnlNo);
		params.put("SWTC_ST", swtcSt);
		params.put("FUNC_CODE", funcCode);
		
		String result = YxHttp.send(context, params);
		Logger.debug("Y13001result:"+ result);
		return result;
	}
}
