package com.symetor.smb.placeholder;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;

import java.util.HashMap;

/**
 * 声纹更新交易：取录制文本（返回声纹编号 Tokn_Ctfn_ID 与 “序号:文本” 列表 Rmrk_2_Rcrd_Cntnt），
 * 逐条上送录音（返回已受理的序号 Rmrk_3_Rcrd_Cntnt）。本工程未给出这两笔的交易码，
 * 用挡板的 NVP001/NVP002（与指纹状态 NFP001 同一命名），请求体同声纹参数交易（UserId）。
 */
public class VoiceprintRequest {
	public static final String TX_QUERY = "NVP001";
	public static final String TX_SUBMIT = "NVP002";

	public static void queryVoiceprint(Context context, EbsBaseHandler handler) {
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", TX_QUERY);
		body.put("UserId", CcbApplication.jsonResults().getLoginUserId());
		send(context, handler, body);
	}

	/**
	 * @param index 文本序号，从 1 开始
	 * @param voiceData Base64 编码的录音
	 * @param length 录音原始字节数
	 */
	public static void submitVoiceprint(Context context, String voiceprintId, String text, int index,
			String voiceData, int length, EbsBaseHandler handler) {
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", TX_SUBMIT);
		body.put("UserId", CcbApplication.jsonResults().getLoginUserId());
		body.put("Tokn_Ctfn_ID", voiceprintId);
		body.put("Rcrd_Cntnt", text);
		body.put("Rcrd_Seq", String.valueOf(index));
		body.put("Voice_Data", voiceData);
		body.put("Voice_Len", String.valueOf(length));
		send(context, handler, body);
	}

	static void send(Context context, EbsBaseHandler handler, HashMap<String, String> body) {
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.handler = handler;
		requestInfo.parserClass = CommonOperation.class.getName();
		if (context != null) {
			requestInfo.context = context;
		}
		requestInfo.body = body;
		RequestQueue.getInstance().submit((Object) requestInfo);
	}
}
