package com.symetor.accforeign.cashdepositmanage;

import android.content.res.Resources;
import android.os.Bundle;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;

/**
 * 查看明细查询结果列表
 */
public class AccForeignCashDepositDetailInquireResultListActivity extends CcbBaseAct {

	/**
	 * The map is never filled, and initViews is empty, so this screen only sets its layout and
	 * title.
	 */
	private ParceableMap transferData = new ParceableMap();
	private static AccForeignCashDepositDetailInquireResultListActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static instance is kept here the same way as on the other screens.
		instance = this;
		setContentView( 2130903171 );
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( 2131298024 );
		super.useDefaultTitle( title, false, true );
	}
	
	private void initViews(){
		
	}
}
