/*
 * Shows the result of a physical gold redemption. initViews reads the gram amount and price from
 * the intent extras and shows them with the account label. onStartConn sends an SJ0501 sell order
 * built from those values, and on success shows the AFT_MON amount from the reply. The OK button,
 * the title bar's left button and back handling all call setSessionValid(false) before leaving.
 * The query button opens MyGoldDepositActivity without doing so.
 */
package com.symetor.golddeposit.redemption;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.golddeposit.GoldDepositDialogs;
import com.symetor.golddeposit.my_deposit_info.MyGoldDepositActivity;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实物黄金赎回成功页面
 */
public class RedemptionSuccessActivity extends CcbBaseAct {
	private TextView cust_number;
	private TextView price_name;
	private TextView count;
	private TextView sell_money;
	private Button ok;
	private Button query;

	private EbsBaseHandler handler = null;
	/**
	 * Gram amount from the "redempt_count" extra. doTransfer sends it as NUM, so initViews must
	 * have read it first.
	 */
	private String redempt_count;
	/**
	 * Price from the "price" extra, which the confirm page took from its SJ0563 reply. It is sent
	 * as PRI and shown as the price.
	 */
	private String bar_pric;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redemption_success);
		TextAlignHelper.apply(this);
		initTitle();
		initViews();
	}

	/**
	 * @描述: 初始化Title栏
	 */
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.gold_product_redemption), false, true);
	}

	@Override
	public void onStartConn() {
		handler = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				boolean ret = json.getBoolean("SUCCESS");
				if (!ret) {
					// Only the error is handled here. sell_money keeps whatever the layout gave
					// it.
					handleDefaultErr(json);
				} else {
					String aft_mon = json.getString("AFT_MON");
					sell_money.setText(aft_mon + "元");
				}
				// Reports the SUCCESS value for both outcomes.
				doAfter200(ret);
			}
		};

		AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(RedemptionSuccessActivity.this) {

			@Override
			protected void doTransfer() {
				HashMap<String, String> parameters = new HashMap<String, String>();
				//修改支行
				if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId()))
					parameters.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				parameters.put("TXCODE", "SJ0501");
				parameters.put("TRD_CRD_NUM", CcbApplication.jsonResults().getCardNumber());
				parameters.put("PWD", "0x88");
				parameters.put("SEC_MKT_COD", "201");//实物市场
				parameters.put("SEC_COD", "010001");//产品代码
				// "2" marks the order as a sale, matching the trailing comment.
				parameters.put("BUY_SEL", "2");//卖出
				parameters.put("PRI", bar_pric);//卖出价格
				parameters.put("NUM", redempt_count);//赎回份数
				parameters.put("TX_LOG_NO", "");//交易流水号
				parameters.put("CHECK_STR", "");
				// USERID is read from the stored user info rather than from the intent.
				parameters.put("USERID", CcbApplication.jsonResults().getUserInfo("USERID"));
                parameters.put("ReferrerId", "");

				AnnuitySmsHelper.sendRequest(RedemptionSuccessActivity.this, handler, parameters, true, AnnuityUrls.url);
			}
		});
	}

	private void initViews() {
		cust_number = (TextView) findViewById(R.id.cust_number);
		price_name = (TextView) findViewById(R.id.price_name);
		count = (TextView) findViewById(R.id.count);
		sell_money = (TextView) findViewById(R.id.sell_money);
		ok = (Button) findViewById(R.id.redemption_success_ok_button);
		query = (Button) findViewById(R.id.confirm_query);
		//获取赎回份数
		redempt_count = getIntent().getStringExtra("redempt_count");
		//获取当前卖出价格
		bar_pric = getIntent().getStringExtra("price");
		//设置交易账户信息
		if (GoldDepositDialogs.useCustomName) {
			cust_number.setText(GoldDepositDialogs.customName);
		} else {
			cust_number.setText(AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getCardNumber()));
		}
		//设置赎回份数
		count.setText(redempt_count + "克");
		//设置当前价格
		price_name.setText(bar_pric + "元/克");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the session invalid before closing, as the title button and back handling
				// do.
				CcbApplication.jsonResults().setSessionValid(false);
				finish();
			}
		});

		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//我的黄金账户
				Intent intent = new Intent(mContext, MyGoldDepositActivity.class);
				RedemptionSuccessActivity.this.startActivity(intent);
			}
		});

		// The default title's left button is rebound so that it also marks the session invalid
		// before finishing.
		findViewById(com.symetor.common.R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CcbApplication.jsonResults().setSessionValid(false);
				finish();
			}
		});
	}

	@Override
	public boolean handleBack(String uri, int requestCode, KeyEvent event) {
		CcbApplication.jsonResults().setSessionValid(false);
		// After marking the session invalid, back handling is left to the base class, and its
		// result is returned.
		return super.handleBack(uri, requestCode, event);
	}
}
