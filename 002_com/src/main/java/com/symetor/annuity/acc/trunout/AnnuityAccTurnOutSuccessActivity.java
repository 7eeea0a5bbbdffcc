package com.symetor.annuity.acc.trunout;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.setting.RequestHelper;

/**
 * 年金账户转出-受理成功
 */
public class AnnuityAccTurnOutSuccessActivity extends CcbBaseAct implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.annuity_acc_trunout_success_layout);
		super.useDefaultTitle(RequestHelper.getString2(R.string.annuity_acc_trunout_main_title), false, true);

		ParceableMap transferData = (ParceableMap) getIntent().getParcelableExtra("intentdata");
		((TextView) findViewById(R.id.annuity_acc_trunout_success_planName)).setText(
				AnnuitySmsHelper.getMapValue(transferData, "in_planname"));
		((TextView) findViewById(R.id.annuity_acc_trunout_success_enterpriseName)).setText(
				AnnuitySmsHelper.getMapValue(transferData, "in_enterprisename"));
		((TextView) findViewById(R.id.annuity_acc_trunout_success_accName)).setText(
				AnnuitySmsHelper.getMapValue(transferData, "in_accname"));
		((TextView) findViewById(R.id.annuity_acc_trunout_success_bankName)).setText(
				AnnuitySmsHelper.getMapValue(transferData, "bankName"));
		((TextView) findViewById(R.id.annuity_acc_trunout_success_areaName)).setText(
				AnnuitySmsHelper.getMapValue(transferData, "areaName"));
		findViewById(R.id.annuity_acc_trunout_success_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		CcbApplication.jsonResults().backToMainMenu(false);
	}

	@Override
	public boolean handleBack(String source, int keyCode, KeyEvent event) {
		// 受理后不能回到确认页重复提交
		CcbApplication.jsonResults().backToMainMenu(false);
		return true;
	}
}
