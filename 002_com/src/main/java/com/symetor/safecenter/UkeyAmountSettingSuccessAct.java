/*
 * Shows the result screen after a limit submission. It keeps the layout's own status text unless
 * the launching intent carries funCode "1", in which case it shows the cancellation message
 * instead. A click only calls setNeedReset(false) on the application results object.
 */
package com.symetor.safecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;

public class UkeyAmountSettingSuccessAct extends CcbBaseAct implements View.OnClickListener {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ukey_setting_success);
		super.useDefaultTitle(RequestHelper.getString2(R.string.ukey_amount_setting_title), false, false);
		TextView t = (TextView) findViewById(R.id.md_amtstatus);
		// Codes "0" and "2" fall through and leave the layout's default text in place.
		if(getIntent()!= null &&getIntent().hasExtra("funCode")){
			if("1".equals(getIntent().getStringExtra("funCode"))){
				t.setText("免验盾金额设置已取消，验盾金额以我行设置的起始金额为准。");	
			}
		}
	}


	@Override
	public void onClick(View v) {
		CcbApplication.jsonResults().setNeedReset(false);
	}
	
}
