/*
 * Sends the loss-report request and lets the user leave the loss flow. onStartConn, an override of
 * a base-class hook, reads the account number and type code from the intent. It builds a request
 * body with a fixed transaction code and actionFlag "0", submits it to the shared RequestQueue,
 * and checks the reply in handleRightJson. Both the title back button and the confirm button
 * broadcast "loss"="1" on the backData action and then close the activities registered with the
 * application.
 */
package com.symetor.myacc.loss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LossIsOkActivity extends CcbBaseAct {
	private RequestInfo request = new RequestInfo();// 与后台交互
	private Button confirmButton;

	private String cardNo;

	private String lossParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myacc_loss_confirm);
		setupTitle();
		initViews();
	}


	@Override
	public void onStartConn() {
		cardNo = getIntent().getStringExtra("accNo");
		lossParam = getIntent().getStringExtra("accType");
		EbsBaseHandler handler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject result)
					throws JSONException {
				// Any response whose JSON text contains "errCode" anywhere, even as a nested key
				// or inside a value, counts as a failure: the default error handling runs and
				// doAfter200 gets false. Otherwise doAfter200 gets true.
				boolean errorTest = result.toString().contains("errCode");
				if (errorTest) {
					handleDefaultErr(result);
				}
				doAfter200(!errorTest);
			}
		};
		// One RequestInfo field is reused, so each call of onStartConn overwrites its handler,
		// parser and body before submitting again.
		request.handler = handler;
		request.parserClass=CommonOperation.class.getName();
		HashMap map=new HashMap();
		map.put("txCode", "NA0010");
		map.put("accNo", cardNo);
		map.put("accType", lossParam);
		map.put("actionFlag", "0");
		request.body=map;
		RequestQueue.getInstance().submit((Object) request);
		
	}

	private void setupTitle() {
		useDefaultTitle(getResources().getString(R.string.acc_loss), false, true);
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("com.symetor.backData");
				intent.putExtra("loss", "1");
				sendBroadcast(intent);
				CcbApplication.jsonResults().closeActivities(false);
			}
		});
	}

	private void initViews() {
		confirmButton = (Button) findViewById(R.id.loss_is_ok_confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("com.symetor.backData");
				intent.putExtra("loss", "1");
				sendBroadcast(intent);
				CcbApplication.jsonResults().closeActivities(false);
			}
		});
	}

}
