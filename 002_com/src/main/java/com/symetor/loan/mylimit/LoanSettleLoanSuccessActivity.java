/*
 * Shows the result of a completed loan settlement. It reads the same extras as the confirmation
 * screen and displays the masked loan account, settled amount and masked repayment account. Both
 * the finish button and the back key clear the login state and set the refresh flag on
 * LoanQuickApplyMainAct. The button also opens the quota list for the branch carried in the data
 * map.
 */
package com.symetor.loan.mylimit;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.loan.quick.apply.LoanQuickApplyMainAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanSettleLoanSuccessActivity extends CcbBaseAct {
	
	/**
	 * Static handle that initViews uses to reach the views. onDestroy clears it only if it still
	 * refers to this activity.
	 */
	private static LoanSettleLoanSuccessActivity instance;
	
	private Button successButton;
	private TextView loanAccText;
	private TextView clearAmtText;
	private TextView repayAccText;
	
	private ParceableMap dataMap = new ParceableMap(); // 传递过来的数据
	
	private JSONObject loanInfo;
	private JSONObject arrayDetail;
	private JSONObject prodInfo;
	
	private String repayAcc;
	private CcbActGroup actGroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, which needs loanInfo and repayAcc.
		parseIntentData();
		LoanSettleLoanSuccessActivity.instance = this;
		// The parent is cast to CcbActGroup, so a parent of any other type throws here.
		actGroup = ((CcbActGroup) getParent());
		
		setContentView(R.layout.activity_loan_mylimit_apply_settleloan_success);
		
		setupTitle();
		initViews();
	}

	@Override
	protected void onDestroy() {
		if (LoanSettleLoanSuccessActivity.instance == this) {
			LoanSettleLoanSuccessActivity.instance = null;
		}
		super.onDestroy();
	}
	
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString(R.string.text_settle_loan), false, true);
	}
	
	private void initViews() {
		// 完成按钮
		LoanSettleLoanSuccessActivity.instance.successButton = (Button) LoanSettleLoanSuccessActivity.instance.findViewById(R.id.btn_go_to_sure);
		// Clears the login state and sets the refresh flag before opening the quota list, passing
		// the branch code from dataMap as preBranchCode.
		successButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CcbApplication.jsonResults().clearLoginState();
				Intent intent = new Intent(LoanSettleLoanSuccessActivity.this, LoanQuotaListActivity.class).putExtra("preBranchCode", dataMap.getValue("branchCode"));
				// 置快贷主页刷新标志
				LoanQuickApplyMainAct.needsRefresh = true;
				startActivity(intent);
			}
		});
		LoanSettleLoanSuccessActivity.instance.loanAccText = (TextView) LoanSettleLoanSuccessActivity.instance.findViewById(R.id.tv_loanacc);
		try {
			loanAccText.setText(AppHelper.maskMiddleDigits(loanInfo.getString("Loan_Acc")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoanSettleLoanSuccessActivity.instance.clearAmtText = (TextView) LoanSettleLoanSuccessActivity.instance.findViewById(R.id.tv_clearamt);
		try {
			clearAmtText.setText(AppHelper.formatMoney(loanInfo.getString("Clear_Amt")) + RequestHelper.getString(R.string.amt_unit));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoanSettleLoanSuccessActivity.instance.repayAccText = (TextView) LoanSettleLoanSuccessActivity.instance.findViewById(R.id.tv_repayacc);
		// maskAccount needs repayAcc of at least four characters and throws otherwise.
		LoanSettleLoanSuccessActivity.instance.repayAccText.setText(LoanDisplayHelper.maskAccount(repayAcc));
	}
	
	/**
	 * Same parsing as the confirmation screen: a JSONException stops filling at the failing field,
	 * leaving it and every later field null.
	 */
	private void parseIntentData() {
		Bundle bundle = getIntent().getBundleExtra("extra");
		if (null != bundle) {
			this.dataMap = bundle.getParcelable("data_to_send");
			try {
				this.loanInfo = new JSONObject(this.dataMap.getValue("Cur_LoanInfo").toString());
				this.arrayDetail = new JSONObject(this.dataMap.getValue("ARRAY_DETAIL").toString());
				this.prodInfo = new JSONObject(this.dataMap.getValue("PRODINFO").toString());
				this.repayAcc = this.dataMap.getValue("RepayAcc");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (null != this.dataMap) {
				Logger.info("传递过来的数据" + this.dataMap.toString());
			} else {
				Logger.error("未传递过来的数据1");
			}
		} else {
			Logger.error("未传递过来的数据2");
		}
	}
	
	
	@Override
	public boolean handleBack(String activityDesignator, int keycode, KeyEvent event) {
		try {
			// 置快贷主页刷新标志
			LoanQuickApplyMainAct.needsRefresh = true;
			CcbApplication.jsonResults().clearLoginState();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
