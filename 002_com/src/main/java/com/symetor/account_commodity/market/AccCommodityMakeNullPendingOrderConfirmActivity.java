/*
 * Confirms a pending commodity order built from a serialized CommodityOrderInfo plus string extras
 * for order type, prices, amount, validity, units and precomputed totals. initViews copies those
 * extras into fields, writes the units into orderInfo, then shows either the one-price or the
 * two-price layout according to typeIndex. onStartConn queries the bank spread with transaction
 * SJ8025 and writes it into the page on success. The next button forwards orderInfo and the order
 * fields to RestingOffsetSuccessActivity; the spread is only displayed and never forwarded.
 */
package com.symetor.account_commodity.market;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.account_commodity.query.CommodityOrderInfo;
import com.symetor.account_commodity.query.RestingOffsetSuccessActivity;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 做空挂单委托
 *
 */
public class AccCommodityMakeNullPendingOrderConfirmActivity extends
		CcbBaseAct {

	/**
	 * Read from the "info" entry of the "bundle" extra; initViews writes moneyUnit and weightUnit
	 * into it, the totals read moneyUnit back from it, and the next button sends this same object
	 * on with those units.
	 */
	private CommodityOrderInfo orderInfo;
	private Intent intent;
	private Button btnNext;
	private EbsBaseHandler handler = null;
	/** 委托方式 */
	private String typeIndex = "", typeIndexName = "";
	/** 有效期的标识 */
	private String expDay = "", expDayName = "";
	/** 品种代码 、 品种名称、 买卖标志、 多空标志、 挂单备注 */
	private String varietyCode = "", varietyName = "", ocFlag = "",
			lsFlag = "", remark = "";
	/** 参考价格、 委托价格、 止盈价格、 止损价格、 数量 */
	private String referencePrice = "", price = "", profitPrice = "",
			lossPrice = "", count = "";
	/** 重量单位、价格单位、货币单位 */
	private String weightUnit, priceUnit, moneyUnit;
	/** 挂单总计 */
	private String pendingTotalMoney;
	/** 挂单止盈总计、挂单止损总计 */
	private String pendingProfitTotalMoney, pendingLossTotalMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_ac_my_make_null_pending_order_confirm);
		// updateTitle can run before initViews because its title is a fixed string resource and
		// reads no field.
		updateTitle();
		TextAlignHelper.applyTextAlign(this);
		initViews();
	}

	private void updateTitle() {
		Resources res = getResources();
		super.useDefaultTitle(res.getString(R.string.c_commodity_make_short_count_confirm_order), false, true);
	}

	
	private LinearLayout layoutPriceGroup, layoutPendingGroup,
			layoutPendingTotals, layoutTypeRow, layoutProfitLossRow;
	private View viewPriceDivider, viewPendingDivider, viewPendingSeparator,
			viewTypeSeparator;
	private TextView tvTypeTitle, tvOcFlag;
	private TextView tvVarietyName, tvOcDescription, tvTypeName,
			tvReferencePrice, tvPrice, tvProfitPrice, tvLossPrice, tvCount,
			tvExpDayName, tvBankSpread, tvPendingTotal, tvPendingProfitTotal,
			tvPendingLossTotal;

	@Override
	public void onStartConn() {
		// The handler is assigned before the transfer is registered so doTransfer sends with it;
		// on success only priceUnit is appended to the spread.
		handler = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.getBoolean("SUCCESS");
				if (!success) {
					handleDefaultErr(json);
				} else {
					// 银行商品利差
					String bankSpread = json.getString("BANK_DISCOUNT_SPREAD");
					tvBankSpread.setText(bankSpread + priceUnit);
				}
				doAfter200(success);

			}

		};
		
		// doTransfer reads varietyCode, lsFlag, ocFlag, price and count when it runs, and those
		// are set by initViews during onCreate.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> infoMap = new HashMap<String, String>();
				
				infoMap.put("BRANCHID", CcbApplication.jsonResults().getBranchId()); //机构号
				infoMap.put("TXCODE", "SJ8025");  //交易码
				infoMap.put("VARIETY_CODE" , varietyCode);  //品种代码
				infoMap.put("LS_FLAG", lsFlag);  //多空标志
				infoMap.put("OC_FLAG", ocFlag); //开平仓标志
				// A price judged empty by AppHelper.isNullOrEmpty is sent as "0.00"; count is sent
				// exactly as received.
				infoMap.put("MCTS_ENTR_PRICE_IN", (AppHelper.isNullOrEmpty(price)?"0.00":price));//委托价格（输入），为空时为0
				infoMap.put("ENTR_AMOUT", count);//委托数量
				// This request goes through sendRequest with AnnuityUrls.url, not the
				// sendDelayedRequest and CommodityFormatter.basePath pair the long-trade pages
				// use.
				AnnuitySmsHelper.sendRequest(AccCommodityMakeNullPendingOrderConfirmActivity.this, handler, infoMap, true, AnnuityUrls.url);
			}
		});
		
	}

	/**
	 * 控件初始化
	 */
	private void initViews() {
		intent = this.getIntent();
		// A missing "bundle" extra makes getBundleExtra return null and this line throws; the cast
		// requires the "info" entry to be a CommodityOrderInfo.
		orderInfo = (CommodityOrderInfo) intent.getBundleExtra("bundle")
				.getSerializable("info");

		// 品种代码、品种名称、多空标志
		varietyCode = orderInfo.varietyCode;
		varietyName = orderInfo.varietyName;
		lsFlag = orderInfo.lsFlag;

		// 买卖标志
		String _ocflag = intent.getStringExtra("ocFlag");
		// ocFlag keeps its "" default when the extra is empty, and then neither the buy nor the
		// sell text is set further down.
		if (!AppHelper.isNullOrEmpty(_ocflag))
			ocFlag = _ocflag;

		// 委托方式（一价式/二价式）
		typeIndex = intent.getStringExtra("typeIndex");
		typeIndexName = intent.getStringExtra("typeIndexName");

		// 有效日期
		expDay = intent.getStringExtra("expDay");
		expDayName = intent.getStringExtra("expDayName");

		// 参考价格、 委托价格、 止盈价格、 止损价格、 数量
		referencePrice = intent.getStringExtra("referencePrice");
		// getStringExtra returns null for a missing key, replacing the "" field defaults; a
		// missing price with priceUnit "g" then shows "nullg".
		price = intent.getStringExtra("price");
		profitPrice = intent.getStringExtra("profitPrice");
		lossPrice = intent.getStringExtra("lossPrice");
		count = intent.getStringExtra("count");

		// 重量单位、价格单位、货币单位
		weightUnit = intent.getStringExtra("weightUnit");
		priceUnit = intent.getStringExtra("priceUnit");
		moneyUnit = intent.getStringExtra("moneyUnit");

		// 挂单总计、 挂单止盈总计、 挂单止损总计
		pendingTotalMoney = intent.getStringExtra("pending_total_money");
		pendingProfitTotalMoney = intent
				.getStringExtra("pending_profit_total_money");
		pendingLossTotalMoney = intent
				.getStringExtra("pending_loss_total_money");

		// 货币单位
		orderInfo.moneyUnit = moneyUnit;
		// 重量单位
		orderInfo.weightUnit = weightUnit;

		layoutPriceGroup = (LinearLayout) findViewById(R.id.layout_price_group);
		layoutPendingGroup = (LinearLayout) findViewById(R.id.layout_pending_group);

		viewPriceDivider = findViewById(R.id.view_price_divider);
		viewPendingDivider = findViewById(R.id.view_pending_divider);

		viewPendingSeparator = findViewById(R.id.view_pending_separator);
		layoutPendingTotals = (LinearLayout) findViewById(R.id.layout_pending_totals);
		
		viewTypeSeparator = findViewById(R.id.view_type_separator);
		layoutTypeRow = (LinearLayout) findViewById(R.id.layout_type_row);

		tvVarietyName = (TextView) findViewById(R.id.tv_pending_variety_name);
		tvOcDescription = (TextView) findViewById(R.id.tv_oc_description);
		tvTypeName = (TextView) findViewById(R.id.tv_type_name);
		tvReferencePrice = (TextView) findViewById(R.id.tv_reference_price);
		tvPrice = (TextView) findViewById(R.id.tv_pending_price);
		tvProfitPrice = (TextView) findViewById(R.id.tv_profit_price);
		tvLossPrice = (TextView) findViewById(R.id.tv_loss_price);
		tvCount = (TextView) findViewById(R.id.tv_count);
		tvExpDayName = (TextView) findViewById(R.id.tv_exp_day_name);
		tvBankSpread = (TextView) findViewById(R.id.tv_pending_bank_spread);

		tvPendingTotal = (TextView) findViewById(R.id.tv_pending_total);
		tvPendingProfitTotal = (TextView) findViewById(R.id.tv_pending_profit_total);
		tvPendingLossTotal = (TextView) findViewById(R.id.tv_pending_loss_total);
		
		layoutProfitLossRow = (LinearLayout) findViewById(R.id.layout_profit_loss_row);
		tvTypeTitle = (TextView) findViewById(R.id.tv_type_title);
		tvOcFlag= (TextView) findViewById(R.id.tv_trade_type);

		// 0、1:一价式，2:二价式
		if ("0".equals(typeIndex) || "1".equals(typeIndex)) {
			// 一价式
			viewPriceDivider.setVisibility(View.VISIBLE);
			// One-price case: the price group and type row appear, while the pending group, its
			// totals and the profit/loss row are hidden.
			layoutPriceGroup.setVisibility(View.VISIBLE);
			viewTypeSeparator.setVisibility(View.VISIBLE);
			layoutTypeRow.setVisibility(View.VISIBLE);

			viewPendingDivider.setVisibility(View.GONE);
			viewPendingSeparator.setVisibility(View.GONE);
			layoutPendingGroup.setVisibility(View.GONE);
			layoutPendingTotals.setVisibility(View.GONE);
			layoutProfitLossRow.setVisibility(View.GONE);

		} else {
			// 二价式
			viewPriceDivider.setVisibility(View.GONE);
			// Reached for "2" and for any other typeIndex, null included, because the check above
			// compares the literal strings.
			layoutPriceGroup.setVisibility(View.GONE);
			viewTypeSeparator.setVisibility(View.GONE);
			layoutTypeRow.setVisibility(View.GONE);
			
			viewPendingDivider.setVisibility(View.VISIBLE);
			viewPendingSeparator.setVisibility(View.VISIBLE);
			layoutPendingGroup.setVisibility(View.VISIBLE);
			layoutPendingTotals.setVisibility(View.VISIBLE);
			layoutProfitLossRow.setVisibility(View.VISIBLE);
		}

		// "0" titles the row c_trade_type_loss and "1" c_trade_type_profit, both showing
		// pendingTotalMoney through formatMoney followed by moneyUnit; "2" fills the separate
		// profit and loss totals instead, and any other value sets none of these.
		if ("0".equals(typeIndex)) {
			tvTypeTitle.setText(R.string.c_trade_type_loss);
			tvPendingTotal.setText(AppHelper.formatMoney(pendingTotalMoney)
					+ orderInfo.moneyUnit);
		} else if ("1".equals(typeIndex)) {
			tvTypeTitle.setText(R.string.c_trade_type_profit);
			tvPendingTotal
					.setText(AppHelper.formatMoney(pendingTotalMoney) + orderInfo.moneyUnit);
		} else if ("2".equals(typeIndex)) {
			// 二价式
			tvPendingProfitTotal.setText(AppHelper
					.formatMoney(pendingProfitTotalMoney) + orderInfo.moneyUnit);
			tvPendingLossTotal.setText(AppHelper
					.formatMoney(pendingLossTotalMoney) + orderInfo.moneyUnit);
		}

		tvVarietyName.setText(varietyName);
		tvOcDescription.setText(CommodityFormatter.getPositionDirectionText(lsFlag, ocFlag));
		tvTypeName.setText(typeIndexName);
		// The reference price goes through formatMoneyInteger, while the entered, profit and loss
		// prices are shown as received.
		tvReferencePrice.setText(
				AppHelper.formatMoneyInteger(referencePrice) +  priceUnit);
		tvPrice.setText(price  +  priceUnit);
		tvProfitPrice.setText(profitPrice  +  priceUnit);
		tvLossPrice.setText(lossPrice  +  priceUnit);
		tvCount.setText(count  + weightUnit);
		tvExpDayName.setText(expDayName);

		
		// Here "O" shows c_sell and "C" shows c_buy, the reverse of the mapping on the long-trade
		// confirm page.
		if(ocFlag.equals("O"))
		 tvOcFlag.setText(mContext.getText(R.string.c_sell));
		else if(ocFlag.equals("C"))
		 tvOcFlag.setText(mContext.getText(R.string.c_buy));

		btnNext = (Button) findViewById(R.id.btn_pending_next);
		// Units reach the next page only inside orderInfo; priceUnit, referencePrice and the
		// display names are not forwarded, and the flag goes under "oc_flag" rather than the
		// "ocFlag" key this page reads.
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 下一步动作
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", orderInfo);
				Intent intent = new Intent(mContext,
						RestingOffsetSuccessActivity.class);
				intent.putExtra("bundle", bundle);
				intent.putExtra("oc_flag", ocFlag);
				intent.putExtra("typeIndex", typeIndex);
				intent.putExtra("price", price);
				intent.putExtra("profit_price", profitPrice);
				intent.putExtra("loss_price", lossPrice);
				intent.putExtra("count", count);
				intent.putExtra("expDay", expDay);
				intent.putExtra("pending_total_money", pendingTotalMoney);
				intent.putExtra("pending_profit_total_money",
						pendingProfitTotalMoney);
				intent.putExtra("pending_loss_total_money",
						pendingLossTotalMoney);
				startActivity(intent);
			}
		});

	}

}
