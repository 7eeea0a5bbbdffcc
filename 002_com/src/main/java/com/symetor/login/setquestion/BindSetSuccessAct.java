/*
 * Confirmation screen shown after a security question is set or changed. The set_question extra
 * picks the message: "0" for setting, "1" for changing, and any other value leaves the layout's
 * default text. Both the on-screen button and the back key exit to the home screen.
 */
package com.symetor.login.setquestion;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;

public class BindSetSuccessAct extends CcbBaseAct {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a02b_set_success_act);
        setSuccessTitle();
        initViews();
	}
	
	private void setSuccessTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.set_success), false, false);
    }
	
	private void initViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		String value = BtwapUtils.getStringExtra(this, "set_question");
		if ("0".equals(value)) {
			tvTitle.setText(R.string.sz_wtda_success);
		} else if ("1".equals(value)) {
			tvTitle.setText(R.string.xg_wtda_success);
		}
		Button mButton = (Button) findViewById(R.id.success_back_menu);
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				CcbApplication.jsonResults().exitToHome(true);
			}
		});
	}
	
	@Override
	public boolean handleBack(String command, int Status, KeyEvent msg) {
		// Returning true marks the back event as handled, so the default back navigation does not
		// also run.
		CcbApplication.jsonResults().exitToHome(true);
		return true;
	}
}
