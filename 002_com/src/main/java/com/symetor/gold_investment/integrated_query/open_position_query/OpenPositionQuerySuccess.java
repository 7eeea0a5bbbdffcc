/*
 * Shows the position-query success screen under the gold information title, with two buttons that
 * leave it. One calls goHome on the application object and the other calls exitToHome(false).
 */
package com.symetor.gold_investment.integrated_query.open_position_query;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;

public class OpenPositionQuerySuccess extends CcbBaseAct{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_open_position_query_successs);
		initTitle();
		initListeners();
	}

	private void initListeners() {
		// Both buttons are looked up after setContentView, so their ids must exist in this layout
		// or the listener call fails.
		Button btn_back = (Button) findViewById(R.id.position_query_success_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CcbApplication.jsonResults().goHome();
			}
		});
		
		Button btn_comm_1 = (Button) findViewById(R.id.sign_cancel_success_confirm_btn);
		btn_comm_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CcbApplication.jsonResults().exitToHome(false);
			}
		});
	}
	
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.gold_main_info_title)
				, false, true);
	}
}
