/*
 * Shows the result page for a long commodity trade. initViews reads the trade fields forwarded by
 * the confirm page and keeps the application object, and onStartConn submits transaction SJ8017
 * with them. Only a successful response fills the page, combining the forwarded name, amount and
 * spread with the returned match price and total. The finish button and the back key both call
 * exitToMain(false), and a separate link opens the deal query page.
 */
package com.symetor.account_commodity.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.account_commodity.query.DealQueryInputActivity;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 做多交易成功
 *
 */
public class AccCommodityMakeMoreTradingSuccessActivity extends CcbBaseAct {
	private TextView tvVarietyName, tvTradeType, tvAmount, tvMatchPrice,
			tvInputAmount, tvTotalBalance;

	private String varietyCode, varietyName, ocFlag, entrAmount,
			bankDiscount, currencyName, unit;

	private EbsBaseHandler handler;
	private CcbApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_com_ac_make_more_trading_success);
		// initViews runs first because it sets ocFlag, which the title choice reads.
		initViews();
		updateTitle();
	}
	
	/**
	 * 更新title
	 */
	private void updateTitle() {
		if ("O".equals(ocFlag)) {
			super.useDefaultTitle(mContext.getString(R.string.c_oc_o_do2),
					false, true);
		} else {
			super.useDefaultTitle(mContext.getString(R.string.c_oc_c_do2),
					false, true);
		}
	}
	
	/**
	 * 初始化控件属性
	 */
	private void initViews() {
		Intent intent = getIntent();
		// app is kept so that doTransfer can read the account number for ACCT_NO when the request
		// is built.
		app = CcbApplication.jsonResults();
		// 品种代码
		varietyCode = intent.getStringExtra("VARIETY_CODE");
		// 品种名称
		varietyName = intent.getStringExtra("VARIETY_NAME");
		// 交易类型
		ocFlag = intent.getStringExtra("OC_FLAG");
		// 交易量
		entrAmount = intent.getStringExtra("ENTR_AMOUT");
		// 银行商品利差
		bankDiscount = intent.getStringExtra("BANK_DISCOUNT");
		currencyName = intent.getStringExtra("currencyName");
		// 单位
		unit = intent.getStringExtra("unit");
		tvVarietyName = (TextView) findViewById(R.id.tv_success_variety_name);
		tvTradeType = (TextView) findViewById(R.id.tv_trade_direction);
		tvAmount = (TextView) findViewById(R.id.tv_amount);
		tvMatchPrice = (TextView) findViewById(R.id.tv_match_price);
		// tvInputAmount is bound to the tv_bank_spread view and is later given the bank spread,
		// not an amount.
		tvInputAmount = (TextView) findViewById(R.id.tv_bank_spread);
		tvTotalBalance = (TextView) findViewById(R.id.tv_total_balance);

	}
	
	@Override
	public void onStartConn() {
		// The handler is assigned before the transfer is registered, so doTransfer sends with it.
		handler = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.getBoolean("SUCCESS");
				// Until a successful response every text view keeps its layout text; a failure
				// only reaches handleDefaultErr, and doAfter200 gets the flag either way.
				if (!success) {
					handleDefaultErr(json);
				} else {
					// 交易成交价格
					String matchPrice = json.getString("MCTS_MATCH_PRICE");
					// 总计金额
					String totalBal = json.getString("TOTAL_BAL");

					tvVarietyName.setText(varietyName);
					tvVarietyName = (TextView) findViewById(R.id.tv_success_variety_name);
					// 交易方向
					if (ocFlag.equals(CommodityCodes.openCloseFlags[0])) {
						tvTradeType
								.setText(mContext.getString(R.string.c_oc_o_do2));
					} else if (ocFlag.equals(CommodityCodes.openCloseFlags[1])) {
						tvTradeType
								.setText(mContext.getString(R.string.c_oc_c_do2));
					}
					tvAmount.setText(entrAmount + unit);
					// With matchPrice "350.5", currencyName "CNY" and unit "g" this shows
					// "350.5CNY/g"; the total is appended as returned, without formatMoney, unlike
					// on the confirm page.
					tvMatchPrice.setText(matchPrice + currencyName + "/" + unit);
					tvInputAmount.setText(bankDiscount + currencyName + "/"
							+ unit);
					tvTotalBalance.setText(totalBal + currencyName);
				}
				doAfter200(success);
			}

		};
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				String url = CommodityFormatter.basePath;
				// 拼装请求报文
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("BRANCHID", CcbApplication.jsonResults().getBranchId()); // 机构号
				map.put("TXCODE", "SJ8017"); // 交易码
				map.put("ACCT_NO", app.getAccountNo()); // 账号
				map.put("VARIETY_CODE", varietyCode); // 品种代码
				map.put("LS_FLAG", "L"); // 多空标志
				map.put("OC_FLAG", ocFlag); // 开平仓标志
				map.put("ENTR_AMOUT", entrAmount); // 委托数量
				// Unlike the SJ8025 spread query, this request carries the account number and a
				// channel type and no price.
				map.put("CHNL_TYPE", CommodityCodes.defaultCode);

				// 发送报文请求
				AnnuitySmsHelper.sendDelayedRequest(mContext, map, 0, handler, true,
						url);
				
			}
		});
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_finish) {
			CcbApplication.jsonResults().exitToMain(false);
		} else if (id == R.id.tv_deal_query) {
			startActivity(new Intent(mContext, DealQueryInputActivity.class));
			
		}
	}
	
	@Override
	public boolean handleBack(String tag, int ret_code, KeyEvent keyEvent) {
		CcbApplication.jsonResults().exitToMain(false);
		// Returns true after exitToMain(false), so the back key ends the same way as the finish
		// button.
		return true;
	}

}
