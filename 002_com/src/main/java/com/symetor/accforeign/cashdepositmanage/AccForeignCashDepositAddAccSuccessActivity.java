package com.symetor.accforeign.cashdepositmanage;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;

/**
 * Last step of the add-account flow; next starts the cash-deposit-in flow at its enter screen.
 */
public class AccForeignCashDepositAddAccSuccessActivity extends CcbBaseAct {

	private ParceableMap transferData = new ParceableMap();
	private static AccForeignCashDepositAddAccSuccessActivity instance;
	private Button doneButton, nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView( 2130903168 );
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( 2131298019 );
		super.useDefaultTitle( title, false, true );
	}
	
	private void initViews(){
		doneButton = ( Button )findViewById( 2131493405 );
		doneButton.setOnClickListener( new View.OnClickListener() {
			
			// The done button has an empty handler, so tapping it has no effect.
			@Override
			public void onClick( View v ) {
			}
		} );
		nextButton = ( Button )findViewById( 2131493541 );
		nextButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				Bundle bundle = new Bundle();
				// The same "extra" / "data_to_send" nesting as the earlier screens, so the in-flow
				// enter screen gets the map the same way.
				bundle.putParcelable("data_to_send", transferData);
				Intent intent = new Intent(mContext,
						AccForeignCashDepositInEnterActivity.class);
				intent.putExtra("extra",bundle);
				Logger.info("传递数据:\n" + transferData.toString());
				startActivity( intent );
			}
		} );
	}
}
