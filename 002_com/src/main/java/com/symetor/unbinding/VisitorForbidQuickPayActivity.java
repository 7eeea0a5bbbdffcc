/*
 * Shows the account number and type passed in the intent before the user confirms turning quick
 * pay off. Next forwards the very same intent to UnbindingSuccess, and cancel closes this screen.
 */
package com.symetor.unbinding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

public class VisitorForbidQuickPayActivity extends CcbBaseAct {
	private TextView accountNoText;
	private TextView accountTypeText;
	private Button nextButton;
	private Button cancelButton;
	private Intent intent;
	private String accountNo;
	private String accountType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visitorforbidquickpay);
		initTitle();
		intent = getIntent();
		accountNo = intent.getStringExtra("ACCNO");
		accountType = intent.getStringExtra("ACC_TYPE");
		accountNoText = (TextView) findViewById(R.id.visitor_accountno);
		// Only the masked form of the account number is displayed, while the full number stays in
		// the intent.
		accountNoText.setText(AppHelper.maskMiddleDigits(accountNo));
		accountTypeText = (TextView) findViewById(R.id.visitor_accounttype);
		accountTypeText.setText(accountType);
		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The received intent is reused, so all of its extras carry over to
				// UnbindingSuccess unchanged.
				intent.setClass(VisitorForbidQuickPayActivity.this,
						UnbindingSuccess.class);
				startActivity(intent);
			}
		});
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		TextAlignHelper.applyAlignment(this);
	}

	private void initTitle() {
		super.useDefaultTitle("\u7ba1\u7406\u5feb\u6377\u652f\u4ed8", false, true);
	}

	@Override
	public void onResult(Object result) {
		// Any result delivered here is passed straight on through finish(result).
		finish(result);
	}
}
