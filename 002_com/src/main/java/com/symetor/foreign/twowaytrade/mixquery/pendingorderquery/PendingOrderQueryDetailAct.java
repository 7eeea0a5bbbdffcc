/*
 * Shows one pending order, which arrives as a JSON string in the "orderMsg" extra, and sends the
 * user on to add to it or cancel it. onCreate sets the layout and title, then calls
 * bindOrderDetail. That method parses the JSON, fills the text views and sets the two button
 * labels from the order status and the add flag. It also stores entrStat, addEntrFlag and the
 * launching intent, which onClick reads later, so onClick relies on bindOrderDetail having run
 * first. Both forward paths reuse the incoming intent, so the next screen gets the same "orderMsg"
 * extra.
 */
package com.symetor.foreign.twowaytrade.mixquery.pendingorderquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.log.Logger;
import com.symetor.foreign.twowaytrade.mixquery.MetalLabels;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.addorder.AddOrderAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.cancelorder.CancelOrderTwoWayConfAct;
import com.symetor.utils.AppHelper;
import com.symetor.comm.ui.textview.TextAlignHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingOrderQueryDetailAct extends CcbBaseAct {

	private TextView stockNameView = null;

	private TextView ocFlagText = null;

	private TextView typeText = null;

	private TextView profitPriceText = null;
	private TextView stopLossPriceText = null;
	private TextView entrustAmountText = null;

	private TextView entrDateText = null;
	private TextView entrTimeText = null;
	private TextView invalidDateText = null;
	private TextView invalidTimeText = null;

	private TextView statusText = null;

	private Button primaryButton = null;
	private Button cancelButton = null;

	/**
	 * Copied from the order JSON in bindOrderDetail. If parsing fails before they are set they
	 * stay null, and onClick then takes its else branches, because the string literals are
	 * compared against them with equals.
	 */
	private String entrType = null;
	private String entrStat = null;
	private String addEntrFlag = null;

	/**
	 * The launching intent is kept so onClick can retarget it to the next screen with all its
	 * extras intact.
	 */
	private Intent intent = null;

	private JSONObject orderJson = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pending_order_query_detail);
		super.useDefaultTitle(getResources()
				.getString(R.string.pending_order_name), false, true);

		bindOrderDetail();
	}

	private void bindOrderDetail() {
		intent = getIntent();

		stockNameView = (TextView) findViewById(R.id.stock_name_value);
		ocFlagText = (TextView) findViewById(R.id.direction_value);
		typeText = (TextView) findViewById(R.id.profit_type_value);
		entrustAmountText = (TextView) findViewById(R.id.ordering_amount_value);
		entrDateText = (TextView) findViewById(R.id.entr_date_value);
		entrTimeText = (TextView) findViewById(R.id.entr_time_value);
		invalidDateText = (TextView) findViewById(R.id.invalid_date_value);
		invalidTimeText = (TextView) findViewById(R.id.invalid_time_value);
		statusText = (TextView) findViewById(R.id.status_text_value);

		try {
			// getString throws JSONException for any missing key. That skips every later step in
			// this block and leaves those views with their layout text.
			orderJson = new JSONObject(intent.getStringExtra("orderMsg"));
			// unitArray is read at three indices below: index 2 is appended to prices, index 1 is
			// appended to the amount, and index 3 is the amount's format pattern.
			String[] unitArray = MetalLabels.getUnitLabels(
					orderJson.getString("VARIETY_CODE"));

			entrType = orderJson.getString("ENTR_TYPE");
			entrStat = orderJson.getString("ENTR_STAT");
			addEntrFlag = orderJson.getString("ADD_ENTR_FLAG");
			String type = orderJson.getString("PL_FLAG");

			// Entrust type G labels the kind by PL_FLAG alone. Types B, A and F join two labels
			// with a dash, for example the label for B, then "-", then the label for P. In every
			// branch PL_FLAG P hides the stop-loss row, L hides the profit row, and ENTR_PRICE
			// fills the row that is left. Any other flag or entrust type leaves both price rows
			// showing their layout text.
			if ("G".equals(entrType)) {
				typeText.setText(MetalLabels.getOrderKindLabel(type));
				if ("P".equals(type)) {
					findViewById(R.id.stop_loss_price_layout)
							.setVisibility(View.GONE);
					this.profitPriceText = (TextView) findViewById(
							R.id.profit_price_value);
					this.profitPriceText.setText(AppHelper
							.formatMoney(orderJson.getString("ENTR_PRICE"))
							+ unitArray[2]);
				} else if ("L".equals(type)) {
					findViewById(R.id.profit_price_layout).setVisibility(View.GONE);
					this.stopLossPriceText = (TextView) findViewById(
							R.id.stop_loss_price_value);
					this.stopLossPriceText.setText(AppHelper
							.formatMoney(orderJson.getString("ENTR_PRICE"))
							+ unitArray[2]);
				}
			} else if ("B".equals(entrType) || "A".equals(entrType)
					|| "F".equals(entrType)) {
				typeText.setText(MetalLabels.getOrderKindLabel(entrType) + "-"
						+ MetalLabels.getOrderKindLabel(type));
				if ("P".equals(type)) {
					findViewById(R.id.stop_loss_price_layout)
							.setVisibility(View.GONE);
					this.profitPriceText = (TextView) findViewById(
							R.id.profit_price_value);
					this.profitPriceText.setText(AppHelper
							.formatMoney(orderJson.getString("ENTR_PRICE"))
							+ unitArray[2]);
				} else if ("L".equals(type)) {
					findViewById(R.id.profit_price_layout).setVisibility(View.GONE);
					this.stopLossPriceText = (TextView) findViewById(
							R.id.stop_loss_price_value);
					this.stopLossPriceText.setText(AppHelper
							.formatMoney(orderJson.getString("ENTR_PRICE"))
							+ unitArray[2]);
				}
			}

			// 有效期
			if (orderJson.has("ENTR_INVALID_TIME")
					&& !AppHelper.isNullOrEmpty(orderJson.getString("ENTR_INVALID_TIME"))) {
				// Expects "date time" separated by one space; a value without a space shows the
				// date and "--" for the time.
				String[] invalidDate = orderJson.getString("ENTR_INVALID_TIME")
						.split(" ");
				this.invalidDateText.setText(invalidDate[0]);
				this.invalidTimeText.setText(invalidDate.length > 1 ? invalidDate[1] : "--");
			} else {
				this.invalidDateText.setText("--");
				this.invalidTimeText.setText("--");
			}

			primaryButton = (Button) findViewById(R.id.addentr_btn);
			cancelButton = (Button) findViewById(R.id.cancel_btn);
			// Status 01 or 07 labels the second button as cancel. For any other status, add flag 1
			// hides the cancel button; otherwise the cancel button gets the in-progress label and
			// the primary button gets the add label.
			if ("01".equals(entrStat) || "07".equals(entrStat)) {
				cancelButton.setText(
						getResources().getString(R.string.cancel_order));
				if ("1".equals(addEntrFlag)) {
					primaryButton.setText(
							getResources().getString(R.string.add_in_progress));
				} else {
					primaryButton
							.setText(getResources().getString(R.string.add_ordering));
				}
			} else {
				if ("1".equals(addEntrFlag)) {
					primaryButton.setText(
							getResources().getString(R.string.add_in_progress));
					cancelButton.setVisibility(View.GONE);
				} else {
					primaryButton
							.setText(getResources().getString(R.string.add_ordering));
					cancelButton.setText(
							getResources().getString(R.string.add_in_progress));
				}
			}

			stockNameView.setText(orderJson.getString("STOCK_FNAME"));
			ocFlagText.setText(
					MetalLabels.getDirectionLabel(orderJson.getString("OC_FLAG")));
			// The amount is formatted with the variety's pattern from unitArray[3], and its unit
			// from unitArray[1] is appended.
			this.entrustAmountText.setText(AppHelper
					.formatMoneyWithPattern(orderJson.getString("ENTR_AMOUT"),
							unitArray[3])
					+ unitArray[1]);

			// Same split as the expiry value: "date time" fills both views, a single token shows
			// the date with "--" for the time, and a missing or empty key shows "--" twice.
			if (orderJson.has("ENTR_TIME")
					&& !AppHelper.isNullOrEmpty(orderJson.getString("ENTR_TIME"))) {
				String[] entrDate = orderJson.getString("ENTR_TIME").split(" ");
				this.entrDateText.setText(entrDate[0]);
				this.entrTimeText.setText(entrDate.length > 1 ? entrDate[1] : "--");
			} else {
				this.entrDateText.setText("--");
				this.entrTimeText.setText("--");
			}

			statusText.setText(
					MetalLabels.getOrderStatusLabel(orderJson.getString("ENTR_STAT")));

		} catch (JSONException e) {
			Logger.error(e.toString());
		}

		// This sits outside the try, so alignment is applied even when parsing failed part way
		// through.
		TextAlignHelper.apply(this);
	}

	/**
	 * Every branch sets the shared need-refresh flag. Only two branches leave the screen: add when
	 * the add flag is not 1, and cancel when the status is 01 or 07. These match the button labels
	 * chosen in bindOrderDetail.
	 */
	public void onClick(View v) {
		if (R.id.addentr_btn == v.getId()) {
			if ("1".equals(addEntrFlag)) {
				CcbApplication.jsonResults()
						.setNeedRefresh(true);
			} else {
				CcbApplication.jsonResults()
						.setNeedRefresh(true);
				// setClass retargets the same intent, so AddOrderAct receives the "orderMsg" JSON
				// it parses in initView.
				intent.setClass(PendingOrderQueryDetailAct.this,
						AddOrderAct.class);
				startActivity(intent);
			}
		} else if (R.id.cancel_btn == v.getId()) {
			if ("01".equals(entrStat) || "07".equals(entrStat)) {
				CcbApplication.jsonResults()
						.setNeedRefresh(true);

				intent.setClass(PendingOrderQueryDetailAct.this,
						CancelOrderTwoWayConfAct.class);
				startActivity(intent);
			} else {
				CcbApplication.jsonResults()
						.setNeedRefresh(true);
			}
		}
	}

}
