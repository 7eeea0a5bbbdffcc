/*
 * Shows the outcome of a notification setting, with the title and text taken from the intent. On
 * doBack or a back press, it broadcasts the result on action com.symetor.customization.action and
 * then clears the session cache; the integer type extra decides which intent extras the broadcast
 * carries.
 */
package com.symetor.customization.sxzhl;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;

/**
 * 账户变动通知设置结果页
 */
public class AccountChangeSuccessAct extends CcbBaseAct
{

	/** 来源 */
	private String source;
	private int type;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.account_change_success );
		Intent intent = getIntent();
		this.source = intent.getStringExtra( "source" );
		String title = intent.getStringExtra( "title" );
		String content = intent.getStringExtra( "content" );
		type = intent.getIntExtra( "type", 0 );
		super.useDefaultTitle( title, false, true );
		TextView contentView = (TextView) findViewById( R.id.content );
		contentView.setText( content );
	}

	public void doBack( View view )
	{
		sendResultBroadcast();
	}

	@Override
	public boolean handleBack( String ret, int mBackType, KeyEvent event )
	{
		sendResultBroadcast();
		// The broadcast is sent before returning false, so it goes out on every back press handled
		// here.
		return false;
	}

	private void sendResultBroadcast()
	{
		Intent intent = new Intent( "com.symetor.customization.action" );
		intent.putExtra( "type", type );
		// Type 1 forwards the new SMS status and the SJMS02 data, type 3 forwards the SJMS16 data,
		// and any other type sends only the type.
		if( 1 == type )
		{
			intent.putExtra( "NEW_SMS_SGN_STATUS", getIntent().getStringExtra( "NEW_SMS_SGN_STATUS" ) );
			intent.putExtra( "_jsonObjectSJMS02", getIntent().getStringExtra( "_jsonObjectSJMS02" ) );
		}
		else if( 3 == type )
		{
			intent.putExtra( "_jsonObjectSJMS16", getIntent().getStringExtra( "_jsonObjectSJMS16" ) );
		}
		sendBroadcast( intent );
		CcbApplication.jsonResults().clearSessionCache();
	}

}
