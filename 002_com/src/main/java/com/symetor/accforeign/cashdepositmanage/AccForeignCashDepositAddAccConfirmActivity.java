/*
 * Second step of opening a margin account. It receives the map built on the currency-entry screen
 * and shows the chosen currency name. On confirmation it passes the same map unchanged to the
 * success screen, which sends the opening request; this screen makes no network call.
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

public class AccForeignCashDepositAddAccConfirmActivity extends CcbBaseAct {

	private ParceableMap transferData = new ParceableMap();
	/**
	 * Static handle set in onCreate and passed to the alignment helper.
	 */
	private static AccForeignCashDepositAddAccConfirmActivity instance;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView( R.layout.acc_foreign_cash_deposit_add_acc_confirm );
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( R.string.margin_add_acc_confirm_title );
		super.useDefaultTitle( title, false, true );
	}
	
	private void initViews(){
		// The map must arrive under "data_to_send" inside the "extra" bundle, which is how the
		// entry screen packs it.
		transferData = getIntent().getBundleExtra("extra").getParcelable("data_to_send");
		((TextView) findViewById(R.id.tv_add_acc_confirm_currency))
				.setText(transferData.getValue("Ccy_Nm"));
		TextAlignHelper.applyTextAlign( instance );
		confirmButton = ( Button )findViewById( R.id.add_acc_confirm_confirm_button );
		confirmButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				Bundle bundle = new Bundle();
				// Uses the same key layout as it received, so the success screen can unpack the
				// map the same way.
				bundle.putParcelable("data_to_send", transferData);
				Intent intent = new Intent(mContext,
						AccForeignCashDepositAddAccSuccessActivity.class);
				intent.putExtra("extra",bundle);
				Logger.info("传递数据:\n" + transferData.toString());
				startActivity( intent );
			}
		} );
	}
}
