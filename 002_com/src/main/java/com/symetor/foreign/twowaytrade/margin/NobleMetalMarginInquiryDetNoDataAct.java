/*
 * Screen shown when the margin inquiry has no records. It shows the inquiry title and a confirm
 * button that closes the activity through the base class finish(null).
 */
package com.symetor.foreign.twowaytrade.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;

/**
 * 保证金查询无记录界面
 */
public class NobleMetalMarginInquiryDetNoDataAct extends CcbBaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mif_margin_inquiry_none);
		initTitle();

		// btn_confirm is looked up in mif_margin_inquiry_none, so the lookup must follow
		// setContentView.
		Button confirm = (Button) findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.mif_margin_inquiry_title), false, true);
	}
}
