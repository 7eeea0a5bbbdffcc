/*
 * Shows a pending close order for confirmation and, on confirm, opens
 * CancelPositionSuccessActivity. The order's details arrive as a CancelPositionInfo in the
 * launching intent's bundle. bindViews copies them into fields, fills the text views, and wires
 * the confirm button. The button later reads orderNo, dealBal and dealUnit from those fields.
 * bindViews must run after setContentView, because every view lookup depends on the inflated
 * layout.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

public class CancelPositionConfirmActivity extends CcbBaseAct {
	private String orderNo;
	private String productName, contractCode, marketCode;
	private String amount, openPrice, dealBal, dealUnit, profitType, closeTime,
			dealTime, dealStatus;
	private TextView nameText, amountText, profitTypeText, typeText, priceText,
			quantityText, dealBalText, closeTimeText, dealTimeText, unitText;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_position_confirm_layout);
		TextAlignHelper.alignTexts(this);
		setupTitle();
		bindViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.cust_state_str_1), false, true);
	}

	private void bindViews() {
		// The launching intent must carry a Bundle under "bundle" holding a CancelPositionInfo
		// under "info". If either is missing, b or info is null and the next dereference throws
		// while the activity is being created.
		Bundle b = getIntent().getBundleExtra("bundle");
		CancelPositionInfo info = (CancelPositionInfo) b.get("info");
		orderNo = info.orderNo;
		productName = info.productName;
		contractCode = info.contractCode;
		marketCode = info.marketCode;
		profitType = info.profitType;
		openPrice = info.openPrice;
		amount = info.amount;
		closeTime = info.closeTime;
		dealTime = info.dealTime;
		dealStatus = info.dealStatus;
		dealBal = info.dealBal;
		dealUnit = info.dealUnit;

		nameText = (TextView) findViewById(R.id.text_name);
		amountText = (TextView) findViewById(R.id.text_amount);
		profitTypeText = (TextView) findViewById(R.id.text_profit);

		typeText = (TextView) findViewById(R.id.text_type);
		priceText = (TextView) findViewById(R.id.text_price);
		quantityText = (TextView) findViewById(R.id.text_quantity);
		dealBalText = (TextView) findViewById(R.id.text_deal_balance);
		closeTimeText = (TextView) findViewById(R.id.text_close_time);
		dealTimeText = (TextView) findViewById(R.id.text_deal_time);
		unitText = (TextView) findViewById(R.id.text_unit);

		// Only the exact value "P" picks the first label. Any other value, null included, takes
		// the else branch, because "P".equals(null) is false.
		if ("P".equals(profitType)) {
			typeText.setText(R.string.floating_quit);
		} else {
			typeText.setText(R.string.floating_close);
		}
		nameText.setText(productName);
		amountText.setText(CommodityFormatter.getPositionDirectionText(
				marketCode, contractCode));
		// Uses the same "P" test as above: "P" shows the profit-taking label and everything else
		// shows the stop-loss label.
		profitTypeText.setText("P".equals(profitType) ? "获利" : "止损");
		// Builds "<formatted open price><dealUnit>/<quantityUnit>", a price per quantity unit. The
		// units are read straight from info rather than from the copied fields.
		priceText.setText(AppHelper.formatMoneyInteger(openPrice) + info.dealUnit + "/" + info.quantityUnit);
		quantityText.setText(amount + info.quantityUnit);
		dealBalText.setText(dealBal + info.dealUnit);
		closeTimeText.setText(closeTime);
		dealTimeText.setText(dealTime);
		// The order-status text from CommodityFormatter goes into the view held as unitText.
		unitText.setText(CommodityFormatter.getOrderStatusText(dealStatus));

		confirmButton = (Button) findViewById(R.id.button_confirm);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						CancelPositionSuccessActivity.class);
				// CancelPositionSuccessActivity reads "order_no" from these extras and sends it as
				// ENTR_ID, so this key must match the one it reads.
				intent.putExtra("order_no", orderNo);
				intent.putExtra("deal_bal", dealBal);
				intent.putExtra("unit", dealUnit);
				startActivity(intent);
			}
		});
	}
}
