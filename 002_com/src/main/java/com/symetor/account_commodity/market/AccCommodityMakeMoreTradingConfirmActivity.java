/*
 * Shows a confirmation page for a long commodity trade, built from the extras of the starting
 * Intent, and fetches the bank spread for it. initViews reads the extras and fills the views, then
 * updateTitle picks the title from ocFlag. onStartConn registers a request whose handler writes
 * the spread to the page and to bankDiscount. The next button forwards the trade fields, spread
 * included, to AccCommodityMakeMoreTradingSuccessActivity.
 */
package com.symetor.account_commodity.market;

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
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 做多交易确认
 *
 */
public class AccCommodityMakeMoreTradingConfirmActivity extends CcbBaseAct {
	private Context context;
	private TextView tvVarietyName, tvTradeDirection, tvInputAmount,
			tvPrice, tvBankSpread, tvTotalMoney, tvTradeType;
	private String varietyCode, varietyName, ocFlag, price, inputAmount,
			totalMoney, bankDiscount, currencyName, unit;
	private EbsBaseHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_com_ac_make_more_trading_confirm);
		// initViews must come first because it sets context and ocFlag, which updateTitle reads;
		// with context still null the getString call there would throw.
		initViews();
		updateTitle();
	}
	
	/**
	 * 更新title
	 */
	private void updateTitle() {
		// The null-safe form means any ocFlag other than "O", null included, gets the c_oc_c_do2
		// title.
		if ("O".equals(ocFlag)) {
			super.useDefaultTitle(context.getString(R.string.c_oc_o_do2),
					false, true);
		} else {
			super.useDefaultTitle(context.getString(R.string.c_oc_c_do2), false,
					true);
		}
	}
	
	/**
	 * 初始化控件属性
	 */
	private void initViews() {
		context = this;
		// getStringExtra returns null for a missing key, and the concatenations below then print
		// "null"; the keys, "input_amout" included, must match those the starting activity puts.
		Intent intent = getIntent();
		// 品种代码
		varietyCode = intent.getStringExtra("variety_code");
		// 品种名称
		varietyName = intent.getStringExtra("variety_name");
		// 交易类型
		ocFlag = intent.getStringExtra("oc_flag");
		// 输入价格
		price = intent.getStringExtra("price");
		// 输入数量
		inputAmount = intent.getStringExtra("input_amout");
		// 交易总计
		totalMoney = intent.getStringExtra("total_money");
		// 币种名称
		currencyName = intent.getStringExtra("currencyName");
		// 单位
		unit = intent.getStringExtra("unit");
		tvVarietyName = (TextView) findViewById(R.id.tv_variety_name);
		tvTradeDirection = (TextView) findViewById(R.id.tv_trade_direction);
		tvInputAmount = (TextView) findViewById(R.id.tv_input_amount);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvBankSpread = (TextView) findViewById(R.id.tv_bank_spread);
		tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
		tvTradeType = (TextView) findViewById(R.id.tv_trade_type);

		tvVarietyName.setText(varietyName);
		// 交易方向
		if (ocFlag.equals(CommodityCodes.openCloseFlags[0])) {
			tvTradeDirection.setText(context.getString(R.string.c_oc_o_do2));
		} else if (ocFlag.equals(CommodityCodes.openCloseFlags[1])) {
			tvTradeDirection.setText(context.getString(R.string.c_oc_c_do2));
		}
		// 买卖
		if (ocFlag.equals("O")) 
			tvTradeType.setText(context.getText(R.string.c_buy));
		else if (ocFlag.equals("C")) {
			tvTradeType.setText(context.getText(R.string.c_sell));
		}
		tvInputAmount.setText(inputAmount + unit);
		// Price reads as currency per unit: price "350.5", currencyName "CNY" and unit "g" show
		// "350.5CNY/g"; the amount line joins the same way, so "10" and "g" give "10g".
		tvPrice.setText(price + currencyName + "/" + unit);
		tvTotalMoney.setText(AppHelper.formatMoney(totalMoney) + currencyName);
	}
	
	@Override
	public void onStartConn() {
		// 请求银行商品利差
		requestBankDiscount();
	}

	/**
	 * 银行商品利差
	 */
	private void requestBankDiscount() {
		// The handler is assigned before the transfer is registered, so doTransfer finds it set
		// when it sends.
		handler = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.getBoolean("SUCCESS");
				// On failure the spread view and bankDiscount stay unset; doAfter200 receives the
				// flag in both cases.
				if (!success) {
					handleDefaultErr(json);
				} else {
					// 银行商品利差
					bankDiscount = json.getString("BANK_DISCOUNT_SPREAD");
					tvBankSpread.setText(bankDiscount + currencyName + "/"
							+ unit);
				}
				doAfter200(success);
			}

		};
		// The message is built inside doTransfer, so the fields are read when that listener method
		// runs; LS_FLAG is fixed to "L" for this page.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				String url = CommodityFormatter.basePath;
				// 拼装请求报文
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("BRANCHID", CcbApplication.jsonResults().getBranchId()); // 机构号
				map.put("TXCODE", "SJ8025"); // 交易码
				map.put("VARIETY_CODE", varietyCode); // 品种代码
				map.put("LS_FLAG", "L"); // 多空标志
				map.put("OC_FLAG", ocFlag); // 开平仓标志
				map.put("MCTS_ENTR_PRICE_IN", price); // 委托价格
				map.put("ENTR_AMOUT", inputAmount); // 委托数量

				// 发送报文请求
				AnnuitySmsHelper.sendDelayedRequest(mContext, map, 0, handler, true,
						url);
				
			}
		});
	}

	public void onClick(View v) {
		int id = v.getId();
		// Only btn_next is handled; bankDiscount is null until a successful spread response and is
		// forwarded as it stands.
		if (id == R.id.btn_next) {
			// 提交
			Intent intent = new Intent(context,
					AccCommodityMakeMoreTradingSuccessActivity.class);
			intent.putExtra("VARIETY_CODE", varietyCode);
			intent.putExtra("VARIETY_NAME", varietyName);
			intent.putExtra("OC_FLAG", ocFlag);
			intent.putExtra("LS_FLAG", "L");
			intent.putExtra("ENTR_AMOUT", inputAmount);
			intent.putExtra("BANK_DISCOUNT", bankDiscount);
			intent.putExtra("currencyName", currencyName);
			intent.putExtra("unit", unit);
			context.startActivity(intent);
			
		}

	}

}
