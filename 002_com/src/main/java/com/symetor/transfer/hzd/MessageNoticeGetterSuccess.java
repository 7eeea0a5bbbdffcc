/*
 * Submits the SMS notice settings and shows the result screen for the current-to-fixed transfer.
 * onCreate reads the transfer data, phone number, content and inFlag from extras. onStartConn
 * sends them with txCode NP0007 and a fixed transType "3". On success, responseHandler only logs
 * goUrl. The back-to-transfer button and the back key both restore the side-bar state and then
 * restart TransferHzdInputAmountActivity. The confirm button only restores that state.
 */
package com.symetor.transfer.hzd;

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
import com.symetor.common.R;
import com.symetor.common.log.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 类描述：活转定期短信设置结果提示界面
 * 
 */
public class MessageNoticeGetterSuccess extends CcbBaseAct {

	private String amount;
	private String outAccNo;
	private String inAccNo;
	private String inName;
	private String inBank;
	private String curType;
	private String tel;
	private String content;
	/**
	 * Received from MessageNoticeGetter, which always sets "0".
	 */
	private String inFlag;
	
	private RequestInfo request = new RequestInfo();
	private EbsBaseHandler responseHandler = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject jo) throws JSONException {
			// Same substring test as the previous screen: any "errCode" text in the response
			// counts as an error.
			boolean hasErr = jo.toString().contains("errCode");
			if (hasErr) {
				handleDefaultErr(jo);
			} else {
				JSONArray results = jo.getJSONArray("response");
				JSONObject result = ((JSONObject)results.get(0)).getJSONObject("result");
				// On success the result is only logged; a missing goUrl throws JSONException.
				Logger.info("goUrl="+result.getString("goUrl"));
			}
			doAfter200(!hasErr);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras, every request field is null.
		Bundle b = getIntent().getExtras();
		if (b!=null) {
			amount = b.getString("amount");
			outAccNo = b.getString("outAccNo");
			inAccNo = b.getString("inAccNo");
			inName = b.getString("inName");
			inBank = b.getString("inBank");
			curType = b.getString("curType");
			tel = b.getString("tel");
			content = b.getString("content");
			inFlag = b.getString("inFlag");
		}
		setContentView(R.layout.transfer_hzh_inform_succ);
		mContext = this;
		super.useDefaultTitle("活期转定期", false, true);
		
		//回到转账页
		findViewById(R.id.hzd_notice_back_to_transfer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// parent is cast to CcbActGroup. If it reports a side-bar entry, onSideBarEntry is
				// called; otherwise the application-wide side-bar flag is cleared.
				if(((CcbActGroup)parent).isSideBarEntry()){
					Logger.info("侧边栏进入");
					((CcbActGroup)parent).onSideBarEntry();
				}else{
					Logger.info("非侧边栏进入");
					CcbApplication.jsonResults().setSideBarEntry(false);
				}
				
				Class cls;
				try {
					// The class is looked up by its own name; on failure the exception is only
					// logged and no screen is started.
					cls = Class.forName(TransferHzdInputAmountActivity.class.getName());
					Intent intent = new Intent(mContext, cls);
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					Logger.error("激活后跳转，未找到类:"+TransferHzdInputAmountActivity.class.getName());
				}
			}
		});
		

		// 返回首页
		findViewById(R.id.btn_cfm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm button repeats only the side-bar handling and starts no activity
				// itself.
				if(((CcbActGroup)parent).isSideBarEntry()){
					Logger.info("侧边栏进入");
					((CcbActGroup)parent).onSideBarEntry();
				}else{
					Logger.info("非侧边栏进入");
					CcbApplication.jsonResults().setSideBarEntry(false);
				}
			}
		});
	}

	@Override
	public boolean handleBack(String keyCode, int duration, KeyEvent event) {
		
		// Same side-bar handling and navigation as the back-to-transfer button.
		if(((CcbActGroup)parent).isSideBarEntry()){
			Logger.info("侧边栏进入");
			((CcbActGroup)parent).onSideBarEntry();
		}else{
			Logger.info("非侧边栏进入");
			CcbApplication.jsonResults().setSideBarEntry(false);
		}
		
		Class cls;
		try {
			cls = Class.forName(TransferHzdInputAmountActivity.class.getName());
			Intent intent = new Intent(mContext, cls);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			Logger.error("激活后跳转，未找到类:"+TransferHzdInputAmountActivity.class.getName());
		}
		// Returns true so the back key counts as handled even when the class lookup fails.
		return true;
	}

	@Override
	public void onStartConn() {
		request.handler = responseHandler;
		request.parserClass = CommonOperation.class.getName();

		HashMap bodyId03 = new HashMap<String, String>();
		bodyId03.put("txCode", "NP0007");//接口号码
		bodyId03.put("tel", tel);
		bodyId03.put("content", content);
		bodyId03.put("inFlag", inFlag);//是否发送短信通知  否—0
		bodyId03.put("amount", amount);//交易金额
		bodyId03.put("outAccNo", outAccNo);
		bodyId03.put("inAccNo", inAccNo);
		bodyId03.put("inName", inName);
		bodyId03.put("inBank", inBank);
		// transType is always "3" for this screen.
		bodyId03.put("transType", "3");//转账服务类型 
		bodyId03.put("curType", curType);
		request.body = bodyId03;

		RequestQueue.getInstance().submit((Object) request);
	}



}
