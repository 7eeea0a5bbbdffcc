/*
 * Shows the outcome of a trade action, with the title and content taken from intent extras, and
 * uses the "source" extra to choose what is shown and where the back paths lead. For "activate"
 * the confirm button is relabelled, and leaving closes activities and then reopens TradeHomeAct.
 * For "close" activities are closed. For "entryin" the formatted amount row is shown.
 */
package com.symetor.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

public class TradeSuccessAct extends CcbBaseAct {
	
	/**
	 * Null when the extra is absent, which every branch below treats as an unmatched source.
	 */
	private String source = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_success);
		source = BtwapUtils.getStringExtra(this, "source");
		String title = BtwapUtils.getStringExtra(this, "title");
		String content = BtwapUtils.getStringExtra(this, "content");
		super.useDefaultTitle(title, false, true);
		
		TextView resultContentTv = (TextView) this.findViewById(R.id.result_content_tv);
		
		resultContentTv.setText(content);
		
		if ("activate".equals(source)) {
			((Button) this.findViewById(R.id.sign_cancel_success_confirm_btn)).setText("我的席位");
		} else if ("entryin".equals(source)) {
			String money = BtwapUtils.getStringExtra(this, "money");
			((LinearLayout) this.findViewById(R.id.trade_success_amount_row)).setVisibility(View.VISIBLE);
			((TextView) this.findViewById(R.id.trade_success_amount_text)).setText(AppHelper.formatMoney(money) + "元");
			RequestHelper.getString2(getId());
		}
	}
	
	public void doBack(View v) {
		if ("activate".equals(source)) {
			CcbApplication.jsonResults().closeActivities(true);
			Intent intent = new Intent(this, TradeHomeAct.class);
			startActivity(intent);
		} else if ("close".equals(source)) {
			CcbApplication.jsonResults().closeActivities(true);
		} else {
			// Any other source, including none, returns to the home screen.
			CcbApplication.jsonResults().backToHome();
		}
	}

	@Override
	public boolean handleBack(String data, int result, KeyEvent event) {
		if ("activate".equals(source)) {
			CcbApplication.jsonResults().closeActivities(true);
			return true;
		} else if ("close".equals(source)){
			CcbApplication.jsonResults().closeActivities(true);
			return true;
		} else if ("entryin".equals(source)) {
			RequestHelper.flushPendingTags();
			// Only the entryin source returns false, after flushing pending tags; every other
			// source returns true.
			return false;
		}
		return true;
	}
}
