/*
 * Lets the user choose the swap direction for one product before confirming. initViews copies nine
 * extras from the intent, shows the name and date, and preselects a radio from the current state
 * and type. The radio listener then keeps swapType in step with the checked button. The submit
 * button forwards all nine values, with swapType as last chosen, to
 * AccCommodityAutoSwapSetConfirmActivity.
 */
package com.symetor.account_commodity.swap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

/**
 * 自动换仓设置页面
 * 
 */

public class AccCommodityAutoSwapSetActivity extends CcbBaseAct {

	CcbApplication ccbApp;
	private Context context;
	private TextView productNameView;
	private TextView dateView;
	private RadioGroup radioGroup;
	private RadioButton typeOneRadio;
	private RadioButton typeTwoRadio;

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
		setContentView(R.layout.acc_commodity_auto_swap_set);
		CcbApplication.jsonResults().registerResultCallback(RequestHelper.getString2(R.string.auto_swap_cancel_key), this);
		initTitle();
		initViews();
		// The listener is attached after initViews has checked a radio, so that first setChecked
		// does not pass through it; swapType is set directly in initViews instead.
		initRadioListener();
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

		productNameView = (TextView) findViewById(R.id.auto_swap_set_product_name_view);
		dateView = (TextView) findViewById(R.id.swap_date_view);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		typeOneRadio = (RadioButton) findViewById(R.id.type_one_radio);
		typeTwoRadio = (RadioButton) findViewById(R.id.type_two_radio);

		// 调整字距对齐
		TextAlignHelper.applyAlignment(this, true);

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
		dateView.setText(AppHelper.formatDateSlashes(swapDate));

		// Only state 0 restores the saved type on the radios; with any other state no radio is
		// checked and swapType defaults to 00. Example: state 1 with type 01 still forwards 00
		// unless the user taps the second radio.
		if (swapState.equals("0")) {
			if (swapType.equals("00")) {
				typeOneRadio.setChecked(true);
			} else if (swapType.equals("01")) {
				typeTwoRadio.setChecked(true);
			}
		} else {
			swapType = "00";
		}

		// Compares the outgoing variety code with the first three entries of
		// CommodityCodes.varietyCategories; when none matches, selectedVariety stays null.
		if (swapOutVarietyCode.equals(CommodityCodes.varietyCategories[0])) {
			selectedVariety = CommodityCodes.varietyCategories[0];
		} else if (swapOutVarietyCode.equals(CommodityCodes.varietyCategories[1])) {
			selectedVariety = CommodityCodes.varietyCategories[1];
		} else if (swapOutVarietyCode.equals(CommodityCodes.varietyCategories[2])) {
			selectedVariety = CommodityCodes.varietyCategories[2];
		}
	}

	// 单选按键监听
	private void initRadioListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checked ids are compared against the radio views found in initViews. The codes
				// 00 and 01 are the same ones the confirm screen maps to its type labels.
				if (checkedId == typeOneRadio.getId()) {

					swapType = "00";

				} else if (checkedId == typeTwoRadio.getId()) {

					swapType = "01";

				}
			}

		});
	}

	// 点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deposit_detail_inquire_submit_button:
			// swap_state is forwarded unchanged; the confirm screen uses it for its state label
			// and passes it on to the success screen.
			Intent intent = new Intent(context, AccCommodityAutoSwapSetConfirmActivity.class);
			intent.putExtra("product_code", productCode);
			intent.putExtra("product_name", productName);
			intent.putExtra("swap_out_variety_code", swapOutVarietyCode);
			intent.putExtra("swap_out_variety_name", swapOutVarietyName);
			intent.putExtra("swap_in_variety_code", swapInVarietyCode);
			intent.putExtra("swap_in_variety_name", swapInVarietyName);
			intent.putExtra("swap_type", swapType);
			intent.putExtra("swap_state", swapState);
			intent.putExtra("swap_date", swapDate);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
