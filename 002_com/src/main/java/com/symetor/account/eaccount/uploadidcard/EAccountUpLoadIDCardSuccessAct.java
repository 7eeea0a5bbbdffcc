/*
 * Uploads the prepared ID-photo package and reports the outcome. onCreate takes the text map and
 * the file map that EAccountUpLoadIDCardAct put into the intent. onStartConn hands both to
 * submitRequest, which queues a request to the upload URL with a FormOperation parser and
 * resultCallback as its handler. The callback checks the response Result and passes success or
 * failure to doAfter200. The title and messages depend on whether the flow came from account
 * opening.
 */
package com.symetor.account.eaccount.uploadidcard;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.AnnuityHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.FormOperation;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.R;
import com.symetor.common.config.UrlConfig;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EAccountUpLoadIDCardSuccessAct extends CcbBaseAct {
	private HashMap<String, String> param;
	private HashMap<String, File> fileParam;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eaccount_uploadidcard_success_act);
		// Either map is null if its extra is missing.
		param = (HashMap<String, String>) getIntent().getSerializableExtra("param");
		fileParam = (HashMap<String, File>) getIntent().getSerializableExtra("fileParam");
		initViews();
	}
	
	@Override
	public void onStartConn() {
		this.submitRequest(this,resultCallback,param,fileParam,true);
	}

	@Override
	public boolean handleBack(String from, int menuId, KeyEvent event) {
		CcbApplication.jsonResults().exitApp(true);
		return true;
	}

	/**
	 * cardNumber becomes the request body and accountId its extra; onStartConn passes the text map
	 * and the file map in those places. msgWhat takes the activity's command id.
	 */
	void submitRequest(CcbBaseAct activity ,EbsBaseHandler handler, Object cardNumber, Object accountId,
			boolean showDialog) {
		RequestInfo myPsqList = new RequestInfo();
		myPsqList.msgWhat = activity.getCmdId();
		myPsqList.handler = handler;
		myPsqList.showDialog = showDialog;
		myPsqList.parserClass = FormOperation.class
				.getName();
		myPsqList.body = cardNumber;
		myPsqList.extra = accountId;
		myPsqList.url = UrlConfig
				.getSnsUploadUrl();
		RequestQueue requestQueue = RequestQueue
				.getInstance();
		requestQueue.submit((Object) myPsqList);
	}
	
	private AnnuityHandler resultCallback=new AnnuityHandler() {

		@Override
		protected void handleRightJson(JSONObject response)
				throws JSONException {
			// Only an exact match of this result string counts as success. Any other value shows
			// Result and ResultMsg joined without a separator, and a missing key throws
			// JSONException out of this method.
			if("000000000000".equals(response.getString("Result"))){
				doAfter200(true);
			}else{
				RequestHelper.showMessageDialog(null,
						response.getString("Result")+response.getString("ResultMsg"));
				doAfter200(false);
			}
		}

	};
	
	private void initViews(){
		TextView answerTextView = (TextView) findViewById(R.id.answer);
		TextView result = (TextView) findViewById(R.id.tv_sub_note1);
		String phone = getIntent().getStringExtra("phone");
		boolean isFromOpen = getIntent().getBooleanExtra("isFromOpen", false);
		if(!isFromOpen){
		useDefaultTitle(getResources().getString(
				R.string.transfer_info_title), false, true);
			result.setText(R.string.tv_upload_idcard_success_info);
		}else{
		useDefaultTitle("e账户开户", false, true);
		result.setText(R.string.eacc_upload_idcard_success);
		}
		answerTextView.setText(getResources().getString(
				R.string.tv_upload_idcard_success_note, (phone== null ? "": AppHelper.maskMiddleDigits(phone))));
		// The quit button exits the app, as back does.
		findViewById(R.id.btn_qiut).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CcbApplication.jsonResults().exitApp(true);
			}
		});
	}
}
