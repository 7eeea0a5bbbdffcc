package com.symetor.accforeign.cashdepositmanage;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.textview.TextAlignHelper;

/**
 * Final screen of the deposit-in flow; it has no forward navigation.
 */
public class AccForeignCashDepositInSuccessActivity extends CcbBaseAct {

	private ParceableMap transferData = new ParceableMap();
	private static AccForeignCashDepositInSuccessActivity instance;
	private Button doneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initViews so TextAlignHelper gets a live instance.
		instance = this;
		setContentView( 2130903174 );
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( 2131298023 );
		super.useDefaultTitle( title, false, true );
	}
	
	private void initViews(){
		TextAlignHelper.applyTextAlign( instance );
		doneButton = ( Button )findViewById( 2131493405 );
		doneButton.setOnClickListener( new View.OnClickListener() {
			
			// The done button's handler is empty, so tapping it does nothing.
			@Override
			public void onClick( View v ) {
			}
		} );
	}
}
