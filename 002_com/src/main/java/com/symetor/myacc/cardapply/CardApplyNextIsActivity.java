/*
 * Shows the terms of an instalment request for one card account and passes them on to the
 * confirmation screen. The extras read in onCreate are shown on screen and also sent in the
 * request that onStartConn builds. The reply handler stores the fee values, fills the text views
 * and passes a success flag to doAfter200. The next button forwards the account data and those
 * reply values to CardApplyNextIsOKActivity. initViews must run in onCreate before any reply is
 * handled, because the handler writes straight into the views it binds.
 */
package com.symetor.myacc.cardapply;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardApplyNextIsActivity extends CcbBaseAct {
	
	private TextView accNoText;
	private TextView billDateText;
	private TextView currAllPayText;
	private TextView amountText;
	private TextView paymentTermText;
	private TextView extDescText;
	private TextView feeRateText;
	private TextView cfeeText;
	private TextView feeTotalText;
	private TextView monInstlText;
	private TextView lastPaymentText;
	private Button nextButton;
	
	/**
	 * rmst through accBranchCode, apart from the reply fields, hold values taken from the extras.
	 * feeInd, feeRate, cfee, feeTotal, monInstl, lastPaymentAmt and amountShow are set only by a
	 * successful reply, so they stay null until then.
	 */
	private String rmst;
	private String accNo;
	private String amount;
	private String currAllPay;
	private String paymentTerm;
	private String feeRate;
	private String cfee;
	private String feeTotal;
	private String monInstl;
	private String lastPaymentAmt;
	private String maxAmt;
	private String minAmt;
	private String feeInd;
	private String amountShow;
	private String billDate;
	private String accBranchCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardapplynextis_activity);
		// Each key is read from the extras without a check. A missing key gives null, which is put
		// into the request body and shown as the text "null" wherever it is concatenated.
		accNo = getIntent().getExtras().getString("accNo");
		amount = getIntent().getExtras().getString("amount");
		paymentTerm = getIntent().getExtras().getString("paymentTerm");
		minAmt = getIntent().getExtras().getString("minAmt");
		rmst = getIntent().getExtras().getString("rmst");
		maxAmt = getIntent().getExtras().getString("maxAmt");
		billDate = getIntent().getExtras().getString("billDate");
		currAllPay = getIntent().getExtras().getString("currAllPay");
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
				// Any reply whose serialized form contains the text "errCode" anywhere, as a key
				// or inside a value, goes to the base class's default error handling.
				boolean errFlag = json.toString().contains("errCode");
				if (errFlag) {
					handleDefaultErr(json);
				} else {
					JSONArray jsonArray = json.getJSONArray("response");
					// Only the first element of the response array is read. A key missing from its
					// result object makes getString throw JSONException, and nothing after that
					// point runs.
					JSONObject jsonObject = (JSONObject) jsonArray.get(0);
					JSONObject jsonResult = jsonObject.getJSONObject("result");
					String txTips = jsonResult.getString("txTips");
					
					// A non-empty txTips shows a warning, reports doAfter200(false) and returns
					// without filling the fields below.
					if (!BtwapUtils.isEmpty(txTips)) {
						// The dialog is shown on the activity that MainActivity.getInstance()
						// returns, not on this one.
						showWarningDialog(null, txTips, getResources().getDrawable(R.drawable.warning));
						doAfter200(false);
						return;
					}
					
					String extDesc = jsonResult.getString("extDesc");
					feeInd = jsonResult.getString("feeInd");
					feeRate = jsonResult.getString("feeRate");
					cfee = jsonResult.getString("cfee");
					feeTotal = jsonResult.getString("feeTotal");
					monInstl = jsonResult.getString("monInstl");
					lastPaymentAmt = jsonResult.getString("lastPaymentAmt");
					amountShow = jsonResult.getString("amountshow");
					
					// Only the displayed number is masked by AppHelper; the unmasked accNo is
					// still sent and forwarded.
					accNoText.setText(AppHelper.maskMiddleDigits(accNo));
					billDateText.setText(billDate);
					// currAllPay gets a literal 元 suffix, while the other amounts use the
					// units_yuan string resource. Only amount goes through AppHelper.formatMoney
					// first.
					currAllPayText.setText(currAllPay + "元");
					amountText.setText(AppHelper.formatMoney(amount) + getResources().getString(R.string.units_yuan));
					paymentTermText.setText(paymentTerm + getResources().getString(R.string.units_months));
					extDescText.setText(extDesc);
					// feeRate is shown as received with a percent sign appended, so a value of
					// "0.6" appears as "0.6%".
					feeRateText.setText(feeRate + "%");
					cfeeText.setText(cfee + getResources().getString(R.string.units_yuan));
					feeTotalText.setText(feeTotal + getResources().getString(R.string.units_yuan));
					monInstlText.setText(monInstl + getResources().getString(R.string.units_yuan));
					lastPaymentText.setText(lastPaymentAmt + getResources().getString(R.string.units_yuan));
					
				}
				// Reached on both the error path and full success. The flag is true only when no
				// "errCode" text was found.
				doAfter200(!errFlag);
			}

		};
		ri.parserClass = CommonOperation.class.getName();

		Map<String, String> requestBodyMap = new HashMap<String, String>();
		// The body holds the fixed transaction code and the eight extras values, each under the
		// key it was read with.
		requestBodyMap.put("txCode", "NB0006");
		requestBodyMap.put("accNo", accNo);
		requestBodyMap.put("amount", amount);
		requestBodyMap.put("paymentTerm", paymentTerm);
		requestBodyMap.put("minAmt", minAmt);
		requestBodyMap.put("rmst", rmst);
		requestBodyMap.put("maxAmt", maxAmt);
		requestBodyMap.put("accBranchCode", accBranchCode);

		ri.body = requestBodyMap;
		// The handler set above receives the reply, so the reply fields and the text views stay
		// unset until it runs.
		RequestQueue.getInstance().submit(ri);
	}
	
	private void initTitle() {
		super.useDefaultTitle(getResources().getString(R.string.tab_myacc_cardapply), false, true);
		View backBtn = findViewById(com.symetor.common.R.id.ccb_title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
	}



	private void initViews() {
		accNoText = (TextView) findViewById(R.id.accNo_text);
		billDateText = (TextView) findViewById(R.id.billDate_text);
		currAllPayText = (TextView) findViewById(R.id.currAllPay_text);
		amountText = (TextView) findViewById(R.id.amount_text);
		paymentTermText = (TextView) findViewById(R.id.paymentTerm_text);
		extDescText = (TextView) findViewById(R.id.extDesc_text);
		feeRateText = (TextView) findViewById(R.id.feeRate_text);
		cfeeText = (TextView) findViewById(R.id.cfee_text);
		feeTotalText = (TextView) findViewById(R.id.feeTotal_text);
		monInstlText = (TextView) findViewById(R.id.monInstl_text);
		lastPaymentText = (TextView) findViewById(R.id.lastPayment_text);
		
		
		
		// The next button sends feeInd under the key "zflag" and amountShow under "amountshow",
		// the keys CardApplyNextIsOKActivity reads. If it is tapped before a successful reply,
		// those reply-derived extras are null.
		nextButton = (Button) findViewById(R.id.next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CardApplyNextIsActivity.this, CardApplyNextIsOKActivity.class);
				intent.putExtra("accNo", accNo);
				intent.putExtra("amount", amount);
				intent.putExtra("paymentTerm", paymentTerm);
				intent.putExtra("feeRate", feeRate);
				intent.putExtra("cfee", cfee);
				intent.putExtra("feeTotal", feeTotal);
				intent.putExtra("monInstl", monInstl);
				intent.putExtra("amountshow", amountShow);
				intent.putExtra("zflag", feeInd);
				intent.putExtra("lastPaymentAmt", lastPaymentAmt);
				intent.putExtra("accBranchCode", accBranchCode);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Shows a one-button dialog whose title may be null, as the reply handler passes it. The 确定
	 * button only dismisses the dialog.
	 */
	private void showWarningDialog(String title,String errorInfo, Drawable drawable) {
		DialogUtil.showDialog(MainActivity.getInstance(), false, title,
				drawable, errorInfo, null, null, "确定",
				new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

}
