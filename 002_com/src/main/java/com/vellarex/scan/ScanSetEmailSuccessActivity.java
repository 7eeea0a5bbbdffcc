/*
 * Shows the confirmation screen after an email request succeeds, closing itself when its success
 * button is tapped and passing every click on to the base activity.
 */
package com.vellarex.scan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.symetor.common.R;

public class ScanSetEmailSuccessActivity extends BaseScanActivity {

	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_set_email_success);
		context = this;

	
		initTitleBar("对公电子回单查询", null);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_success_button:
			finish();
			break;

		default:
			break;
		}
		super.onClick(v);
	}
}
