package com.symetor.accforeign.cashdepositmanage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;

/**
 * Last screen of the funds-out flow.
 */
public class AccForeignCashDepositOutSuccessActivity extends CcbBaseAct {

	private static AccForeignCashDepositOutSuccessActivity sInstance;
	
	private Button doneButton;
	
	/**
	 * Created empty here; nothing on this screen reads from the incoming intent.
	 */
	private ParceableMap transferData = new ParceableMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		setContentView(R.layout.activity_foreign_margin_out_success);
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		String title = CcbApplication.jsonResults().getResources().getString(R.string.foreign_account_manage);
		super.useDefaultTitle(title, false, true);
	}
	
	//初始化界面元素
	private void initViews() {
		
		//完成
		doneButton = (Button) findViewById(R.id.btn_foreign_margin_out_success_done);
		// The done button has a listener that does nothing, so tapping it leaves the screen and
		// its back stack unchanged.
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
}
