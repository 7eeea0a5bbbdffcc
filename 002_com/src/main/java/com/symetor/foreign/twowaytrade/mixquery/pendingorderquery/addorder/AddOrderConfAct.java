/*
 * Confirmation screen of the add-order flow. It shows the order from "orderMsg" again, along with
 * the kind, direction, prices and validity read from other extras. The pending-order kind decides
 * which price rows appear, and several rows of the confirm layout are hidden or shown to fit this
 * flow. onCreate fills the views and then calls RequestHelper.getString2 with getId(). The commit
 * button forwards the same intent to AddOrderSuccAct.
 */
package com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.addorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.foreign.twowaytrade.mixquery.MetalLabels;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderConfAct extends CcbBaseAct {

	private TextView stockNameView = null;
	private TextView directionText = null;
	private TextView profitTypeText = null;
	private TextView profitPriceText = null;
	private TextView stopLossPriceText = null;
	private TextView amountText = null;
	private TextView validDaysText = null;

	private Intent intent = null;

	private String varietyCode = null;
	private String amount = null;
	// 交易品种的计量单位信息
	private String[] varietyInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_order_confirm);
		super.useDefaultTitle(getResources().getString(R.string.add_ordering), 
				false, true);
		initView();

		RequestHelper.getString2(getId());
	}

	private void initView() {
		intent = getIntent();

		try {
			// A JSONException here skips everything below, including hiding the unused layout
			// rows, but TextAlignHelper still runs.
			JSONObject requestJson = new JSONObject(intent.getStringExtra("orderMsg"));
			varietyCode = requestJson.getString("VARIETY_CODE");
			varietyInfo = MetalLabels.getUnitLabels(varietyCode);
			amount = requestJson.getString("ENTR_AMOUT");

			String pendingOrdertyp = intent.getStringExtra("pendingOrderTypeAdd");
			// 获利 shows only the profit price and hides the stop-loss row, 止损 does the reverse, and
			// 双向 fills both. Any other value leaves both rows with their layout text.
			if ("获利".equals(pendingOrdertyp)) {
				findViewById(R.id.stop_loss_price_layout).setVisibility(View.GONE);
				this.profitPriceText = (TextView) findViewById(R.id.profit_price_value);
				this.profitPriceText.setText(AppHelper.formatMoney(intent.getStringExtra("profitPriceAdd")) + varietyInfo[2]);
			} else if ("止损".equals(pendingOrdertyp)) {
				findViewById(R.id.profit_price_layout).setVisibility(View.GONE);
				this.stopLossPriceText = (TextView) findViewById(R.id.stop_loss_price_value);
				this.stopLossPriceText.setText(AppHelper.formatMoney(intent.getStringExtra("stopLossPriceAdd")) + varietyInfo[2]);
			} else if ("双向".equals(pendingOrdertyp)) {
				this.profitPriceText = (TextView) findViewById(R.id.profit_price_value);
				this.profitPriceText.setText(AppHelper.formatMoney(intent.getStringExtra("profitPriceAdd")) + varietyInfo[2]);
				this.stopLossPriceText = (TextView) findViewById(R.id.stop_loss_price_value);
				this.stopLossPriceText.setText(AppHelper.formatMoney(intent.getStringExtra("stopLossPriceAdd")) + varietyInfo[2]);
			}

			stockNameView = (TextView) findViewById(R.id.stock_name_value);
			directionText = (TextView) findViewById(R.id.direction_value);
			profitTypeText = (TextView) findViewById(R.id.profit_type_value);
			
			// 订单类型
			findViewById(R.id.order_type_layout).setVisibility(View.GONE);
			// 委托数量
			findViewById(R.id.ordering_num_layout).setVisibility(View.GONE);
			// 币种
			findViewById(R.id.currency_layout).setVisibility(View.GONE);
			
			// The amount comes from ENTR_AMOUT of the original order, not from an extra set by the
			// earlier steps.
			amountText = (TextView) findViewById(R.id.ordering_amount_value);
			// 有效期
			findViewById(R.id.expiry_date_layout).setVisibility(View.VISIBLE);
			validDaysText = (TextView) findViewById(R.id.expiry_date_value);
			
			stockNameView.setText(requestJson.getString("STOCK_FNAME"));
			directionText.setText(intent.getStringExtra("tradeDirectionAdd"));
			profitTypeText.setText(pendingOrdertyp);
			this.amountText.setText(AppHelper
					.formatMoneyWithPattern(amount, varietyInfo[3])
					+ varietyInfo[1]);
			// The validity text is shown exactly as passed, with no formatting.
			this.validDaysText.setText(intent.getStringExtra("validDays"));

		} catch (JSONException e) {
			Logger.error(e.toString());
		}

		TextAlignHelper.apply(this);
	}

	public void onClick(View v) {
		// Commit only navigates: the same intent, carrying every extra gathered so far, goes to
		// AddOrderSuccAct.
		if (R.id.commit_btn == v.getId()) {// 提交

			intent.setClass(AddOrderConfAct.this, AddOrderSuccAct.class);
			startActivity(intent);
		}
	}

}
