/*
 * Submits the instalment request that was confirmed on the previous screen. onCreate copies the
 * eleven extras put by CardApplyNextIsActivity into fields, and onStartConn sends all of them with
 * a fixed transaction code. The reply handler only checks for an error before passing a success
 * flag to doAfter200. Both the back button and the confirm button close the screen and set the
 * result flag on CcbApplication.jsonResults() to false.
 */
package com.symetor.myacc.cardapply;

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
import com.symetor.common.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardApplyNextIsOKActivity extends CcbBaseAct {
	
	private String accNo;
	private String amount;
	private String paymentTerm;
	private String feeRate;
	private String cfee;
	private String feeTotal;
	private String monInstl;
	private String amountShow;
	private String zflag;
	private String lastPaymentAmt;
	private String accBranchCode;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardapplynextisok_activity);
		accNo = getIntent().getExtras().getString("accNo");
		amount = getIntent().getExtras().getString("amount");
		paymentTerm = getIntent().getExtras().getString("paymentTerm");
		feeRate = getIntent().getExtras().getString("feeRate");
		cfee = getIntent().getExtras().getString("cfee");
		feeTotal = getIntent().getExtras().getString("feeTotal");
		monInstl = getIntent().getExtras().getString("monInstl");
		// These key names must match the ones the previous screen writes. "zflag" carries that
		// screen's feeInd value.
		amountShow = getIntent().getExtras().getString("amountshow");
		zflag = getIntent().getExtras().getString("zflag");
		lastPaymentAmt = getIntent().getExtras().getString("lastPaymentAmt");
		accBranchCode = getIntent().getExtras().getString("accBranchCode");
		
		initTitle();
		initViews();
	}
	
	@Override
	public void onStartConn() {
		Logger.info(tag + " :: 分期申请确认面");
		RequestInfo ri = new RequestInfo();
		ri.handler = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// The same "errCode" substring test as the other screens is used here. No success
				// payload is read, so only the flag reaches doAfter200.
				boolean errFlag = json.toString().contains("errCode");
				if (errFlag) {
					handleDefaultErr(json);
				}
				doAfter200(!errFlag);
			}

		};
		ri.parserClass = CommonOperation.class.getName();

		Map<String, String> requestBodyMap = new HashMap<String, String>();
		// Every field is sent back under the key it was received with.
		requestBodyMap.put("txCode", "NB0007");
		requestBodyMap.put("accNo", accNo);
		requestBodyMap.put("amount", amount);
		requestBodyMap.put("paymentTerm", paymentTerm);
		requestBodyMap.put("feeRate", feeRate);
		requestBodyMap.put("cfee", cfee);
		requestBodyMap.put("feeTotal", feeTotal);
		requestBodyMap.put("monInstl", monInstl);
		requestBodyMap.put("amountshow", amountShow);
		requestBodyMap.put("zflag", zflag);
		requestBodyMap.put("lastPaymentAmt", lastPaymentAmt);
		requestBodyMap.put("accBranchCode", accBranchCode);

		ri.body = requestBodyMap;
		RequestQueue.getInstance().submit(ri);
	}
	
	private void initTitle() {
		super.useDefaultTitle(getResources().getString(R.string.tab_myacc_cardapply), false, true);
		View backBtn = findViewById(R.id.ccb_title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The screen is finished first and the shared result flag is then cleared; the
				// confirm button repeats the same two steps.
				finish(null);
				CcbApplication.jsonResults().setResultFlag(false);
			}
		});
	}

	private void initViews() {
		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming sends nothing itself, because the request is made in onStartConn.
				finish(null);
				CcbApplication.jsonResults().setResultFlag(false);
			}
		});
	}
	
}
