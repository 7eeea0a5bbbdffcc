/*
 * Runs an activity shown as a dialog that asks for a password on the secure keyboard under a title
 * taken from the intent. It reuses the MbsTransFerDialog layout, but it has no info link and no
 * masking option, and it answers through SafeTransFer.setTitle instead of a listener. Each button
 * sends one "text,flag" string and then finishes.
 */
package com.symetor.ibank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.SecureKeyboard;

public class SafeTransFerDialog extends CcbCommBaseAct {

	private TextView tv_dlg_title = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private CcbSafePasswordEditText edit_dlg_middle = null;
	private String title = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mbs_transfer_dialog);
		Intent intent = this.getIntent();
		title = (intent == null ? "" : intent.getStringExtra("title"));
		init();
	}

	private void init(){
		// Stretches the temp1 view to the full display height, as in MbsTransFerDialog.
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, this.getWindowManager().getDefaultDisplay().getHeight());
		findViewById(R.id.temp1).setLayoutParams(lp);
		leftButton = (Button) findViewById(R.id.dlg_left_btn);
		rightButton = (Button)findViewById(R.id.dlb_right_btn);
		tv_dlg_title = (TextView)findViewById(R.id.tv_dlg_title);
		tv_dlg_title.setText(title);
		edit_dlg_middle=(CcbSafePasswordEditText)findViewById(R.id.edit_dlg_middle);
		SecureKeyboard.attach(edit_dlg_middle, null, null);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel sends ",false" and ignores anything that was typed.
				SafeTransFer.setTitle(","+"false");
				finish();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Typing 123456 and confirming sends "123456,true"; the text always comes from
				// getVisibilitext.
				SafeTransFer.setTitle(edit_dlg_middle.getVisibilitext().toString()+","+"true");
				finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		Logger.debug("------------------>>>返回键");
	}


}
