/*
 * Shows a full-screen risk warning titled "风险提示" that can appear over the lock screen.
 * registerScreenReceiver sets the title, hides the settings and close buttons, and makes both the
 * back button and the warning text finish the activity.
 */
package com.symetor.hce.PBOCHCE.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.hce.PBOCHCE.BaseActivity.BaseActivity;
import com.brinolin.main.R;

public class DeviceRootWarningActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These flags keep the screen on, show the window over the lock screen, wake the display
		// and dismiss the keyguard, so the warning is visible even if the device is locked when it
		// starts.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON| 
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.freeze_screen);
		registerScreenReceiver();
	}
	public void registerScreenReceiver() {
		((TextView)findViewById(R.id.titleTextView)).setText("风险提示");
		findViewById(R.id.settingsBtn).setVisibility(View.GONE);
		((Button)findViewById(R.id.btnClose)).setVisibility(View.GONE);
		// The back button and the warning text both finish the activity; the close button is
		// hidden, so it offers no other way out.
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DeviceRootWarningActivity.this.finish();
			}
		});
		findViewById(R.id.txtViewWarning).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceRootWarningActivity.this.finish();
			}
		});
	}
}
