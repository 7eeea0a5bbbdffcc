/*
 * Shows the result screen after a transfer's SMS notice and can send that notice request. onCreate
 * reads a ParceableMap from the intent's "extra" bundle and a title string, then wires the back
 * and confirm buttons. onStartConn copies fields from that map into a request body and submits it
 * to RequestQueue, with responseCallback handling the reply. The map is shared state between these
 * methods, and onStartConn needs it to be non-null.
 */
package com.symetor.biz.transfer.hzh;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.fast.TransferFastInput;
import com.symetor.common.R;
import com.symetor.common.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账短信通知成功页面
 */
public class TransferHzhInformSucc extends CcbBaseAct {
	/**
	 * One request object is kept for the activity, and onStartConn sets its handler, parser and
	 * body before each submit.
	 */
	private RequestInfo request = new RequestInfo();
	private EbsBaseHandler responseCallback = new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Any occurrence of the text "errCode" anywhere in the JSON, as a key or inside a
			// value, is treated as an error reply.
			boolean isErr = json.toString().contains("errCode");
			if (isErr) {
				handleDefaultErr(json);
			}else{
				// 处理正确信息
				Logger.info("goUrl="+((JSONObject)json.getJSONArray("response").get(0)).getJSONObject("result").getString("goUrl"));
			}
			// doAfter200 gets true only when no "errCode" text was found.
			doAfter200(!isErr);
		}

	};
	/**
	 * Stays null when the extra bundle or its "data_to_send" entry is missing, because onCreate
	 * only logs that case.
	 */
	private ParceableMap dataToSend;

	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_hzh_inform_succ);

		Bundle extra = getIntent().getBundleExtra("extra");// 获取关联的extra
		if (extra != null) {
			dataToSend = extra.getParcelable("data_to_send");
			if(dataToSend!=null){
				Logger.info("传递过来的数据" + dataToSend.toString());
			}else{
				Logger.error("未传递过来的数据1");
			}
		} else{
			Logger.error("未传递过来的数据2");
		}
		// The title also chooses which input screen the back button reopens.
		title = getIntent().getStringExtra("title");
		if (null == title) {
			title = "未传递标题";
		}
		super.useDefaultTitle(title, false, true);
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The parent is cast to CcbActGroup to tell whether the flow was entered from the
				// side bar.
				if (((CcbActGroup)TransferHzhInformSucc.this.parent).isFromSideBar()) {
					Logger.info("侧边栏进入");
					((CcbActGroup)TransferHzhInformSucc.this.parent).returnToSideBar();
				}else{
					Logger.info("非侧边栏进入");
					CcbApplication.getInstance().finishBusiness(false);
				}
				
				/*
				 * 跳转至该交易的输入页
				 */
				if("活期转活期".equals(title)){					
					// Only these two exact title values open an input screen, and any other title
					// just ends the flow.
					Intent intent = new Intent(TransferHzhInformSucc.this,TransferHzhInput.class);					
					startActivity(intent);
				}else if ("加急跨行转账".equals(title)) {
					Intent intent = new Intent(TransferHzhInformSucc.this,TransferFastInput.class);					
					startActivity(intent);
				}
			}
		});
		super.findViewById(R.id.btn_cfm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CcbApplication.getInstance().finishBusiness(false);
			}
		});

	}

	@Override
	public boolean handleBack(String method, int code, KeyEvent event) {
		CcbApplication.getInstance().handleBackKey();
		return true;
	}

	@Override
	public void onStartConn() {
		request.handler = responseCallback;
		request.parserClass = CommonOperation.class.getName();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("txCode", "NP0007");
		map.put("tel", dataToSend.getValue("tel"));
		map.put("content", dataToSend.getValue("content"));
		map.put("inFlag", dataToSend.getValue("inFlag"));
		map.put("amount", dataToSend.getValue("amount"));
		map.put("inAccNo", dataToSend.getValue("inAccNo"));
		map.put("inName", dataToSend.getValue("inName"));
		map.put("inBank", dataToSend.getValue("inBank"));
		// A transType of "7" is rewritten to "A" inside dataToSend itself, so later reads of the
		// map also see "A".
		if("7".equals(dataToSend.getValue("transType"))){
			dataToSend.putValue("transType", "A");
		}
		map.put("transType", dataToSend.getValue("transType"));
		map.put("outAccNo", dataToSend.getValue("outAccNo"));
		map.put("curType", dataToSend.getValue("curType"));
		
		request.body = map;
		// The reply is parsed by CommonOperation and delivered to responseCallback.
		RequestQueue.getInstance().submit(request);
	}

}
