/*
 * Shows a fee-standard list and lets the user accept or decline an account-change notification
 * setting. initData reads the launching intent's extras into infoJson and accountJson. doAccept
 * then sends SJMS03 directly, or, when binding is requested, sends SJMS04, SJMS05 and then SJMS03,
 * each step started from the previous step's success callback. Each request is built in the
 * doTransfer of an AnnuityLoginListener passed to AnnuitySmsHelper.setPendingTransfer. Replies go
 * to CcbBaseHandler callbacks, which share the activity's fields.
 */
package com.symetor.customization.sxzhl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountChangePayStandardAct extends CcbBaseAct {

	private ListView accountList;
	/**
	 * Kept so payCallback can reuse the launching intent, with all its original extras, to start
	 * AccountChangeSuccessAct.
	 */
	private Intent intent;
	private JSONObject infoJson;
	private JSONObject accountJson;
	/**
	 * When true the screen is display-only: both buttons just finish, and infoJson and accountJson
	 * are never parsed and stay null.
	 */
	private boolean isJustShow;

	private boolean needWeixinBind;
	/**
	 * Holds the whole successful SJMS04 reply; queryWeixinBind reads MICRO_CUST_ID and MOBILE_NO
	 * from it.
	 */
	private JSONObject microInfoJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.annuitytab_custom_all_fee_standard);
		super.useDefaultTitle("收费标准", false, true);
		initData();
	}

	private void initData() {
		intent = getIntent();
		// Both flags default to false when the extra is absent.
		isJustShow = intent.getBooleanExtra("justShow", false);
		
		needWeixinBind = intent.getBooleanExtra("need_weixin_bind_unbind", false);
		if(!isJustShow){
			try {
				infoJson = new JSONObject(intent.getStringExtra("_jsonObjectSJMS02"));
				// _index defaults to 0, the first entry of ACCT_ARRAY; an out-of-range index makes
				// getJSONObject throw JSONException, which leaves accountJson null.
				int indexInList = intent.getIntExtra("_index", 0);
				accountJson = infoJson.getJSONArray("ACCT_ARRAY").getJSONObject(indexInList);
			} catch (JSONException e) {
				// On failure the fields keep whatever was set before the exception; later requests
				// read them inside their own try blocks.
				Logger.error(e.toString());
			}
		}
		accountList = (ListView) findViewById(R.id.account_change_pay_standard_list);
		// The adapter gets only the activity, so the listed fees do not come from infoJson.
		ServiceFeeAdapter adapter = new ServiceFeeAdapter(this);
		accountList.setAdapter(adapter);

	}

	/**
	 * Takes a View so it can serve as a click handler; outside display-only mode it also calls
	 * cancelCustomization on the shared results before closing.
	 */
	public void doNotAccept(View v) {
		if(isJustShow){
			finish();
		}
		else{
			CcbApplication.jsonResults().cancelCustomization();
			finish();
		}
	}
	
	public void doAccept(View v){
		if(isJustShow){
			finish();
		}
		else{
			
			// needWeixinBind picks the chain: SJMS04, then SJMS05, then SJMS03; otherwise only
			// SJMS03 is sent.
			if(needWeixinBind){
				requestWeixinBind();
				
			}
			else{
				
				requestChangePay();
			}
			
			
		}
	}

	private void requestChangePay(){
		
		// The parameters are read when the listener's doTransfer runs, not at this call, so they
		// reflect the fields' values at that time.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(AccountChangePayStandardAct.this) {
			@Override
			protected void doTransfer() {

					try {
						// 加组包数据
						HashMap<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("TXCODE", "SJMS03");
						// Customer identity comes from the shared CcbApplication.jsonResults();
						// all three requests send the same four fields plus CHANL_NO.
						paramsMap.put("CHANL_CUST_NO",
								CcbApplication.jsonResults().getValue("USERID"));
						paramsMap.put("CERT_ID",
								CcbApplication.jsonResults().getValue("CARD_ID"));
						paramsMap.put("CERT_TYPE",
								CcbApplication.jsonResults().getValue("CARD_TYPE"));
						paramsMap.put("CUST_NAME",
								CcbApplication.jsonResults().getValue("USERNAME"));
						paramsMap.put("CHANL_NO", "02");
						
						
						// A missing key makes getString throw JSONException, and a null
						// accountJson or infoJson gives NullPointerException; the catch below
						// takes both, so nothing is sent and only a log line is written.
						paramsMap.put("ACCT_NO", accountJson.getString("ACCT_NO"));
						paramsMap.put("SMS_TRACE_TYPE", infoJson.getString("SMS_TRACE_TYPE"));
						paramsMap.put("FEE_ACCT_NO", infoJson.getString("FEE_ACCT_NO"));
						paramsMap.put("MIN_AMOUNT", accountJson.getString("MIN_AMOUNT"));
						paramsMap.put("IN_FLAG", accountJson.getString("IN_FLAG"));
						paramsMap.put("OUT_FLAG", accountJson.getString("OUT_FLAG"));
						paramsMap.put("BALA_FLAG", accountJson.getString("BALA_FLAG"));
						paramsMap.put("REC_CHANL", accountJson.getString("REC_CHANL"));
						paramsMap.put("SMS_MOBIL_NO1", infoJson.getString("SMS_MOBIL_NO1"));
						paramsMap.put("SMS_MOBIL_NO2", infoJson.getString("SMS_MOBIL_NO2"));
						paramsMap.put("SMS_MOBIL_NO3", infoJson.getString("SMS_MOBIL_NO3"));
					
						paramsMap.put("MOB_FLAG", accountJson.getString("MOB_FLAG"));
						
						
						
						// The reply is handled by payCallback.
						AnnuitySmsHelper.sendRequest(AccountChangePayStandardAct.this,
								payCallback, paramsMap, true,
								AnnuityUrls.url);
					} catch (Exception e) {
						Logger.error(e.toString());
						Logger.error("消息服务定制　账户变动通知查询　返回数据有问题！");
					}
				}
		});
		
		
	}
	
	
	private CcbBaseHandler payCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject currentJson)
				throws JSONException {
			// getBoolean throws JSONException if SUCCESS is absent or not a boolean, which
			// handleRightJson passes on to its caller.
			if (currentJson.getBoolean("SUCCESS")) {
				
				// Reusing the intent sends its extras, such as _jsonObjectSJMS02 and _index, to
				// the success screen along with the four below.
				intent.setClass(AccountChangePayStandardAct.this,
						AccountChangeSuccessAct.class);
				intent.putExtra("title", "账户变动通知");
				intent.putExtra("content", "账户变动通知设置成功！");
				intent.putExtra("source", "accountChange");
				intent.putExtra("type", 1);
				startActivity(intent);
			
			} else {
				// Any reply with SUCCESS false goes to the base handler's default error handling,
				// and the chain stops here.
				handleDefaultErr(currentJson);
			}
		}
	};
	
	
	
	
	// 关联微信相关
	

	private void requestWeixinBind() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(AccountChangePayStandardAct.this) {

			@Override
			protected void doTransfer() {

				HashMap<String, String> paramsMap = new HashMap<String, String>();
				// SJMS04 carries only the customer identity fields, with no account data.
				paramsMap.put("TXCODE", "SJMS04");
				paramsMap.put("CHANL_CUST_NO",
						CcbApplication.jsonResults().getValue("USERID"));
				paramsMap.put("CERT_ID",
						CcbApplication.jsonResults().getValue("CARD_ID"));
				paramsMap.put("CERT_TYPE",
						CcbApplication.jsonResults().getValue("CARD_TYPE"));
				paramsMap.put("CUST_NAME",
						CcbApplication.jsonResults().getValue("USERNAME"));
				paramsMap.put("CHANL_NO", "02");

				AnnuitySmsHelper.sendRequest(AccountChangePayStandardAct.this,
						bindCallback, paramsMap, true, AnnuityUrls.url);
			
				
			}
		});
	}

	// Stores the returned micro-account info, then sends the binding request
	private CcbBaseHandler bindCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject currentJson)
				throws JSONException {
			if (currentJson.getBoolean("SUCCESS")) {
				microInfoJson = currentJson;
				// The next step starts only on success, so queryWeixinBind never runs with a null
				// microInfoJson from this path.
				queryWeixinBind();
			} else {
				handleDefaultErr(currentJson);
			}
		}
	};

	private void queryWeixinBind() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(AccountChangePayStandardAct.this) {

			@Override
			protected void doTransfer() {

				HashMap<String, String> paramsMap = new HashMap<String, String>();
				
				paramsMap.put("TXCODE", "SJMS05");
				paramsMap.put("CHANL_CUST_NO",
						CcbApplication.jsonResults().getValue("USERID"));
				paramsMap.put("CERT_ID",
						CcbApplication.jsonResults().getValue("CARD_ID"));
				paramsMap.put("CERT_TYPE",
						CcbApplication.jsonResults().getValue("CARD_TYPE"));
				paramsMap.put("CUST_NAME",
						CcbApplication.jsonResults().getValue("USERNAME"));
				paramsMap.put("CHANL_NO", "02");
	
				// These start empty, so a failed lookup below still lets the request go out, with
				// empty values in place of the missing ones.
				String micId = "";
				String mobil = "";
				String acctNo = "";
				
				try {
					micId = microInfoJson.getString("MICRO_CUST_ID");
					mobil = microInfoJson.getString("MOBILE_NO");
					// If accountJson is null, this throws a NullPointerException, which the
					// catch below also handles.
					acctNo = accountJson.getString("ACCT_NO");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				paramsMap.put("MICRO_CUST_ID", micId);
				paramsMap.put("FUNC_CODE", "0");
				paramsMap.put("ACCT_NO",
						acctNo);
				paramsMap.put("MOBILE_NO",
						mobil);
				
				
				// These three fields are always sent as empty strings.
				paramsMap.put("MICRO_NICKNAME","");
				paramsMap.put("MICRO_CITY","");
				paramsMap.put("MICRO_LANGUAGE","");
			

				AnnuitySmsHelper.sendRequest(AccountChangePayStandardAct.this,
						microInfoCallback, paramsMap, true, AnnuityUrls.url);
			}

		});
	}

	// After a successful binding, continue with the account change request
	private CcbBaseHandler microInfoCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject currentJson)
				throws JSONException {
			if (currentJson.getBoolean("SUCCESS")) {
				
				// After binding, the chain joins the path used without binding, so SJMS03 is built
				// in the same way either way.
				requestChangePay();
				
			} else {
				handleDefaultErr(currentJson);
			}
		}
	};
	

}
