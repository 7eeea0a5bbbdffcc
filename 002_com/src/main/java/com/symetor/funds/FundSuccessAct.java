/*
 * A purchase success page with the buy title. Its OK button clears the skip-lock flag on the
 * application's shared results. Back flushes RequestHelper's pending tags and returns true to
 * handleBack's caller.
 */
package com.symetor.funds;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;

public class FundSuccessAct extends CcbBaseAct implements OnClickListener {
	private TextView messageView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gq_funds_success);
		setupTitle();
		initPage();
	}

	private void setupTitle() {
		String title = RequestHelper.getString2(R.string.gq_funds_buy_title);
		super.useDefaultTitle(title, false, true);
	}

	private void initPage() {
		RequestHelper.getString2(getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ok:
			// Only the flag changes here; the page stays open.
			CcbApplication.jsonResults().setSkipLock(false);
			
			break;
		}
	}
	
	@Override
	public boolean handleBack(String action, int flag, KeyEvent event) {
		// True is returned for every back action after the flush.
		RequestHelper.flushPendingTags();
		return true;
	}
}
