/*
 * Shows the settings screen from the foreign_set layout, with a default title bar whose left
 * button closes the activity through the base class's finish(null).
 */
package com.symetor.noble;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;

public class ForeignSettingActivity extends CcbBaseAct {

	private Context context;
	private boolean enabled = true;
	private int mode = 2;
	private String title = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foreign_set);
		setupTitleBar();
		this.context = this;
	}

	/**
	 * Must run after setContentView so findViewById can reach the title button.
	 */
	private void setupTitleBar() {
		super.useDefaultTitle("设置", false, true);
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						finish(null);
					}
				});
	}
}
