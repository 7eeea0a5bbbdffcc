/*
 * Confirm step of the margin deposit. It unpacks the map from the entry screen and shows the
 * account with its currency name, and the amount with the currency name appended. On confirmation
 * it passes the same map to the success screen, which performs the transfer; no request is made
 * here.
 */
package com.symetor.accforeign.cashdepositmanage;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;

public class AccForeignCashDepositInEnterConfirmActivity extends CcbBaseAct {

	private ParceableMap transferData = new ParceableMap();
	private static AccForeignCashDepositInEnterConfirmActivity instance;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView( R.layout.acc_foreign_cash_deposit_in_confirm );
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( R.string.margin_deposit_in_title );
		super.useDefaultTitle( title, false, true );
	}
	
	private void initViews(){
		TextAlignHelper.applyTextAlign( instance );
		// Reads the account, currency name and Amt written by the entry screen.
		transferData = getIntent().getBundleExtra("extra").getParcelable("data_to_send");
		((TextView) findViewById(R.id.tv_deposit_account)).setText(
				transferData.getValue("FrCltFnMktMrgn_Acc_ID") + " " + transferData.getValue("Ccy_Nm"));
		((TextView) findViewById(R.id.tv_deposit_amount)).setText(
				transferData.getValue("Amt") + transferData.getValue("Ccy_Nm"));
		confirmButton = ( Button )findViewById( R.id.add_acc_confirm_confirm_button );
		confirmButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				Bundle bundle = new Bundle();
				// Passed on unchanged; the success screen reads FrCltFnMktMrgn_Acc_ID, Amt and
				// Ccy_Nm from it.
				bundle.putParcelable("data_to_send", transferData);
				Intent intent = new Intent(mContext,
						AccForeignCashDepositInSuccessActivity.class);
				intent.putExtra("extra",bundle);
				Logger.info("传递数据:\n" + transferData.toString());
				startActivity( intent );
			}
		} );
	}
}
