package com.symetor.accforeign.cashdepositmanage;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;

/**
 * First step of the deposit-in flow, reached from the add-account success screen or opened on its
 * own.
 */
public class AccForeignCashDepositInEnterActivity extends CcbBaseAct {

	private ParceableMap transferData = new ParceableMap();
	private static AccForeignCashDepositInEnterActivity instance;
	private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView( 2130903173 );
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( 2131298023 );
		super.useDefaultTitle( title, false, true );
	}
	
	private void initViews(){
		// Runs before findViewById, using the static instance that was set in onCreate.
		TextAlignHelper.applyTextAlign( instance );
		nextButton = ( Button )findViewById( 2131493570 );
		nextButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				Bundle bundle = new Bundle();
				// The empty map goes under "data_to_send" inside "extra", matching the other
				// screens.
				bundle.putParcelable("data_to_send", transferData);
				Intent intent = new Intent(mContext,
						AccForeignCashDepositInEnterConfirmActivity.class);
				intent.putExtra("extra",bundle);
				// The map is logged before the confirm screen starts.
				Logger.info("传递数据:\n" + transferData.toString());
				startActivity( intent );
			}
		} );
	}
}
