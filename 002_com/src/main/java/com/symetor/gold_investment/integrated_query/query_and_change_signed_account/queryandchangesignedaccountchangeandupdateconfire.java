/*
 * Confirmation screen for changing a signed account. It takes the new account number, alias, old
 * account number and a display name from the launching intent and shows the alias and display
 * name. Pressing Yes passes the account number, old account number, alias and flag "1" on to the
 * success activity.
 */
package com.symetor.gold_investment.integrated_query.query_and_change_signed_account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;

public class queryandchangesignedaccountchangeandupdateconfire extends CcbBaseAct {
	private String acctNo;
	private String accAlias;
	private String oldAcctNo;
	/**
	 * Always sent as "1"; nothing in this class changes it.
	 */
	private String flag="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debit_card_structured_payment_changeinformation_signedupdateconfire);
		// 设置标题栏
		setupTitle();
		// 初始化显示数据
		initData();
	}

	private void setupTitle() {
		super.useDefaultTitle("签约账户变更", false, true);
	}

	private void initData() {
		TextView tvnumber = (TextView) findViewById(R.id.textView_debit_SignedAcc_Number);
		TextView tvAlias = (TextView) findViewById(R.id.textView_debit_SignedAcc_Alias);
		accAlias=getIntent().getStringExtra("accAlias");
		acctNo=getIntent().getStringExtra("ACCT_NO");
		// Not shown on screen; it is only passed on to the success activity.
		oldAcctNo=getIntent().getStringExtra("oldmACCT_NO");
		tvAlias.setText(accAlias);
		// The number view shows the "vName" extra, not ACCT_NO.
		tvnumber.setText(getIntent().getStringExtra("vName"));
	}

	public void click(View v) {
		switch (v.getId()) {
			case R.id.login_txt_Yes:
				Intent intent = new Intent(this, queryandchangesignedaccountchangeandupdateSuccessActivity.class);
				intent.putExtra("ACCT_NO", acctNo);
				intent.putExtra("flag",flag);
				intent.putExtra("oldmACCT_NO",oldAcctNo);
				intent.putExtra("accAlias", accAlias);
				startActivity(intent);
				break;
		}
	}
}
