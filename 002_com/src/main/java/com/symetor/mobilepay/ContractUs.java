/*
 * Contact screen that hides the title and delete views and closes on its back button. Its call
 * button places a call through launchActivity and then finishes the screen once the dialer is
 * started.
 */
package com.symetor.mobilepay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 联系我们
 */
public class ContractUs extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_us);
		// Called again after setContentView so the shared header views come from this layout.
		initViews();
		findViewById(R.id.contractTitleText).setVisibility(View.INVISIBLE);
		findViewById(R.id.deleteButton).setVisibility(View.INVISIBLE);
		Button gotoCallActivity = (Button) findViewById(R.id.btn_contract_back);
		gotoCallActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();

			}
		});
		Button phoneCallButton = (Button)findViewById(R.id.btn_phone_call);
		phoneCallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:99999"));
				launchActivity(intent, false, 0);
				finish();
			}
		});
	}
}
