/*
 * Shows the detail of one item: the title comes from the launching Intent, and the description is
 * fetched from the server by txId. onCreate must read the extras before initViews, because
 * initViews puts txTitle on screen. onStartConn then submits an NG0004 request with that txId, and
 * its handler writes txDesc into descView, which initViews must already have bound.
 */
package com.symetor.newfalsh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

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

public class NewFlashIsOkActivity extends CcbBaseAct {

	private TextView titleView;
	private TextView descView;
	private String txId;
	private String txTitle;
	private String txDesc;
	private RequestInfo serviceRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsflash_isok_activity);
		Intent intent = getIntent();
		// If the extra is absent, txId is null and is still put into the request body.
		txId = intent.getStringExtra("txId");
		txTitle = intent.getStringExtra("txTitle");
		initTitle();
		initViews();
	}
	
	@Override
	public void onStartConn() {
		Logger.info(tag + getResources().getString(R.string.new_flash_title));
	
		serviceRequest = new RequestInfo();
		EbsBaseHandler handler = new EbsBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject responseJSON) throws JSONException {
				// Any occurrence of "errCode" in the response text counts as an error, and the
				// description is then left unset.
				boolean handleoperation = responseJSON.toString().contains("errCode");
				if(handleoperation){
					handleDefaultErr(responseJSON);
				}else{
					JSONArray response = responseJSON.getJSONArray("response");
					JSONObject result = (JSONObject) response.get(0);
					JSONObject resultData = result.getJSONObject("result");
					// getString throws JSONException when txDesc is missing, which skips setText
					// and doAfter200.
					txDesc = resultData.getString("txDesc");
					descView.setText(txDesc);
				}
				doAfter200(!handleoperation);
			}
		};
		
		/**
		 * 请求构建
		 */
		serviceRequest.handler = handler;
		serviceRequest.parserClass = CommonOperation.class.getName();
		/**
		 * bodyParam key-value结构
		 */
		HashMap<String, String> bodyParam = new HashMap<String, String>();
		bodyParam.put("txCode", "NG0004");
		bodyParam.put("txId", txId);
		
		serviceRequest.body = bodyParam;
		RequestQueue.getInstance().submit(serviceRequest);//发送请求
	}

	/**
	 * 标题
	 */
	private void initTitle() {
		super.useDefaultTitle(
				getResources().getString(R.string.new_flash_title), false, false);
		/**
		 * 返回
		 */
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Closes without the slide animation that the list screen uses.
						finish(null);
					}
				});
	}
	
	/**
	 * 初始化View
	 */
	private void initViews(){
		titleView = (TextView) findViewById(R.id.ccb_flash_list_title);
		titleView.setText(txTitle);
		descView = (TextView) findViewById(R.id.ccb_flash_list_content);
	}

}
