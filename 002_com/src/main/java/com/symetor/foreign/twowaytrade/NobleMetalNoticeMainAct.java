/*
 * Shows the precious-metal notice layout under a default title, and closes itself through
 * finish(null) when its only button is tapped.
 */
package com.symetor.foreign.twowaytrade;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * 贵金属说明页面。
 */
public class NobleMetalNoticeMainAct extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_notice_noblemetal);
		initTitle();
		Button button = (Button) findViewById(R.id.noblemetal_mainact_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
	}

	private void initTitle() {
		// The title text is fetched through RequestHelper.getString2, not getResources.
		super.useDefaultTitle(RequestHelper.getString2(R.string.noblemetal_title), false, true);
	}
}
