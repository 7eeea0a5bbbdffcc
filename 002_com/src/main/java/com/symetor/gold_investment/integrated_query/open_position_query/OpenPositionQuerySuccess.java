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
		// The layout name ends in "successs" with three s, and it has to match that resource name.
		setContentView(R.layout.gold_open_position_query_successs);
		initTitle();
		initListeners();
	}

	private void initListeners() {
		Button btn_back = (Button) findViewById(2131493147);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons return home: one calls goHome and the other calls
				// exitToHome(false).
				CcbApplication.jsonResults().goHome();
			}
		});
		
		Button btn_comm_1 = (Button) findViewById(2131493012);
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
