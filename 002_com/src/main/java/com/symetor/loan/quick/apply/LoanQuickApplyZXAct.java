/*
 * Shows the personal credit authorization, with the session's ID card number, user name and
 * today's date written into the header view on creation.
 */
package com.symetor.loan.quick.apply;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoanQuickApplyZXAct extends CcbBaseAct {

	private Context context;
	private TextView infoView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_quick_loan_zx);
		context = this;
		setupTitle();
		showAuthInfo();
	}

	private void setupTitle() {
		super.useDefaultTitle("个人征信授权书", false, true);
	}

	/**
	 * The date is the device's current day formatted as yyyy/MM/dd. Any exception while building
	 * the text is logged and leaves the header unset.
	 */
	private void showAuthInfo() {
		Date nowDate = new Date();
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd");
		infoView = (TextView) findViewById(R.id.header_view);
		try {
			infoView.setText("身份证："
					+ CcbApplication.jsonResults().getSessionValue("CARD_ID")
					+ "\n姓名："
					+ CcbApplication.jsonResults().getSessionValue("USERNAME")
					+ "\n日期："
					+ (simpleDate.format(nowDate)));
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}

	}

}
