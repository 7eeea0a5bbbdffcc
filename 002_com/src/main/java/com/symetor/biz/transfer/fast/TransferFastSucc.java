/*
 * Shows the result page of an urgent interbank transfer and, when the framework calls onStartConn,
 * submits the NT0512 request built from the transfer details. onCreate reads the ParceableMap
 * passed under "extra"/"data_to_send", builds the title bar, wires the done, notify and
 * account-query buttons, and sets the tip text from the "fast_bank_transfer_tips" parameter.
 * onStartConn copies the map's fields into the request body, and responseHandler reports the
 * outcome through doAfter200. The map is the state shared by these steps: the notify button
 * forwards it, and onStartConn needs it to be non-null.
 */
package com.symetor.biz.transfer.fast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.hzh.TransferHzhInform;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.myacc.MyAccountLauncher;
import com.symetor.setting.ThemeManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 加急跨行转账的成功页面
 *
 */
public class TransferFastSucc extends CcbBaseAct {

	/**
	 * Set only in onCreate; it stays null when the intent has no "extra" bundle or no
	 * "data_to_send" parcel, and onStartConn then throws a NullPointerException on its first
	 * getValue call.
	 */
	private ParceableMap transferData;// 传递过来的数据

	/**
	 * onStartConn replaces this with a new RequestInfo before filling and submitting it, so each
	 * connection starts from an empty request.
	 */
	private RequestInfo request = new RequestInfo();
	private EbsBaseHandler responseHandler = new EbsBaseHandler(){
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Only a reply whose NT0512 entry has status "00" counts as a failure; its result
			// carries the errCode that handleDefaultErr shows.
			boolean containsError = "00".equals(json.getJSONArray("response").getJSONObject(0).optString("status"));
			if (containsError) 
				handleDefaultErr(json);
			else
				Logger.info(TransferFastSucc.this.tag + "::handleMessage===cmdNT0512");
			
			// doAfter200 gets true only when no failure entry was found, so the result passed to
			// the base class matches the branch taken above.
			doAfter200(!containsError);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle data = getIntent().getBundleExtra("extra");
		if (data != null) {
			transferData = data.getParcelable("data_to_send");
			if (transferData != null)
				Logger.info("传递过来的数据");
			else
				Logger.error("未传递过来的数据1");
		} else
			Logger.error("未传递过来的数据2");
		
		setContentView(R.layout.transfer_fast_succ);
		setupTitleBar();
		
		// “完成”按钮的点击事件
		findViewById(R.id.btn_cfm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        		// Assumes parent is a CcbActGroup; a page reached from the sidebar pops its group
        		// back to the root, otherwise the whole business flow is exited. In both cases a
        		// new TransferFastInput is started afterwards, so done leads to a fresh transfer
        		// form.
        		if (((CcbActGroup) parent).isFromSidebar()) {
        			Logger.info("侧边栏进入");
        			CcbActGroup activityGroup = (CcbActGroup) TransferFastSucc.this.parent;
        			activityGroup.backToRoot();
        		}else{
        			Logger.info("非侧边栏进入");
        			CcbApplication.jsonResults().exitBusiness(false);
        		}
        		Intent intent = new Intent(mContext, TransferFastInput.class);
        		startActivity(intent);
            }
		});
        
		// “通知”按钮的点击事件
		findViewById(R.id.btn_inform).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
        		// The transfer map goes under the same "extra"/"data_to_send" keys that onCreate
        		// reads, so the notify page receives the details together with the title.
        		Intent intent = new Intent(mContext, TransferHzhInform.class);
        		intent.putExtra("title","加急跨行转账");
				Bundle data = new Bundle();
				data.putParcelable("data_to_send", transferData);
				intent.putExtra("extra", data);
				startActivity(intent);
            }
		});
		
		// “账户查询”按钮的点击事件
		findViewById(R.id.btn_query).setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	MyAccountLauncher.startMyAccountWithBackTitle((Activity)mContext, true);
	            }
			});
		
		//温馨提示
        try {
			// The parameter is expected to be JSON with a "fast_transfer_tips" object holding
			// "success_page"; a null or empty value leaves the layout's own tip, and malformed
			// JSON or a missing key throws JSONException, which is only logged.
			String jsonString = CommonParam.getParamValue("fast_bank_transfer_tips");
		
			if(jsonString != null && !"".equals(jsonString)){
				JSONObject jsonObject = new JSONObject(jsonString);
				String describle = jsonObject.getJSONObject("fast_transfer_tips").getString("success_page");
				// An empty success_page also keeps the layout's default tip text.
				if(!"".equals(describle)){
					((TextView)findViewById(R.id.tv_tip_describle)).setText(describle);
				}
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
	}
	
	/**
	 * 初始化头部条
	 */
	private void setupTitleBar() {
		((TextView)findViewById(R.id.ccb_title_text)).setText("加急跨行转账");
		
		View backBtn = findViewById(R.id.ccb_title_left_btn);
		// The default back drawable is set first so the button has a background even when the
		// theme attribute cannot be resolved.
		backBtn.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);
		
		int backBtnDrawableId = ThemeManager.getInstance().resolveAttrId(R.attr.cb_nav_title_back_btn, this);
		// resolveAttrId returns -1 when the current theme defines no back-button drawable; only a
		// resolved id overrides the default.
		if (backBtnDrawableId != -1) {
			backBtn.setBackgroundResource(backBtnDrawableId);
			Log.e("cyl", "success render left back btn in " + this);
		} 
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CcbApplication.jsonResults().goBack();
			}
		});
		
		View home = findViewById(R.id.ccb_title_right_btn);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
	            ((CcbApplication) getApplication()).mainActivity.returnToHomeIfNeeded();
            }
		});
		
	}
	
	// ---------------------请求服务器前的准备---------
	@Override
	public void onStartConn() {
		//请求服务器的数据
		this.request = new RequestInfo();
		request.handler = this.responseHandler;
		request.parserClass = CommonOperation.class.getName();
		
		// Every value comes from transferData as passed in; a key missing from the map is put into
		// the body as whatever getValue returns for it.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("txCode", "NT0512");
		map.put("accNo", transferData.getValue("accNo"));
		map.put("accType", transferData.getValue("accType"));
		map.put("accBranchCode", transferData.getValue("accBranchCode"));
		map.put("cardNum", transferData.getValue("cardNum"));
		map.put("curFlag", transferData.getValue("curFlag"));
		map.put("accCash", transferData.getValue("accCash"));
		map.put("inAccNo", transferData.getValue("inAccNo"));
		map.put("inAccName", transferData.getValue("inAccName"));
		map.put("bankCode", transferData.getValue("bankCode"));
		map.put("bankName", transferData.getValue("bankName"));
		map.put("amount", transferData.getValue("amount"));
		map.put("fee", transferData.getValue("fee"));
		map.put("valCode", transferData.getValue("valCode"));
		map.put("smsFlowNo", transferData.getValue("smsFlowNo"));
		map.put("valFlag", transferData.getValue("valFlag"));
		
		map.put("accName",  transferData.getValue("accName"));
		// The remittance note is held under "fuyan" in the map but sent to the server as
		// rmtPstcrpt.
		map.put("rmtPstcrpt", transferData.getValue("fuyan"));
		
		map.put("safeType", transferData.getValue("safeType"));
	
		request.body = map;
		
		RequestQueue.getInstance().submit(request);
	}
	
	/**
	 * 返回按钮事件
	 */
	@Override
	public boolean handleBack(String namespace, int keyCode, KeyEvent event) {
		// The back key behaves like the title bar back button, and returning true consumes the
		// event.
		CcbApplication.jsonResults().goBack();
		return true;
	}
}
