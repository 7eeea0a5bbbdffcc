/*
 * Confirmation screen for cancelling auto swap on one product. It reads product code, name, swap
 * type and date from the starting intent, then shows the name, a type label and the
 * slash-formatted date. The confirm button sends transaction SJ8023 with OPER_TYPE 01 through
 * AnnuitySmsHelper. resultCallback then opens the cancel success screen on success or passes the
 * reply to the default error handling, and calls doAfter200 either way.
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
 * 自动换仓取消确认页面
 * 
 */
public class AccCommodityAutoSwapCancelConfirmActivity extends CcbBaseAct {

	CcbApplication ccbApp;
	private Context context;
	private TextView productNameView;
	private TextView swapTypeView;
	private TextView swapDateView;

	private String productCode;
	private String productName;
	private String swapType;
	private String swapState;
	private String swapDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_commodity_auto_swap_cancel_confirm);
		// Registers this screen under the auto_swap_cancel_key string before the views are built;
		// the set screen registers under the same key.
		CcbApplication.jsonResults().registerResultCallback(RequestHelper.getString2(R.string.auto_swap_cancel_key), this);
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

		productNameView = (TextView) findViewById(R.id.swap_cancel_confirm_product_name_view);
		swapTypeView = (TextView) findViewById(R.id.swap_type_view);
		swapDateView = (TextView) findViewById(R.id.swap_date_view);

		// 获取传参
		Intent intent = getIntent();
		// product_code and swap_type are kept in fields because the request built later in
		// doTransfer reads them.
		productCode = intent.getStringExtra("product_code");
		productName = intent.getStringExtra("product_name");
		swapType = intent.getStringExtra("swap_type");
		swapState = intent.getStringExtra("swap_state");
		swapDate = intent.getStringExtra("swap_date");

		productNameView.setText(productName);

		// Only swap types 00 and 01 map to a label; any other code leaves the type view as the
		// layout defines it.
		if (swapType.equals("00")) {
			swapTypeView.setText(context.getString(R.string.swap_type_gold_to_oil));
		} else if (swapType.equals("01")) {
			swapTypeView.setText(context.getString(R.string.swap_type_oil_to_gold));
		}

		swapDateView.setText(AppHelper.formatDateSlashes(swapDate));

		// 调整字距对齐
		TextAlignHelper.applyAlignment(this);
	}

	// 点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_acc_confirm_confirm_button:
			// The parameters are built inside doTransfer, so they take the field values as they
			// stand when the listener runs, and ccbApp must already have been set by initViews.
			AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
				protected void doTransfer() {
					final HashMap<String, String> parmsMap = new HashMap<String, String>();
					parmsMap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
					parmsMap.put("TXCODE", "SJ8023");
					parmsMap.put("ACCT_NO", ccbApp.getAccountNo());
					// OPER_TYPE 01 is what separates this cancel request from the set confirm
					// screen's request, which sends the same SJ8023 with 00.
					parmsMap.put("OPER_TYPE", "01");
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
	 * Handles the reply to the cancel request. Example: SUCCESS true starts
	 * AccCommodityAutoSwapCancelSuccessActivity, while SUCCESS false hands the JSON to
	 * handleDefaultErr; doAfter200 receives the flag in both cases.
	 */
	final EbsBaseHandler resultCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {

			boolean success = json.getBoolean("SUCCESS");

			if (success) {
				Intent intent = new Intent(context,
						AccCommodityAutoSwapCancelSuccessActivity.class);
				context.startActivity(intent);
			} else {
				this.handleDefaultErr(json);
			}

			this.doAfter200(success);
		}

	};
}
