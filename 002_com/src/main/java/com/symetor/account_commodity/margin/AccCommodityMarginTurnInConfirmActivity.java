/*
 * Shows the transfer-in details passed from the input screen and submits them as transaction
 * SJ8015 once the user confirms. The confirm button wraps the request in an AnnuityLoginListener
 * and registers it with AnnuitySmsHelper.setPendingTransfer; the request map is built only when
 * doTransfer runs. submitCallback reads the reply's SUCCESS flag and, when it is true, opens the
 * success screen with the displayed amount and margin type.
 */
package com.symetor.account_commodity.margin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccCommodityMarginTurnInConfirmActivity extends CcbBaseAct {
	
	private Context context;
	private Button confirmButton;
	private TextView accNoText;
	private TextView marginTypeText;
	private TextView amountText;
	private TextView titleText;
	private String amount;
	private String marginAcctCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_commodity_margin_turnin_confirm);
		context = this;
		setupTitle();
		initViews();
		setupSubmitClick();
	}
	
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.acc_commodity_main_margin_turnin), false, true);
	}
	
	private void initViews() {
		accNoText = (TextView) findViewById(R.id.margin_turnin_card_no);
		titleText = (TextView) findViewById(R.id.margin_title_text);
		marginTypeText = (TextView) findViewById(R.id.margin_turnin_margin_type);
		amountText = (TextView) findViewById(R.id.margin_turnin_amount);
		confirmButton = (Button) findViewById(R.id.common_confirm_submit_btn);
		Intent intent = getIntent();
		// The caller must set each of these extras, since calling toString on a missing one throws
		// a NullPointerException.
		String marginType = intent.getStringExtra("marginType").toString();
		amount = intent.getStringExtra("amount").toString();
		String unit = intent.getStringExtra("unit").toString();
		MarginInfo marginInfo = (MarginInfo)intent.getSerializableExtra("marginInfoData");
		// The margin code from MarginInfo is kept so it can be sent as MARGIN_ACCT_CODE.
		marginAcctCode = marginInfo.getMarginCode();
		accNoText.setText(AppHelper.maskMiddleDigits(getIntent().getStringExtra("accNo")));
		titleText.setText(context.getString(R.string.acc_commodity_main_margin_turnin));
		marginTypeText.setText(marginType);
		// The unit is appended only for display, for example "500" plus the RMB unit; the amount
		// field keeps the raw text that is sent.
		amountText.setText(amount + unit);
		TextAlignHelper.align(this,true);
	}
	
	private void setupSubmitClick() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnnuityLoginListener listener = new AnnuityLoginListener(context){

					@Override
					protected void doTransfer() {
						HashMap<String, String> request = new HashMap<String, String>();
		        		request.put("BRANCHID", CcbApplication.jsonResults().getBranchId());//上送渠道编码
		        		request.put("TXCODE", "SJ8015");//上送交易代码                
		        		request.put("ACCT_NO", AccCommodityMarginTurnInConfirmActivity.this.getIntent().getStringExtra("accNo"));//上送交易账户                              
		        		request.put("MARGIN_ACCT_CODE", marginAcctCode);//上送转入转出标识
		        		// Sends the amount exactly as typed on the input screen, without
		        		// reformatting.
		        		request.put("TRANS_BAL", amount);//上送转入转出金额
		        		request.put("CHNL_TYPE", CommodityCodes.defaultCode);
		        		AnnuitySmsHelper.sendDelayedRequest(mContext, request,
								0, submitCallback, true, CommodityFormatter.basePath);
					}
					
				};
				AnnuitySmsHelper.setPendingTransfer(listener);
		    }
		});
	}
	
	/**
	 * 提交交易(SJ8015)回调
	 */
	final EbsBaseHandler submitCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Holds the reply's SUCCESS value, so true means the transfer went through; a missing
			// SUCCESS key makes getBoolean throw JSONException.
			boolean errFlag = json.getBoolean("SUCCESS");
			if (errFlag) {
				Intent intent = new Intent(context, AccCommodityMarginTurnInSuccessActivity.class);
				// Forwards the displayed text, which already carries the unit, so the success
				// screen shows it unchanged.
				intent.putExtra("amount", amountText.getText().toString());
				intent.putExtra("marginType", marginTypeText.getText().toString());
				AccCommodityMarginTurnInConfirmActivity.this.startActivity(intent);
			} else {
				handleDefaultErr(json);
			}
			doAfter200(errFlag);
		}
	};
}
