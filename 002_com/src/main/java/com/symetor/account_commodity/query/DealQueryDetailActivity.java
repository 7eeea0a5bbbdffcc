/*
 * Shows one deal's details, read from a DealQueryInfo passed in the launching intent's bundle.
 * Single-letter order-type and trade-mode codes become fixed Chinese labels. mapModeCode writes
 * its label into the modeName field, which is then shown. Only trade mode "W" shows the withdrawal
 * panel, whose transfer type and way are two-digit codes. The close button simply finishes the
 * activity.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

public class DealQueryDetailActivity extends CcbBaseAct {
	/**
	 * modeName starts as "", so a trade mode that mapModeCode does not recognise shows as blank.
	 */
	private String tradeMode, modeName = "";
	private LinearLayout withdrawalPanel;
	private TextView nameText, priceText, dealTypeText, modeText, volumeText,
			openPriceText, marketPriceText, amountText, settleText,
			transferTypeText, transferWayText, limitText, withdrawQtyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_query_detail_layout);
		TextAlignHelper.alignTexts(this);
		setupTitle();
		bindViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.query_1), false, true);
	}

	private void bindViews() {
		withdrawalPanel = (LinearLayout) findViewById(R.id.withdrawal_panel);
		nameText = (TextView) findViewById(R.id.text_name);
		priceText = (TextView) findViewById(R.id.text_amount);
		dealTypeText = (TextView) findViewById(R.id.text_profit);
		modeText = (TextView) findViewById(R.id.text_mode);

		volumeText = (TextView) findViewById(R.id.text_volume);
		openPriceText = (TextView) findViewById(R.id.text_open_price);
		marketPriceText = (TextView) findViewById(R.id.text_market_price);

		amountText = (TextView) findViewById(R.id.text_deal_amount);
		settleText = (TextView) findViewById(R.id.text_settle);

		transferTypeText = (TextView) findViewById(R.id.text_transfer_type);
		transferWayText = (TextView) findViewById(R.id.text_transfer_way);
		limitText = (TextView) findViewById(R.id.text_limit);
		withdrawQtyText = (TextView) findViewById(R.id.text_withdraw_qty);

		Intent intent = getIntent();
		Bundle b = intent.getBundleExtra("bundle");
		// Same precondition as the other detail screens: a Bundle under "bundle" holding the info
		// object under "info", or the next line throws.
		DealQueryInfo info = (DealQueryInfo) b.get("info");
		nameText.setText(info.productName);
		priceText.setText(CommodityFormatter.getPositionDirectionText(
				info.marketCode, info.contractCode));
		// Calling equals on the field throws if orderType is null. A code other than C, P or L
		// leaves the text the layout gives that view.
		if (info.orderType.equals("C")) {
			dealTypeText.setText("市价");
		} else if (info.orderType.equals("P")) {
			dealTypeText.setText("获利");
		} else if (info.orderType.equals("L")) {
			dealTypeText.setText("止损");
		}
		volumeText.setText(info.volume + info.quantityUnit);
		// The open price is shown exactly as received, whereas the market price below goes through
		// formatMoneyInteger; both end in "<currency>/<quantity unit>".
		openPriceText.setText(info.openPrice+ info.currencyUnit+"/"+info.quantityUnit);
		marketPriceText.setText(AppHelper.formatMoneyInteger(info.marketPrice)
				+ info.currencyUnit+"/"+info.quantityUnit);

		amountText.setText(info.amount + info.currencyUnit);
		settleText.setText(info.settleInfo);

		tradeMode = info.tradeMode;
		// Must run before modeText.setText, since it sets the modeName field rather than returning
		// a value.
		mapModeCode(tradeMode);

		modeText.setText(modeName);

		// Throws if tradeMode is null. "W" is also the code mapModeCode labels, so the panel only
		// appears together with that label.
		if (tradeMode.equals("W")) {
			withdrawalPanel.setVisibility(View.VISIBLE);
			// Only "00" and "01" are mapped, for both transfer type and transfer way; any other
			// code leaves the view's existing text.
			if (info.transferType.equals("00")) {
				transferTypeText.setText("即时转期");
			} else if (info.transferType.equals("01")) {
				transferTypeText.setText("自动转期");
			}
			if (info.transferWay.equals("00")) {
				transferWayText.setText("按金额");
			} else if (info.transferWay.equals("01")) {
				transferWayText.setText("按数量");
			}

			limitText.setText(info.transferLimit + info.currencyUnit);
			// The withdrawal quantity is suffixed with the currency unit per quantity unit, like
			// the prices above.
			withdrawQtyText.setText(info.withdrawQty + info.currencyUnit + "/"+info.quantityUnit);
		} else {
			withdrawalPanel.setVisibility(View.GONE);
		}

		Button closeButton = (Button) findViewById(R.id.btn_continue_quit);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Maps seven single-letter codes (R, G, B, A, F, W, S) to labels by exact match; for example
	 * "B" sets modeName to "双向". No match leaves modeName unchanged, and equals throws if code is
	 * null.
	 */
	private void mapModeCode(String code) {
		if (code.equals("R")) {
			modeName = "实时";
		} else if (code.equals("G")) {
			modeName = "普通";
		} else if (code.equals("B")) {
			modeName = "双向";
		} else if (code.equals("A")) {
			modeName = "追加";
		} else if (code.equals("F")) {
			modeName = "强平";
		} else if (code.equals("W")) {
			modeName = "转期";
		} else if (code.equals("S")) {
			modeName = "结算";
		}
	}
}
