/*
 * Shows an order confirmation page built from the launching Intent's extras, and fetches a bank
 * discount spread from the server. onStartConn hands a request builder to AnnuitySmsHelper through
 * an AnnuityLoginListener; when the response arrives, responseHandler shows the spread. The
 * confirm button forwards the order details plus that spread to the success activity, which sends
 * its own request. initViews has to run before updateTitle, because it sets ocFlag and
 * activityContext.
 */
package com.symetor.account_commodity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品卖出 确认页面
 * 
 */
public class AccCommodityMakeNullTradingConfirmActivity extends CcbBaseAct {
	private Context activityContext;
	private TextView varietyNameView, titleLabelView, amountView, priceView,
			totalView;
	/**
	 * These are filled from Intent extras in initViews, except bankDiscountSpread, which is set
	 * only by a successful response.
	 */
	private String varietyCode, varietyName, inputAmount, totalMoney, ocFlag,
			bankDiscountSpread, weightUnit, priceUnit, moneyUnit, price;
	private Button confirmButton;
	private TextView discountView;
	private TextView ocLabelView;
	private CcbApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_commodity_make_null_trading_confirm);
		// Running updateTitle first would dereference activityContext while it is still null.
		initViews();
		updateTitle();
	}

	/** 更新标题 */
	private void updateTitle() {
		// The literal is compared first, so a null ocFlag is allowed here and gives the close
		// title.
		if ("O".equals(ocFlag))
			super.useDefaultTitle(
					activityContext
							.getString(R.string.acc_commodity_make_null_trading_open_confirm),
					false, true);
		else
			super.useDefaultTitle(
					activityContext
							.getString(R.string.acc_commodity_make_null_trading_close_confirm),
					false, true);
	}

	private void initViews() {
		activityContext = AccCommodityMakeNullTradingConfirmActivity.this;
		Intent intent = getIntent();
		app = CcbApplication.jsonResults();
		varietyCode = intent.getStringExtra("varietyCode");// 品种代码
		varietyName = intent.getStringExtra("varietyName");// 品种名称
		ocFlag = intent.getStringExtra("ocFlag");// 开平标志
		price = intent.getStringExtra("price");
		// The extra is read under the exact key "inputAmout", so the launching code must use that
		// same spelling.
		inputAmount = intent.getStringExtra("inputAmout");// 输入的委托数量
		totalMoney = intent.getStringExtra("totalMoney");// 总市值
		weightUnit = intent.getStringExtra("weightUnit");// 重量单位
		priceUnit = intent.getStringExtra("priceUnit");// 价格单位
		moneyUnit = intent.getStringExtra("moneyUnit");// 金额单位
		varietyNameView = (TextView) findViewById(R.id.variety_info_label);
		titleLabelView = (TextView) findViewById(R.id.acc_commodity_title_label);
		amountView = (TextView) findViewById(R.id.amount_label);
		priceView = (TextView) findViewById(R.id.price_label);
		discountView = (TextView) findViewById(R.id.bank_discount_label);
		totalView = (TextView) findViewById(R.id.total_market_value_label);
		confirmButton = (Button) findViewById(R.id.sure);
		ocLabelView = (TextView) findViewById(R.id.oc_label);

		varietyNameView.setText(varietyName);

		// ocFlag must be present here, because equals is called on it. A value matching neither
		// flag leaves both labels as the layout set them.
		if (ocFlag.equals(CommodityCodes.openCloseFlags[0])) {
			ocLabelView.setText(activityContext
					.getText(R.string.acc_commodity_oc_code_open));
			titleLabelView
					.setText(activityContext
							.getString(R.string.acc_commodity_make_null_trading_open_confirm));
		} else if (ocFlag.equals(CommodityCodes.openCloseFlags[1])) {
			ocLabelView.setText(activityContext
					.getText(R.string.acc_commodity_oc_code_close));
			titleLabelView
					.setText(activityContext
							.getString(R.string.acc_commodity_make_null_trading_close_confirm));
		}
		// The unit comes from the static AccountCommodityActivity.merchandiseCode, not from the
		// weightUnit extra. It therefore depends on that static being set earlier.
		String unit = CommodityFormatter.getUnitName(AccountCommodityActivity.merchandiseCode);
		amountView.setText(inputAmount + unit);
		priceView.setText(price + priceUnit);
		totalView.setText(AppHelper.formatMoney(totalMoney) + moneyUnit);
	}

	@Override
	public void onStartConn() {
		// The base class's connection hook is used to start the discount request.
		requestConfirm();
	}

	/**
	 * 执行提交卖出确认
	 */
	private void requestConfirm() {
		// doTransfer only builds and sends the request. When it runs is left to AnnuitySmsHelper
		// and the login listener.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				String basePath = CommodityFormatter.basePath;
				// The total is not sent. The request carries only the branch, variety, flags,
				// price and amount.
				HashMap data = new HashMap();
				data.put("BRANCHID", CcbApplication
						.jsonResults().getBranchId());
				data.put("TXCODE", "SJ8025");
				data.put("VARIETY_CODE", varietyCode);
				data.put("LS_FLAG", "S");
				data.put("OC_FLAG", ocFlag);
				data.put("MCTS_ENTR_PRICE_IN", price);
				data.put("ENTR_AMOUT", inputAmount);
				AnnuitySmsHelper.sendDelayedRequest(mContext, data, 0,
						responseHandler, true, basePath);

			}
		});
	}

	/**
	 * This field is initialised when the activity is constructed, so it is already non-null when
	 * doTransfer passes it along.
	 */
	EbsBaseHandler responseHandler = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json)
				throws JSONException {
			// On success, the spread is stored for the confirm button and shown with the price
			// unit. On failure, handleDefaultErr runs and the view is left as it was. Either way,
			// the result is passed on to doAfter200.
			boolean isSuccess = json.getBoolean("SUCCESS");
			if (!isSuccess) {
				handleDefaultErr(json);
			} else {
				bankDiscountSpread = json
						.getString("BANK_DISCOUNT_SPREAD");
				discountView.setText(bankDiscountSpread + priceUnit);
			}
			this.doAfter200(isSuccess);
		}
	};

	/**
	 * 按钮点击方法
	 */
	public void onClick(View v) {
		int id = v.getId();
		// bankDiscountSpread is forwarded as it stands, which is null if no successful response
		// has arrived yet. price and totalMoney are not forwarded; the success page takes its
		// price and total from its own response.
		if (id == R.id.sure) {
			Intent intent = new Intent(activityContext,
					AccCommodityMakeNullTradingSuccessActivity.class);
			// The upper-case keys match those read in the success activity's initViews.
			intent.putExtra("VARIETY_CODE", varietyCode);
			intent.putExtra("VARIETY_NAME", varietyName);
			intent.putExtra("OC_FLAG", ocFlag);
			intent.putExtra("ENTR_AMOUT", inputAmount);
			intent.putExtra("BANK_DISCOUNT",
					bankDiscountSpread);
			intent.putExtra("weightUnit", weightUnit);
			intent.putExtra("priceUnit", priceUnit);
			intent.putExtra("moneyUnit", moneyUnit);
			activityContext.startActivity(intent);
		}
	}
	
}
