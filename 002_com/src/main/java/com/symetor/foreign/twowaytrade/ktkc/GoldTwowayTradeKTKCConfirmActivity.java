/*
 * Confirmation screen for an open or close order from the entry page. It reads the quote and order
 * map from the "gold" and "intentData" extras and shows the direction, price and amount.
 * onStartConn then sends an SJ7027 request, and its reply fills in the bank price, the discount
 * and the total balance. The confirm button passes the same two extras on to the success page
 * without sending any request here.
 */
package com.symetor.foreign.twowaytrade.ktkc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.foreign.twowaytrade.NobleMetalQuote;
import com.symetor.foreign.twowaytrade.TradeDictionary;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 贵金属交易 买卖开平仓 确认页面
 */
public class GoldTwowayTradeKTKCConfirmActivity extends CcbBaseAct implements
		View.OnClickListener {
	private Button confirmButton;
	private TextView nameText, ocText, amountText, priceText, bankPriceText,
			discountText, totalBalText, extraText;
	private View firstRow, secondRow;

	private NobleMetalQuote product;
	private HashMap<String, String> orderData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twowaytrade_ktkc_confirm);
		initViews();
	}

	private void initViews() {
		// Both extras must be present; the order map's keys are the ones put there by the entry
		// page.
		product = (NobleMetalQuote) getIntent().getSerializableExtra("gold");
		orderData = (HashMap<String, String>) getIntent().getSerializableExtra(
				"intentData");

		// The title and the direction label are both looked up in directionNames by OC_FLAG.
		useDefaultTitle(TradeDictionary.directionNames.get(orderData
				.get("OC_FLAG")), false, true);

		confirmButton = (Button) findViewById(R.id.add_acc_confirm_confirm_button);
		confirmButton.setOnClickListener(this);

		ocText = (TextView) findViewById(R.id.oc_text);
		nameText = (TextView) findViewById(R.id.variety_text);
		ocText = (TextView) findViewById(R.id.oc_text);
		amountText = (TextView) findViewById(R.id.trade_ktkc_confirm_amount_text);
		priceText = (TextView) findViewById(R.id.twoway_trade_ktkc_price_text);
		bankPriceText = (TextView) findViewById(R.id.bank_price_text);
		discountText = (TextView) findViewById(R.id.discount_text);
		firstRow = findViewById(R.id.first_row);
		secondRow = findViewById(R.id.second_row);
		totalBalText = (TextView) findViewById(R.id.total_bal_text);
		extraText = (TextView) findViewById(R.id.extra_text);

		nameText.setText(product.getDisplayName());
		ocText.setText(TradeDictionary.directionNames.get(orderData
				.get("OC_FLAG")));
		// Opening shows the quote's price field and closing its change field, matching how the
		// entry page chose entrustPrice; any other flag leaves the label unset.
		if ("O".equals(orderData.get("OC_FLAG"))) {
			priceText.setText(product.getPrice() + product.getLow());
		} else if ("C".equals(orderData.get("OC_FLAG"))) {
			priceText.setText(product.getChange() + product.getLow());
		}
		amountText
				.setText(orderData.get("ENTR_AMOUT") + product.getClosePrice());
		TextAlignHelper.alignText(this);
	}

	@Override
	public void onStartConn() {
		// The request is registered as a pending transfer, and doTransfer copies the variety, both
		// flags and the amount from the order map.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("TXCODE", "SJ7027");
				dataMap.put("VARIETY_CODE", orderData.get("VARIETY_CODE"));
				dataMap.put("LS_FLAG", orderData.get("LS_FLAG"));
				dataMap.put("OC_FLAG", orderData.get("OC_FLAG"));
				dataMap.put("ENTR_AMOUT", orderData.get("ENTR_AMOUT"));
				// ENTR_PRICE is always sent as "0.00" whatever the entry page carried, and the
				// map's ACCT_NO is not included.
				dataMap.put("ENTR_PRICE", "0.00");

				if (!AppHelper.isNullOrEmpty(CcbApplication.getInstance()
						.getBranchId())) {
					dataMap.put("BRANCHID", CcbApplication.getInstance()
							.getBranchId());
				} else {
					dataMap.put("BRANCHID", CcbApplication.getInstance()
							.getDefaultBranch());
				}
				AnnuitySmsHelper.sendRequest(
						GoldTwowayTradeKTKCConfirmActivity.this, queryCallback,
						dataMap, true, AnnuityUrls.url);
			}
		});
	}
	/**
	 * Confirming only starts the success page with the unchanged order map and quote.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_acc_confirm_confirm_button:
			Intent intent = new Intent(mContext,
					GoldTwowayTradeKTKCSuccessActivity.class);
			intent.putExtra("intentData", orderData);
			intent.putExtra("gold", product);
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	/**
	 * Handles the SJ7027 reply: on success, BANK_PRICE and TOTAL_BAL go through formatMoney and
	 * BANK_DISCOUNT_PRICE through formatPrice, each followed by the quote's getLow or getPrevClose
	 * text. doAfter200 reports the flag either way.
	 */
	private EbsBaseHandler queryCallback = new CcbBaseHandler() {
		protected void handleRightJson(JSONObject data) throws JSONException {
			Logger.error(data.toString());
			boolean success = data.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(data);
			} else {
				bankPriceText.setText(AppHelper.formatMoney(data
						.getString("BANK_PRICE")) + product.getLow());
				discountText.setText(AppHelper.formatPrice(data
						.getString("BANK_DISCOUNT_PRICE")) + product.getLow());
				totalBalText.setText(AppHelper.formatMoney(String.valueOf(data
						.getString("TOTAL_BAL"))) + product.getPrevClose());
			}
			doAfter200(success);
		}
	};
}
