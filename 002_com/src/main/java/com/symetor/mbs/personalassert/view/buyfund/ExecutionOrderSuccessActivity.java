/*
 * Shows the order-success screen, whose single button hands control to OrderStore.openOrderWindow.
 */
package com.symetor.mbs.personalassert.view.buyfund;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.mbs.personalassert.data.OrderStore;
import com.symetor.setting.ThemeManager;
import com.solvodor.framework.util.ResourceUtil2;

public class ExecutionOrderSuccessActivity extends BuyfundActivity {
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeManager.getInstance().getThemeStyleRes());
		// The layout and the button id are looked up by name through ResourceUtil2 instead of
		// through R constants.
		setContentView(ResourceUtil2.getLayoutId("nt_personalassert_executionordersuccess"));
		super.onCreate(savedInstanceState);
		Button button = (Button) findViewById(ResourceUtil2.getId("successbutton"));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderStore.getInstance().openOrderWindow();
			}
		});
	}
}
