/*
 * Collects the amount to draw from a loan and checks it against the available amount in the map
 * handed over by the previous screen. If it passes, the screen forwards that map, with the amount
 * added, to LoanPayConfirmAct. onCreate must fill dataMap before initViews runs, because initViews
 * reads the account number and available amount from it for the account text and the input hint.
 * The text watcher only switches the button's look and clickability as the input changes; the
 * click handler does all validation.
 */
package com.symetor.loan.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.utils.AppHelper;

/**
 * 支用贷款 > 输入金额
 */
public class LoanPayInputAct extends CcbBaseAct {
	private MbsEditText amountEdit;
	/** 当前上下文 */
	public Context appContext = CcbApplication.jsonResults().currentContext;
	private Button confirmButton;
	/**
	 * Starts empty, so when the intent has no extra bundle the screen reads from an empty map.
	 */
	private ParceableMap dataMap = new ParceableMap();
	/** 收款账号 */
	private TextView accountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extra = getIntent().getBundleExtra("extra");
		if (extra != null) {
			dataMap = extra.getParcelable("data_to_send");
			if (dataMap != null) {
				Logger.info("传递过来的数据" + dataMap.toString());
			} else {
				Logger.error("未传递过来的数据1");
			}
		} else {
			Logger.error("未传递过来的数据2");
		}
		setContentView(R.layout.m_loan_payinput_act);
		mContext = this;
		setupTitle();
		initViews();
	}

	private void setupTitle() {
		super.useDefaultTitle("支用贷款", false, true);
	}

	private void initViews() {
		accountText = (TextView) findViewById(R.id.base_txt_card);
		amountEdit = (MbsEditText) findViewById(R.id.amount_edit);
		// The account is shown with its middle digits masked only when PrmAcNo is non-empty;
		// otherwise the view keeps its layout text.
		if (!TextUtils.isEmpty(dataMap.getValue("PrmAcNo"))) {
			String account_num = AppHelper.maskMiddleDigits(dataMap.getValue("PrmAcNo"));
			accountText.setText(account_num);
		}
		amountEdit.setHint("最大可支用" + AppHelper.formatMoney(dataMap.getValue("Avl_Amt")) + "元");

		confirmButton = (Button) findViewById(R.id.main_btn_next);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
					AppHelper.showWarningDialog(appContext ,"请输入支用金额");
				} else {
					String inputAmount = "";
					try {						
						// Both amounts have their thousands separators removed before they
						// are parsed. Text that does not parse throws NumberFormatException,
						// which the catch below turns into the format warning.
						inputAmount = amountEdit.getText().toString().trim().replaceAll("\\,", "");
						String aviAmt = dataMap.getValue("Avl_Amt");
						aviAmt = aviAmt.replaceAll("\\,", "");
						
						// Example: an input of 1,500 becomes 1500 and an Avl_Amt of 1,000.00
						// becomes 1000.00; BigDecimal compares 1500 > 1000, so the over-limit
						// warning shows and nothing is sent.
						if(new BigDecimal(inputAmount).compareTo(new BigDecimal(aviAmt)) > 0){
							AppHelper.showWarningDialog(appContext , "输入支用金额大于可支用金额");
							return;
						}
						// The zero-or-negative check runs after the upper-limit check, so an input
						// of 0 passes the first test and is stopped here.
						if(Float.valueOf(inputAmount) <= 0){
							AppHelper.showWarningDialog(appContext , "支用金额要大于0");
							return;
						}
						
						// The stored amount is the formatMoney form of the input with its commas
						// stripped again, so the next screen gets a number string without
						// separators.
						inputAmount = AppHelper.formatMoney(inputAmount).replaceAll("\\,", "");
					} catch (Exception e) {
						Logger.debug(e.getMessage());
						AppHelper.showWarningDialog(appContext , "输入支用金额格式不正确");
						return;
					}
					Bundle extra = new Bundle();
					extra.putParcelable("data_to_send", dataMap);
					// The amount is written into the same map object placed in the bundle just
					// above, before the intent is started.
					dataMap.putValue("amount", inputAmount);

					Intent intent = new Intent(mContext, LoanPayConfirmAct.class);
					intent.putExtra("extra", extra);
					Logger.info("传递数据:\n" + dataMap.toString());
					startActivity(intent);
				}
			}
		});
		amountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Spaces alone count as empty, so whitespace-only input gives the grey,
				// unclickable button.
				if (!TextUtils.isEmpty(s.toString().trim()) && s.toString().trim().length() > 0) {
					updateButtonState(true);
				} else {
					updateButtonState(false);
				}
			}
		});
		// The button starts enabled even while the input is empty, so the click handler's empty
		// check is what catches a blank amount.
		boolean enableButton = true;
		updateButtonState(enableButton);
	}

	/**
	 * Only the background drawable and clickability change; the disabled background comes from
	 * another module's resources.
	 */
	private void updateButtonState(boolean enabled) {
		if (enabled) {
			confirmButton.setBackgroundResource(R.drawable.btn_bg);
			confirmButton.setClickable(enabled);
		} else {
			confirmButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
			confirmButton.setClickable(enabled);
		}
	}
}
