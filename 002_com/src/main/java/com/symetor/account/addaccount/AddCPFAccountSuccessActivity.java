/*
 * Shows the result screen after adding a provident-fund account and then refreshes the user's
 * account list. onStartConn sends an NA0016 add request built from the intent extras, and its
 * handler only reports errors. Pressing OK stores the two ids on the application and sends an
 * NP0001 list query. That query's handler replaces the application's account list, broadcasts
 * com.symetor.backData and closes the screen. The back key and the title's left button clear the
 * account-changed flag and open AddAccountMainActivity, while the right button goes home.
 */
package com.symetor.account.addaccount;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.R;
import com.symetor.setting.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增账户成功(公积金)
 */
public class AddCPFAccountSuccessActivity extends CcbBaseAct {
	/** 账号 **/
	private String id1, id2, accNo;
	private String branchId;
	private String accAlias;
	private RequestInfo addRequest = new RequestInfo();
	/**
	 * Handles the add reply. Any "errCode" substring anywhere in the serialized JSON, as key or
	 * value, counts as an error. doAfter200 runs in both cases, receiving false on error and true
	 * otherwise.
	 */
	private EbsBaseHandler addCallback = new EbsBaseHandler(addRequest) {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean hasError = json.toString().contains("errCode");
			if (hasError) {
				handleDefaultErr(json);
			}
            doAfter200(!hasError);
		}
	};
	/*用户账户管理查询账户列表请求*/
	private RequestInfo listRequest = new RequestInfo();
	/**
	 * Handles the list reply. It reads response[0].result and copies each accList entry, in order,
	 * into a new list that replaces the application's account list.
	 */
	private EbsBaseHandler listCallback = new EbsBaseHandler(listRequest) {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			//查询账户列表成功
			boolean containError = json.toString().contains("errCode");
			if(containError){
				handleDefaultErr(json);
			}else{

				List<JSONObject> results = new ArrayList<JSONObject>();
				JSONObject response = (JSONObject) json.getJSONArray("response").get(0);
				JSONObject result = response.getJSONObject("result");
				// When result has no accList, nothing is stored, no broadcast is sent and the
				// screen stays open.
				if (result.has("accList")) {
					JSONArray jsonArray = result.getJSONArray("accList");
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject account = (JSONObject) jsonArray.get(i);
						results.add(account);
					}
					((CcbApplication) getApplicationContext()).setAccountList(results);
					// The "newly" extra of "1" tells receivers of "com.symetor.backData" that the list
					// changed after an add.
					Intent intent = new Intent("com.symetor.backData");
					intent.putExtra("newly", "1");
					mContext.sendBroadcast(intent);
					finish(null);
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without extras, every field stays null, including accAlias, because the empty-string
		// default is applied only inside this block.
		if (bundle != null) {
			accNo = bundle.getString("accNo");
			branchId = bundle.getString("branchId");
			accAlias = bundle.getString("accAlias");
			// A missing alias becomes "" so that the add request carries an empty value rather
			// than null.
			if (accAlias == null) {
				accAlias = "";
			}
			id1 = bundle.getString("id1");
			id2 = bundle.getString("id2");
		}
		setContentView(R.layout.successtemplist);
		mContext = this;
		((TextView)findViewById(R.id.tvReuslt)).setText("新增公积金账户成功！");
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> ids = new ArrayList<String>();
				// The ids are stored only when both are present. The list query is sent either
				// way.
				if (id1 != null && id2 != null) {
					ids.add(id1);
					ids.add(id2);
					((CcbApplication) getApplicationContext()).setAccountIds(ids);
				}
				ids.clear();
				requestAccountList();
			}
		});
		setupTitleBar();
	}

	private void setupTitleBar() {
		((TextView) findViewById(R.id.ccb_title_text)).setText("新增公积金账户");
		View leftButton = findViewById(R.id.ccb_title_left_btn);
		leftButton.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);
		// A themed left-button background, when the theme resolves one (anything but -1), replaces
		// the default back drawable set just above.
		int resId = ThemeManager.getInstance().resolveAttrId(R.attr.ccb_title_left_default_bg, this);
		if (resId != -1) {
			leftButton.setBackgroundResource(resId);
			Log.e("cyl", "success render left back btn in " + this);
		}
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 exitToAddAccountMain();
			}
		});
		findViewById(R.id.ccb_title_right_btn).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CcbApplication)getApplication()).homeNavigator.goHome();
			}
		});
	}

	/**
	 * 退出到新增账户首页
	 */
	private void exitToAddAccountMain() {
        CcbApplication.jsonResults().setAccountChanged(false);
		// Opens the add-account main screen without finishing this one.
		Intent intent = new Intent(mContext, AddAccountMainActivity.class);
		startActivity(intent);
	}
	@Override
	public void onStartConn(){
		addRequest.handler = addCallback;
		addRequest.parserClass = CommonOperation.class.getName();
		HashMap map = new HashMap();
		// The add request sends the account number, branch, alias and actionFlag "0" read from
		// this screen's fields. It is submitted through the shared RequestQueue, and the reply
		// goes to addCallback.
		map.put("txCode", "NA0016");
		map.put("accNo",accNo);
		map.put("branchId",branchId);
		map.put("accAlias",accAlias);
		map.put("actionFlag","0");
		addRequest.body = map;
		RequestQueue.getInstance().submit(addRequest);
	}
	
	@Override
	public boolean handleBack(String act,int flag,KeyEvent event){
		// Back is routed to the same exit as the left title button. Returning true reports the key
		// as handled.
		exitToAddAccountMain();
		return true;
	}
	/**请求账户列表， 新增账户成功后请求用户账户管理查询账户列表，将用户最新的账户列表放在applicaton中*/
	private void requestAccountList() {
		listRequest.parserClass = CommonOperation.class.getName();
		listRequest.handler = listCallback;
		HashMap map = new HashMap();
		// The list query sends type "0" with its other fixed values. The reply is handled by
		// listCallback.
		map.put("txCode", "NP0001");
		map.put("type", "0");
		map.put("id", "id1");
		listRequest.body = map;
		RequestQueue.getInstance().submit(listRequest);
	}
}
