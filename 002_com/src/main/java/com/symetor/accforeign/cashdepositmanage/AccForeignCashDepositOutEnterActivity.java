/*
 * Collects a transfer-out amount for a margin account and passes it to the confirm screen. The
 * account comes from the "data_to_send" ParceableMap in the "extra" bundle when one is present;
 * otherwise it falls back to ForeignAccountManager's default margin account id and currency name.
 * On confirm, the trimmed amount is stored under "Amt" and the same map is forwarded under the
 * same keys that the confirm screen reads.
 */
package com.symetor.accforeign.cashdepositmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.log.Logger;

public class AccForeignCashDepositOutEnterActivity extends CcbBaseAct {

	/**
	 * Cleared in onDestroy only while it still points to this instance.
	 */
	private static AccForeignCashDepositOutEnterActivity sInstance;
	
	private Button confirmButton;
	
	/**
	 * Starts empty so the fallback below applies when no bundle arrives; an incoming map replaces
	 * it.
	 */
	private ParceableMap transferData = new ParceableMap();
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		setContentView(R.layout.activity_foreign_margin_out_enter);
		initTitle();
		initViews();
	}

	@Override
	protected void onDestroy() {
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	private void initTitle(){
		String title = CcbApplication.jsonResults().getResources().getString(R.string.foreign_account_manage);
		super.useDefaultTitle(title, false, true);
	}
	
	//初始化界面元素
	private void initViews() {
		TextAlignHelper.apply(sInstance);
		// 保证金账户：新增账户流程带来的，否则默认保证金账户
		Bundle extra = getIntent().getBundleExtra("extra");
		if (extra != null) {
			transferData = extra.getParcelable("data_to_send");
		}
		// Only the account id is checked. When it is missing, both the id and the currency name
		// are filled from the manager, with the name looked up from currencyCode.
		if (transferData.getValue("FrCltFnMktMrgn_Acc_ID") == null) {
			transferData.putValue("FrCltFnMktMrgn_Acc_ID", ForeignAccountManager.defaultMarginAccountId);
			transferData.putValue("Ccy_Nm", ForeignAccountManager.getCurrencyMap()
					.get(ForeignAccountManager.currencyCode));
		}
		((TextView) findViewById(R.id.tv_deposit_account)).setText(
				transferData.getValue("FrCltFnMktMrgn_Acc_ID") + " " + transferData.getValue("Ccy_Nm"));
		final EditText amountEdit = (EditText) findViewById(R.id.et_deposit_amount);
		
		//下一步
		confirmButton = (Button) findViewById(R.id.btn_foreign_margin_out_enter_toConfirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The amount is only trimmed here, so an empty string is also forwarded.
				transferData.putValue("Amt", amountEdit.getText().toString().trim());
				Bundle bundle = new Bundle();
				bundle.putParcelable("data_to_send", transferData);
				
				Intent intent = new Intent(mContext, AccForeignCashDepositOutEnterConfirmActivity.class);
				intent.putExtra("extra", bundle);
				Logger.info("\u4f20\u9012\u6570\u636e:\n" + transferData.toString());
				startActivity(intent);
			}
		});
	}
}
