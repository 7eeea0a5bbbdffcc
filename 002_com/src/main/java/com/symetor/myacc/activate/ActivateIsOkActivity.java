/*
 * A success screen shown after activation. Both the title back button and the OK button broadcast
 * "com.symetor.backData" with activate set to "1", then call setFinishOnBack(false). Neither
 * listener finishes this activity itself.
 */
package com.symetor.myacc.activate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;

public class ActivateIsOkActivity extends CcbBaseAct
{
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout and the button id come from com.brinolin.main.R, while the imported R used
		// for the title string and back button is com.symetor.common.R.
		setContentView(com.brinolin.main.R.layout.activate_nepcc_is_complete);
		initTitleBar();
		initViews();
	}

	private void initTitleBar()
	{
		super.useDefaultTitle(getResources().getString(R.string.activate_nepcc_title), false, true);
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The same broadcast and flag as the OK button, so leaving by the title bar
				// reports activation in the same way.
				Intent intent = new Intent("com.symetor.backData");
				intent.putExtra("activate", "1");
				ActivateIsOkActivity.this.sendBroadcast(intent);
				CcbApplication.jsonResults().setFinishOnBack(false);
			}
		});
	}

	private void initViews() {
		this.okButton = ((Button)findViewById(com.brinolin.main.R.id.comm_result_btn));
		this.okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.symetor.backData");
				intent.putExtra("activate", "1");
				ActivateIsOkActivity.this.sendBroadcast(intent);
				CcbApplication.jsonResults().setFinishOnBack(false);
			}
		});
	}
}
