/*
 * Shows the details of a cash installment application for confirmation and submits it together
 * with an SMS code. initViews reads a ParceableMap stored in the "extra" bundle under
 * "data_to_send". It fills each detail row and hides the rows whose value is empty, keeping the
 * values in fields because submitConfirm sends several of them later. The submit button calls
 * submitConfirm, which passes those fields and the entered code to CashInstallmentApi. A reply
 * whose SUCCESS is true opens CreditCardCashInstallmentsSuccessActivity; otherwise
 * handleDefaultErr receives it.
 */
package com.symetor.creditcar.cash_installments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.MbsAnnuitySmsCodeLayout;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardCashInstallmentsConfirmActivity extends CcbBaseAct {
	private TextView accNoText, recvAccNoText, amountText, periodText, feeMethodText, feeScaleText, collectFeeText, 
	collectFeeAllText, revertPrincipalText, lastPrincipalText, fundUseText;
	private MbsAnnuitySmsCodeLayout smsCodeLayout;
	
	private ParceableMap dataMap;
	/**
	 * These fields are filled from dataMap in initViews. They stay null when the bundle or map is
	 * absent, or when a row is hidden for an empty value.
	 */
	private String accNo, recvAccNo, recvNo, applyAmount, applyPeriod, periodDisplay, feeMethod, feeScale, collectFee, 
	collectFeeAll, revertPrincipal, lastPrincipal, fundUse, fundUseNo, openBusn;
	
	CashInstallmentApi api = new CashInstallmentApi();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcar_cash_installments_confirm_activity);
		setupTitle();
		initViews();
		
	}
	
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.creditcar_cash_installments_s11), false, true);
	}

	private void initViews() {
		TextAlignHelper.applyTextAlign(this);
		accNoText = (TextView)findViewById(R.id.accNoText); // 账号
		recvAccNoText = (TextView)findViewById(R.id.recvAccNoText); // 入账账号
		amountText = (TextView)findViewById(R.id.amountText); // 分期金额
		periodText = (TextView)findViewById(R.id.periodText); // 分期期数
		feeMethodText = (TextView)findViewById(R.id.feeMethodText); // 手续费收取方式
		feeScaleText = (TextView)findViewById(R.id.feeScaleText); // 手续费率(%)
		collectFeeText = (TextView)findViewById(R.id.collectFeeText); // 手续费
		collectFeeAllText = (TextView)findViewById(R.id.collectFeeAllText); // 手续费总金额
		revertPrincipalText = (TextView)findViewById(R.id.revertPrincipalText); // 月分期本金
		lastPrincipalText = (TextView)findViewById(R.id.lastPrincipalText); // 尾期本金
		fundUseText = (TextView)findViewById(R.id.fundUseText); // 资金用途
		// The listener is attached before the data is read, so it is wired even when no extra
		// bundle arrives.
		findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitConfirm();
			}
		});
		
		Intent intent = getIntent();
		Bundle extra = intent.getBundleExtra("extra");
		if (extra != null) {
			dataMap = (ParceableMap) extra.getParcelable("data_to_send");
			if (dataMap != null) {
				accNo = dataMap.getValue("accNo");
				accNoText.setText(AppHelper.maskMiddleDigits(accNo));
				recvAccNo = dataMap.getValue("recvAccNo");
				recvNo = dataMap.getValue("recvNo");
				// The receiving account number takes priority; recvNo is shown only when it is
				// empty.
				if(!BtwapUtils.isEmpty(recvAccNo)) {
					recvAccNoText.setText(AppHelper.insertSeparator(recvAccNo, ' ', 4));
				} else {
					recvAccNoText.setText(AppHelper.insertSeparator(recvNo, ' ', 4));
				}
				
				applyAmount = dataMap.getValue("applyAmount");
				// The amount is shown as passed with ".00元" appended, so "5000" displays as
				// "5000.00元".
				amountText.setText(applyAmount + ".00元");
				
				applyPeriod = dataMap.getValue("applyPeriod");
				// A leading zero is dropped by keeping only the second character: "06" becomes
				// "6期", while "12" is shown as "12期".
				if (applyPeriod.startsWith("0")) {
					periodDisplay = applyPeriod.substring(1, 2) + "期";
				} else {
					periodDisplay = applyPeriod + "期";
				}
				periodText.setText(periodDisplay);
				
				if (!BtwapUtils.isEmpty(dataMap.getValue("feeMethod"))) {
					feeMethod = dataMap.getValue("feeMethod");
					feeMethodText.setText(feeMethod);
				} else {
					hideFeeRow(R.id.feeMethod, R.id.feeMethodLine);
				}
				
				if (!BtwapUtils.isEmpty(dataMap.getValue("feeScale"))) {
					feeScale = dataMap.getValue("feeScale");
					// A rate of exactly "0" is shown bare. Any other value is reparsed as a
					// double, so "1.50" shows as "1.5%" and "2" as "2.0%".
					if (feeScale.equals("0")) {
						feeScaleText.setText(feeScale);
					} else {
						feeScaleText.setText(Double.valueOf(feeScale) + "%");
					}
				} else {
					hideFeeRow(R.id.feeScale, R.id.feeScaleLine);
				}
				
				if (!BtwapUtils.isEmpty(dataMap.getValue("collectFee"))) {
					// This compares against feeMethod set above. When the fee is collected in one
					// go, the per-period fee row is hidden even if a value was sent. When
					// feeMethod was empty, the row is shown.
					if ("一次性收取".equals(feeMethod)) {
						hideFeeRow(R.id.collectFee, R.id.collectFeeLine);
					} else {
						collectFee = dataMap.getValue("collectFee");
						collectFeeText.setText(collectFee + "元");
					}
				} else {
					hideFeeRow(R.id.collectFee, R.id.collectFeeLine);
				}
				
				if (!BtwapUtils.isEmpty(dataMap.getValue("collectFeeAll"))) {
					collectFeeAll = dataMap.getValue("collectFeeAll");
					collectFeeAllText.setText(collectFeeAll + "元");
				} else {
					hideFeeRow(R.id.collectFeeAll, R.id.collectFeeAllLine);
				}
				
				if (!BtwapUtils.isEmpty(dataMap.getValue("revertPrincipal"))) {
					revertPrincipal = dataMap.getValue("revertPrincipal");
					revertPrincipalText.setText(revertPrincipal + "元");
				} else {
					hideFeeRow(R.id.revertPrincipal, R.id.revertPrincipalLine);
				}
				
				if (!BtwapUtils.isEmpty(dataMap.getValue("lastPrincipal"))) {
					lastPrincipal = dataMap.getValue("lastPrincipal");
					// The last-period principal row appears only when that value differs
					// numerically from the monthly principal, so "100" and "100.00" count as
					// equal. Without a monthly principal the row is shown.
					if (revertPrincipal != null && Double.valueOf(revertPrincipal).doubleValue() == Double.valueOf(lastPrincipal).doubleValue()) {
						hideFeeRow(R.id.lastPrincipal, R.id.lastPrincipalLine);
					} else {
						lastPrincipalText.setText(lastPrincipal + "元");
					}
				} else {
					hideFeeRow(R.id.lastPrincipal, R.id.lastPrincipalLine);
				}
				
				if (!BtwapUtils.isEmpty(dataMap.getValue("fundUse"))) {
					fundUse = dataMap.getValue("fundUse");
					fundUseText.setText(fundUse);
				} else {
					hideFeeRow(R.id.fundUse, R.id.fundUseLine);
				}
				
				// These two values are not displayed; they are only forwarded by submitConfirm.
				fundUseNo = dataMap.getValue("fundUseNo");
				openBusn =  dataMap.getValue("openBusn");
			}
		}
		
		smsCodeLayout = (MbsAnnuitySmsCodeLayout)findViewById(R.id.custom_smscode_layout);
		smsCodeLayout.setCheckCodeHint(getResources().getString(R.string.creditcar_cash_installments_s17));
		// Binds the code layout to AnnuitySmsHelper. submitConfirm reads the entered code from it
		// through getCheckCodeText.
		AnnuitySmsHelper.bindSmsCodeLayout("SJ5000", smsCodeLayout, this);
	}
	
	private void submitConfirm() {
		CcbBaseHandler handler = new CcbBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject resultMsg) throws JSONException {
				// A null reply is ignored with no message or navigation.
				if (resultMsg != null) {
					// optBoolean yields false when SUCCESS is missing or not true, which routes
					// the reply to the default error handling and the log.
					if (!resultMsg.optBoolean("SUCCESS")) {
						handleDefaultErr(resultMsg);
						Logger.error(resultMsg.toString());
					} else {
						if(resultMsg.getString("SUCCESS").equals("true")){
							// The success screen is started on top, and this activity is not
							// finished here.
							Intent intent = new Intent(CreditCardCashInstallmentsConfirmActivity.this.mContext, CreditCardCashInstallmentsSuccessActivity.class);
							CreditCardCashInstallmentsConfirmActivity.this.mContext.startActivity(intent);
						}
					}
				}
			}
		};
		// Sends the fields captured in initViews together with the code text at the moment of the
		// tap. The literal "0205" is passed unchanged.
		api.submitRepaymentTransfer(CreditCardCashInstallmentsConfirmActivity.this, accNo, recvAccNo, 
				recvNo, applyAmount, applyPeriod, "0205", 
				fundUseNo, openBusn, smsCodeLayout.getCheckCodeText(), handler);
	}
	
	// Hides a detail row together with its divider line
	private void hideFeeRow(int rowId, int lineId) {
		((RelativeLayout)findViewById(rowId)).setVisibility(View.GONE);
		// The divider is hidden with its row, so no line stays between the visible rows. The row
		// ID must refer to a RelativeLayout to satisfy the cast above.
		findViewById(lineId).setVisibility(View.GONE);
	}
}
