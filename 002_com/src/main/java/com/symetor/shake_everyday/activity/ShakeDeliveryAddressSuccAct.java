/*
 * Shows a confirmation screen after an address save, with the shake delivery title and a close
 * button that ends the screen.
 */
package com.symetor.shake_everyday.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

public class ShakeDeliveryAddressSuccAct extends CcbBaseAct {
	private Button	closeButton	= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_address_success);
		super.useDefaultTitle(RequestHelper.getString2(R.string.shake_delivery_address_title), false, true);
		
		// Closing only finishes this screen. When it was opened from handleSaveResult, the form
		// had already been finished, so closing does not return to it.
		closeButton = (Button) findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
