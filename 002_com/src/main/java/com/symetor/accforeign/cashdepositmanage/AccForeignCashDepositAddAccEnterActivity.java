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
 * First step of the add-account flow; the next button opens the confirm screen.
 */
public class AccForeignCashDepositAddAccEnterActivity extends CcbBaseAct {

	private ParceableMap transferData = new ParceableMap();
	private static AccForeignCashDepositAddAccEnterActivity instance;
	private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView( 2130903167 );
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( 2131298019 );
		super.useDefaultTitle( title, false, true );
	}
	
	private void initViews(){
		nextButton = ( Button )findViewById( 2131493537 );
		nextButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				Bundle bundle = new Bundle();
				// The transfer map is empty here: nothing in this class puts values into it before
				// it is sent.
				bundle.putParcelable("data_to_send", transferData);
				Intent intent = new Intent(mContext,
						AccForeignCashDepositAddAccConfirmActivity.class);
				intent.putExtra("extra",bundle);
				// The map is logged before the next screen starts.
				Logger.info("传递数据:\n" + transferData.toString());
				startActivity( intent );
			}
		} );
	}
}
