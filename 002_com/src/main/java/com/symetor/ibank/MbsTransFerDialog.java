/*
 * Runs an activity shown as a dialog, with a title, a secure-keyboard password field and an
 * optional tappable info link. It reads its options from intent extras set by
 * MbsTransferEditDialogHelper and takes its listener from that helper's singleton. Either button
 * passes the field text to that listener and then finishes. The back key is swallowed, so only the
 * buttons close it.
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
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.SecureKeyboard;

public class MbsTransFerDialog extends CcbCommBaseAct {

	private TextView tv_dlg_title = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private CcbSafePasswordEditText edit_dlg_middle = null;
	private String title = "";
	private boolean showPassword = true;

	private TextView tv_showBottomRightinfo = null;
	private boolean showBottomRightinfo = false;
	private String bottomInfoTitle = "";
	private String bottomInfoContent = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mbs_transfer_dialog);
		Intent intent = this.getIntent();
		title = (intent == null ? "" : intent.getStringExtra("title"));
		showPassword = (intent == null ? true : intent.getBooleanExtra("showPassword", true));

		// Without the extra, the bottom-right info stays hidden; showPassword defaults to true, so
		// masked input is the default.
		showBottomRightinfo = (intent == null ? true:intent.getBooleanExtra("showBottomRightInfo" , false));
		bottomInfoTitle = (intent == null ? "" : intent.getStringExtra("bottomInfoTitle"));
		bottomInfoContent = (intent == null ? "" : intent.getStringExtra("bottomInfoContent"));
		init();
	}

	private void init(){
		// Stretches the temp1 view to the full display height.
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, this.getWindowManager().getDefaultDisplay().getHeight());
		findViewById(R.id.temp1).setLayoutParams(lp);
		leftButton = (Button) findViewById(R.id.dlg_left_btn);
		rightButton = (Button)findViewById(R.id.dlb_right_btn);
		tv_dlg_title = (TextView)findViewById(R.id.tv_dlg_title);
		tv_showBottomRightinfo = (TextView)findViewById(R.id.mbs_info_right);
		tv_showBottomRightinfo.setVisibility(showBottomRightinfo ? View.VISIBLE : View.GONE);
		tv_showBottomRightinfo.setText(bottomInfoTitle);
		tv_showBottomRightinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showInfoDialog(MbsTransFerDialog.this , bottomInfoContent);
			}
		});
		tv_dlg_title.setText(title);
		edit_dlg_middle=(CcbSafePasswordEditText)findViewById(R.id.edit_dlg_middle);
		// This mode also decides which text the buttons read: getVisibilitext in safe mode,
		// getText otherwise.
		edit_dlg_middle.setSafePassword(showPassword);
		SecureKeyboard.attach(edit_dlg_middle, null, null);
		// The listener is read once, here; it must be registered through showTransferDialog before
		// this activity starts, and later registrations do not reach this instance.
		final MbsTransferEditDialogHelper.TransferEditDialogLisenter lisenter = MbsTransferEditDialogHelper.getInstance().getDialogLisenter();
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lisenter!=null) {
					// Cancel still reports whatever was typed, so a listener that overrides
					// onCancleResult sees the text.
					lisenter.onCancleResult(edit_dlg_middle.isSafePassword() ? edit_dlg_middle.getVisibilitext().toString() : edit_dlg_middle.getText().toString());
				}
				finish();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same null check as the cancel button.
				if(lisenter!=null) {
					lisenter.onConfirmResult(edit_dlg_middle.isSafePassword() ? edit_dlg_middle.getVisibilitext().toString() : edit_dlg_middle.getText().toString());
				}
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Logger.debug("------------------>>>返回键");
	}


}
