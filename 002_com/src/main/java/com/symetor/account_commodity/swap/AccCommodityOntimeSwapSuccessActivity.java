/*
 * Shows the result of a completed on-time swap. The swapped-in name, price, amount and refund
 * balance arrive as Intent extras, and onCreate writes each one into a label with its unit extra
 * joined on. The finish button and the back key both call exitFlow on the application object. The
 * deal-query button opens DealQueryInputActivity.
 */
package com.symetor.account_commodity.swap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.account_commodity.query.DealQueryInputActivity;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * 即期换货成功界面
 */
public class AccCommodityOntimeSwapSuccessActivity extends CcbBaseAct {
	/**
	 * Set to this activity in initViews, and onClick uses it to start the query screen, so
	 * initViews must run before any click is handled.
	 */
	private Context context;

	private TextView nameView;// 名称
	private TextView priceView;// 价格
	private TextView amountView;// 换入数量
	private TextView balanceView;// 返款金额

	private String swapInName;// 换入品种名称
	private String swapInPrice;// 换入价格
	private String swapInAmount;// 换入数量
	private String swapReturnBalance;// 返款金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_ontime_swap_success_activity);

		initTitle();
		initViews();
	}

	private void initTitle() {
		super.useDefaultTitle(
				RequestHelper.getString2(R.string.ccb_message_h0010_huanhuo_jieshou_str), 
				false, true);
	}

	private void initViews() {
		context = this;

		nameView = (TextView) this.findViewById(R.id.name);
		priceView = (TextView) this.findViewById(R.id.price);
		amountView = (TextView) this.findViewById(R.id.amount);
		balanceView = (TextView) this.findViewById(R.id.balance);

		// 从上个页面传递过来的数据
		Intent intent = getIntent();
		// These keys must match the ones the previous screen writes, character for character;
		// getStringExtra returns null for any key that is absent.
		swapInName = intent.getStringExtra("swap_in_name");
		swapInPrice = intent.getStringExtra("swap_in_price");
		swapInAmount = intent.getStringExtra("swap_in_amout");
		swapReturnBalance = intent.getStringExtra("swap_return_bal");

		nameView.setText(swapInName);
		// Value and unit are joined with no separator, so a price extra of 12.5 with unit 元 shows
		// as 12.5元, and a missing extra is appended as the text null.
		priceView.setText(swapInPrice + intent.getStringExtra("price_unit"));
		amountView.setText(swapInAmount + intent.getStringExtra("weight_unit"));
		balanceView.setText(swapReturnBalance
				+ intent.getStringExtra("money_unit"));

		TextAlignHelper.alignText(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			CcbApplication.jsonResults().exitFlow();
			break;
		case R.id.deal_query_button:
			Intent intent = new Intent(context, DealQueryInputActivity.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The back key leaves the flow through the same exitFlow call as the finish button.
	 */
	@Override
	public boolean handleBack(String message, int type, KeyEvent event) {
		CcbApplication.jsonResults().exitFlow();
		return true;
	}
}
