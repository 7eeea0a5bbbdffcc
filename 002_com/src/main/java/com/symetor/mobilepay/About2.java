/*
 * Shows the about screen with a title, the app version from PaymentSettings and two buttons that
 * each open a custom call dialog and then fill its number label. The dialog's call button reads
 * that label back to choose the tel: URI for an ACTION_CALL intent, which goes through
 * launchActivity so it carries the tag BaseActivity checks. Its cancel button only dismisses the
 * dialog. phoneText is assigned inside showCallDialog, so each button must call that method before
 * writing the number.
 */
package com.symetor.mobilepay;

import com.symetor.payment.PaymentSettings;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 关于页面
 */
public class About2 extends BaseActivity implements View.OnClickListener {

	private ImageButton backButton2;
	private TextView headerText;
	private TextView subtitleText;
	private TextView infoText;
	private TextView titleText;
	private Button phone95533Button;
	private Button phone400Button;
	private TextView phoneText;
	private TextView callButton;
	private TextView cancelButton;
	/**
	 * Replaced on every showCallDialog call, so onClick dismisses whichever dialog was built last.
	 */
	private Dialog callDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about2);
		headerText = (TextView) findViewById(R.id.headerText);
		subtitleText = (TextView) findViewById(R.id.subtitleText);
		infoText = (TextView) findViewById(R.id.infoText);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.about);
		backButton2 = (ImageButton) findViewById(R.id.backButton2);
		backButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView appversion = (TextView) findViewById(R.id.appversion);
		appversion.setText("当前版本:V" + PaymentSettings.getAppVersionName());
		// 隐藏开发版版本信息
		TextView kaifaVersionInfo = (TextView) findViewById(R.id.tv_kaifa_version_info);
		// The development-version label is hidden before its text is set, so that text never
		// shows.
		kaifaVersionInfo.setVisibility(View.GONE);
		kaifaVersionInfo.setText("正在开发版本：" + PaymentSettings.getAppVersionName());

		phone95533Button = (Button) findViewById(R.id.btn_call_95533);
		phone95533Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCallDialog();
				phoneText.setText("99999");
			}
		});
		phone400Button = (Button) findViewById(R.id.btn_call_client_service);
		phone400Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCallDialog();
				phoneText.setText("400-000-0000");
			}
		});
	}

	private void showCallDialog() {
		// A new dialog and view are built on every press, and phoneText, callButton and
		// cancelButton are rebound to the new view. Neither back nor an outside touch closes it,
		// so the cancel button is the only way out.
		callDialog = new Dialog(About2.this, R.style.SelectBankDialog);
		callDialog.setCancelable(false);
		View callDialogView = LayoutInflater.from(this)
				.inflate(R.layout.call_dialog, null);
		callDialog.setContentView(callDialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		cancelButton =  (TextView) callDialogView.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		callButton =  (TextView) callDialogView.findViewById(R.id.btn_call);
		callButton.setOnClickListener(this);
		phoneText = (TextView) callDialogView.findViewById(R.id.tv_phone);

		callDialog.setCanceledOnTouchOutside(false);
		callDialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_cancel:
				callDialog.dismiss();
			break;
			case R.id.btn_call:
				Uri uri ;
				// Any label other than the exact string written by the first button, after
				// trimming, falls through to the second number.
				if(phoneText.getText().toString().trim().equals("99999")){
					uri = Uri.parse("tel:99999");
				}else{
					uri = Uri.parse("tel:4000000000");
				}
				Intent intent = new Intent(Intent.ACTION_CALL, uri);
				// The dialog stays open after the call is started; only the cancel button
				// dismisses it.
				launchActivity(intent, false, 0);
			break;
		}
	}
}
