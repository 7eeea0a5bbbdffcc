/*
 * Displays the retResult extra from the launching intent under the default title.
 * PPMetalsAccListAct starts this screen with that extra when its account query returns retValue
 * "1".
 */
package com.symetor.foreign.ppmetals;

import android.os.Bundle;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * 贵金属提示信息界面
 */
public class PPMetalsInfoAct extends CcbBaseAct{
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ccb_pp_info);
		initTitle();
		showResult();
	}
	
	/**
	 * 初始化标题。
	 */
	private void initTitle() {
		super.useDefaultTitle(RequestHelper
						.getString2(R.string.ccb1103), false, true);
	}
	
	private void showResult() {
		String result = BtwapUtils.getStringExtra(this, "retResult");
		TextView alert = (TextView) findViewById(R.id.mbank_text_content);
		// The text is shown exactly as received.
		alert.setText(result);
	}
}
