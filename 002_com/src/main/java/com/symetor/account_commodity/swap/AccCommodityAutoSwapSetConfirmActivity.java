/*
 * Confirmation screen for setting auto swap. It reads the nine extras passed by the set screen and
 * shows the product, date and the outgoing and incoming variety names, plus a type label for 00 or
 * 01 and a state label for 0 or 1. The confirm button sends transaction SJ8023 with OPER_TYPE 00.
 * resultCallback opens the set success screen with swap_state on success or falls back to the
 * default error handling, and calls doAfter200 in both cases.
 */
package com.symetor.account_commodity.swap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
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
import com.brinolin.main.R;

/**
 * 自动换仓设置确认页面
 * 
 */
public class AccCommodityAutoSwapSetConfirmActivity extends CcbBaseAct {

	CcbApplication ccbApp;
	private Context context;
	private TextView productNameView;
	private TextView swapTypeView;
	private TextView swapDateView;
	private TextView swapOutNameView;
	private TextView swapInNameView;
	private TextView swapStateView;

	private String swapState;
	private String swapType;
	private String productName;
	private String productCode;
	private String swapOutVarietyCode;
	private String selectedVariety;
	private String swapOutVarietyName;
	private String swapInVarietyName;
	private String swapInVarietyCode;
	private String swapDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_commodity_auto_swap_set_confirm);
		initTitle();
		initViews();
	}

	// 初始化标题
	private void initTitle() {
		super.useDefaultTitle(RequestHelper
				.getString2(R.string.auto_swap_cancel_title), false, true);
	}

	// 初始化
	private void initViews() {
		context = this;
		ccbApp = CcbApplication.jsonResults();

		swapStateView = (TextView) findViewById(R.id.swap_state_view);
		productNameView = (TextView) findViewById(R.id.swap_cancel_confirm_product_name_view);
		swapTypeView = (TextView) findViewById(R.id.swap_type_view);
		swapDateView = (TextView) findViewById(R.id.swap_date_view);
		swapOutNameView = (TextView) findViewById(R.id.swap_out_name_view);
		swapInNameView = (TextView) findViewById(R.id.swap_in_name_view);
		
		// 调整字距对齐
		TextAlignHelper.applyAlignment(this);

		// 获取传参
		Intent intent = getIntent();
		productCode = intent.getStringExtra("product_code");
		productName = intent.getStringExtra("product_name");
		swapOutVarietyCode = intent.getStringExtra("swap_out_variety_code");
		swapOutVarietyName = intent.getStringExtra("swap_out_variety_name");
		swapInVarietyName = intent.getStringExtra("swap_in_variety_name");
		swapInVarietyCode = intent.getStringExtra("swap_in_variety_code");
		swapState = intent.getStringExtra("swap_state");
		swapType = intent.getStringExtra("swap_type");
		swapDate = intent.getStringExtra("swap_date");

		productNameView.setText(productName);
		swapDateView.setText(AppHelper.formatDateSlashes(swapDate));
		swapOutNameView.setText(swapOutVarietyName);
		swapInNameView.setText(swapInVarietyName);

		// The type label follows the swapType chosen on the set screen; codes other than 00 and 01
		// leave the view as the layout defines it.
		if (swapType.equals("00")) {
			swapTypeView.setText(context.getString(R.string.swap_type_gold_to_oil));
		} else if (swapType.equals("01")) {
			swapTypeView.setText(context.getString(R.string.swap_type_oil_to_gold));
		}

		// The set screen forwards swap_state unchanged, so this label shows the state the item
		// arrived with; values other than 0 and 1 leave the view untouched.
		if (swapState.equals("0")) {
			swapStateView.setText(context.getString(R.string.swap_state_off));
		} else if (swapState.equals("1")) {
			swapStateView.setText(context.getString(R.string.swap_state_on));
		}

		// selectedVariety is derived the same way as on the set screen and stays null when the
		// code matches none of the first three categories.
		if (swapOutVarietyCode.equals(CommodityCodes.varietyCategories[0])) {
			selectedVariety = CommodityCodes.varietyCategories[0];
		} else if (swapOutVarietyCode.equals(CommodityCodes.varietyCategories[1])) {
			selectedVariety = CommodityCodes.varietyCategories[1];
		} else if (swapOutVarietyCode.equals(CommodityCodes.varietyCategories[2])) {
			selectedVariety = CommodityCodes.varietyCategories[2];
		}
	}

	// 点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_acc_confirm_confirm_button:
			// Parameters are read inside doTransfer, so the request carries productCode and
			// swapType as they stand when the listener runs; ccbApp must already be set by
			// initViews.
			AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
				protected void doTransfer() {
					final HashMap<String, String> parmsMap = new HashMap<String, String>();
					parmsMap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
					parmsMap.put("TXCODE", "SJ8023");
					parmsMap.put("ACCT_NO", ccbApp.getAccountNo());
					// OPER_TYPE 00 separates this request from the cancel request, which sends the
					// same SJ8023 with 01. Only the product code and swap type describe the item,
					// and the variety codes are not sent.
					parmsMap.put("OPER_TYPE", "00");
					parmsMap.put("PRODUCT_CODE", productCode);
					parmsMap.put("SWAP_TYPE", swapType);
					parmsMap.put("CHNL_TYPE", CommodityCodes.defaultCode);

					AnnuitySmsHelper.sendDelayedRequest(mContext, parmsMap, 0,
									resultCallback, true, CommodityFormatter.basePath);
				}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * Handles the reply to the set request. On SUCCESS true the success screen is started with
	 * swap_state so it can choose its result text; for example, state 0 leads to the off result
	 * message. On false the JSON goes to handleDefaultErr.
	 */
	final EbsBaseHandler resultCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {

			boolean success = json.getBoolean("SUCCESS");

			if (success) {
				Intent intent = new Intent(context,
						AccCommodityAutoSwapSetSuccessActivity.class);
				intent.putExtra("swap_state", swapState);
				context.startActivity(intent);
			} else {
				this.handleDefaultErr(json);
			}

			this.doAfter200(success);
		}

	};

}
