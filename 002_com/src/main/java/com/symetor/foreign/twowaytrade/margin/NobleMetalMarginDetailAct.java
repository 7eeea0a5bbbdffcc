/*
 * Shows a signed margin account's details, taken from the MarginInputParams in "intentData" and
 * the account number in "accNO". It displays the masked account number, a currency label, up to
 * five amounts with a currency unit, and the rate as a percentage. The account type sets both the
 * label and the unit, and the inquiry button passes that type on as "accCode". If the params extra
 * is missing, no view is filled and neither button gets a listener.
 */
package com.symetor.foreign.twowaytrade.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

/**
 * 签约保证金详情
 *
 */
public class NobleMetalMarginDetailAct extends CcbBaseAct {

	private TextView accountText = null;
	
	private TextView currencyTypeText = null;
	
	private TextView amountOneText = null;
	
	private TextView amountTwoText = null;
	
	private TextView amountThreeText = null;
	
	private TextView amountFourText = null;
	
	private TextView amountFiveText = null;
	
	private TextView rateText = null;
	
	private Button backBtn = null;
	
	private Button inquiryBtn = null;
	
	/**
	 * Set once in initViews; the inquiry button reads its account type again later.
	 */
	private MarginInputParams marginInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foreign_margin_details);
		initTitle();
		CcbApplication.jsonResults().setPageTitle(RequestHelper.getString2(R.string.detLogTitle), this);
		initViews();
	}
	
	private void initTitle() {
		super.useDefaultTitle(RequestHelper
				.getString2(R.string.noble_metal_margin_detail_title), false, true);
	}
	
	private void initViews() {
		marginInfo = (MarginInputParams) getIntent().getSerializableExtra("intentData");
		if (marginInfo != null) {
			accountText = (TextView) findViewById(R.id.account);
			currencyTypeText = (TextView) findViewById(R.id.currency_type_text);
			amountOneText = (TextView) findViewById(R.id.amountOne);
			amountTwoText = (TextView) findViewById(R.id.amountTwo);
			amountThreeText = (TextView) findViewById(R.id.amountThree);
			amountFourText = (TextView) findViewById(R.id.amountFour);
			amountFiveText = (TextView) findViewById(R.id.amountFive);
			rateText = (TextView) findViewById(R.id.rate);
			backBtn = (Button) findViewById(R.id.sign_cancel_success_confirm_btn);
			inquiryBtn = (Button) findViewById(R.id.inquiry_btn);
			
			// The account number comes from the separate "accNO" string extra, not from
			// marginInfo, and is shown with its middle digits masked.
			accountText.setText(AppHelper.maskMiddleDigits(getIntent().getStringExtra("accNO")));
			String accountType = marginInfo.getAccountType();
			// Any unrecognised account type falls through to the RMB label and unit, the same as
			// S_CNY/C.
			String unit = "元";
			if("S_USD/C".equals(accountType)){
				currencyTypeText.setText("美元钞");
				unit = "美元";
			}else if("S_USD/T".equals(accountType)){
				currencyTypeText.setText("美元汇");
				unit = "美元";
			}else if("S_CNY/C".equals(accountType)){
				currencyTypeText.setText("人民币");
				unit = "元";
			}else{
				currencyTypeText.setText("人民币");
				unit = "元";
			}
			// A null or empty amount is skipped, so its row keeps whatever text the layout gives
			// it.
			if(!AppHelper.isNullOrEmpty(marginInfo.getAmountOne())){
				amountOneText.setText(AppHelper.formatMoneyInteger(marginInfo.getAmountOne()) + unit);
			}
			if(!AppHelper.isNullOrEmpty(marginInfo.getAmountTwo())){
				amountTwoText.setText(AppHelper.formatMoneyInteger(marginInfo.getAmountTwo()) + unit);
			}
			if(!AppHelper.isNullOrEmpty(marginInfo.getAmountThree())){
				amountThreeText.setText(AppHelper.formatMoneyInteger(marginInfo.getAmountThree()) + unit);
			}
			if(!AppHelper.isNullOrEmpty(marginInfo.getAmountFour())){
				amountFourText.setText(AppHelper.formatMoneyInteger(marginInfo.getAmountFour()) + unit);
			}
			if(!AppHelper.isNullOrEmpty(marginInfo.getAmountFive())){
				amountFiveText.setText(AppHelper.formatMoneyInteger(marginInfo.getAmountFive()) + unit);
			}
			// The rate is stored as a fraction and shown times 100: for example "0.5" parses to
			// 0.5f, becomes 50.0 and is formatted with a "%" appended. A non-numeric rate makes
			// parseFloat throw NumberFormatException.
			String rate = marginInfo.getRate();
			if(AppHelper.isNullOrEmpty(rate)){
				rateText.setText("--");
			}else{
				Float f = Float.parseFloat(rate)*100;
				String str = String.valueOf(f);
				rateText.setText(AppHelper.formatMoney(str) + "%");
			}
			
			TextAlignHelper.alignText(this);
			
			backBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes the page without returning a result.
					finish(null);
				}
			});
			
			inquiryBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NobleMetalMarginDetailAct.this.mContext, NobleMetalMarginInquiryAct.class);
					// The inquiry screen uses this code both for its currency label and as the
					// MARGIN_ACCT_CODE it sends.
					intent.putExtra("accCode", marginInfo.getAccountType());
					NobleMetalMarginDetailAct.this.mContext.startActivity(intent);
				}
			});
		}
		

	}
}
