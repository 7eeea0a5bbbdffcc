/*
 * Sends a Y11000 receipt for a batch of downloaded messages and, when the server confirms, marks
 * those messages as replied in the local database. run() chains the synchronous request into
 * onPostExecute, so the whole exchange happens on whatever thread runs it. The list given to the
 * constructor feeds both the request and the database update.
 */
package com.symetor.msgcenter.requset;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.android.yxpush.b.DownloadMsgBean;
import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.android.yxpush.config.AppConfig2;
import com.symetor.android.yxpush.http.YxHttp;
import com.symetor.android.yxpush.session.XmlParser;
import com.symetor.common.log.Logger;
import com.symetor.msgcenter.msgdb.YXDBUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息回执
 */
public class MsgReplyY11000 implements Runnable{
	private Context context;

	private List<DownloadMsgBean> mList;

	public MsgReplyY11000(Context context, List<DownloadMsgBean> list) {
		this.context = context;
		this.mList = list;
	}

	/***
	 * 同步发送
	 */
	public String requestY11000ByOne() {
		// Stays null for a null or empty list, so no request is sent and onPostExecute skips the
		// update.
		String result = null;
		if (null != mList && mList.size() != 0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("CCB_IBSVersion", "V6");
			params.put("PT_STYLE", "5");
			params.put("PT_LANGUAGE", "CN");
			params.put("resType", "xml");
			params.put("TXCODE", "Y11000");
			int mListSize = 0;
			if (null != mList)
				mListSize = mList.size();
			params.put("ENCRYPT", SessionStore.getInstance(context).getEncrypt());
			params.put("TIMESTAMP", "");
			params.put("RQS_RCRD_NUM", "" + mListSize); // 记录条数
			params.put("MAC", "");
			params.put("USERID", "999999");
			params.put("CLNTEND_ID", AppConfig2.version);
			// Each message becomes a nested map under the key LoopN. For two messages RQS_RCRD_NUM
			// is "2", with entries Loop0 and Loop1, each carrying its MSG_SEQ and RET_CD "0".
			for (int i = 0; i < mList.size(); i++) {
				Map<String, String> detail = new HashMap<String, String>();
				detail.put("MSG_SEQ", mList.get(i).getSeq());
				detail.put("RET_CD", "0"); // 接收方返回码
				params.put("Loop" + i, detail);
			}

			result = YxHttp.send(context, params);
		}
		return result;
	}
	
	@Override
	public void run() {
		onPostExecute(requestY11000ByOne());
	}

	public void onPostExecute(String result) {
		Logger.debug("====Y11000===" + result);
		if (!TextUtils.isEmpty(result)) {
			handlerY11000(result, mList);
		}
	}

	/**
	 * 处理 Y11000 回执 利用 SEQ 消息序列号更新数据库消息表的状态
	 */
	private void handlerY11000(String result, List<DownloadMsgBean> mList) {
		if (!TextUtils.isEmpty(result) && null != mList && mList.size() != 0) {

			XmlParser parser = new XmlParser(context);

			String code = parser.getFirstTagText(result, "RETURN_CODE");
			String msg = parser.getFirstTagText(result, "RETURN_MSG");
			// Success needs both RETURN_CODE and RETURN_MSG to be absent and SUCCESS to equal
			// "true" ignoring case; only then is each sequence's reply flag set to "1" under the
			// stored member id.
			if (TextUtils.isEmpty(code) && TextUtils.isEmpty(msg)) {
				String success = parser.getFirstTagText(result, "SUCCESS");
				if ("true".equalsIgnoreCase(success)) {
					for (int i = 0; i < mList.size(); i++) {
						YXDBUtil.getInstance(context).updateMsgReply(
								SessionStore.getInstance(context).getMbshid(),
								mList.get(i).getSeq(), "1");
					}
				}
			}
		}
	}
}
