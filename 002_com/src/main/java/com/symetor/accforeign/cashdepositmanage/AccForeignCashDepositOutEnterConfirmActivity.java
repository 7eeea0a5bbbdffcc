/*
 * Shows the account, currency name and amount carried in the incoming "data_to_send" map. On next
 * step it forwards the same map to the success screen, whose onStartConn sends the transfer.
 */
package com.symetor.accforeign.cashdepositmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;
import com.symetor.common.log.Logger;

public class AccForeignCashDepositOutEnterConfirmActivity extends CcbBaseAct {

	private static AccForeignCashDepositOutEnterConfirmActivity sInstance;
	
	private Button nextButton;
	
	private ParceableMap transferData = new ParceableMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		setContentView(R.layout.activity_foreign_margin_out_enter_confirm);
		initTitle();
		initViews();
	}
	
	
	private void initTitle(){
		String title = CcbApplication.jsonResults().getResources().getString(R.string.foreign_account_manage);
		super.useDefaultTitle(title, false, true);
	}
	
	//初始化界面元素
	private void initViews() {
		// Requires the "extra" bundle: getBundleExtra returns null without it, and the chained
		// call then throws.
		transferData = getIntent().getBundleExtra("extra").getParcelable("data_to_send");
		((TextView) findViewById(R.id.tv_deposit_account)).setText(
				transferData.getValue("FrCltFnMktMrgn_Acc_ID") + " " + transferData.getValue("Ccy_Nm"));
		((TextView) findViewById(R.id.tv_deposit_amount)).setText(
				transferData.getValue("Amt") + transferData.getValue("Ccy_Nm"));

		//下一步
		nextButton = (Button) findViewById(R.id.btn_foreign_margin_out_enter_confirm_nextStep);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The map is forwarded unchanged, with the same keys the entry screen set.
				bundle.putParcelable("data_to_send", transferData);
				
				Intent intent = new Intent(mContext, AccForeignCashDepositOutSuccessActivity.class);
				intent.putExtra("extra", bundle);
				Logger.info("\u4f20\u9012\u6570\u636e:\n" + transferData.toString());
				startActivity(intent);
			}
		});
	}
}
