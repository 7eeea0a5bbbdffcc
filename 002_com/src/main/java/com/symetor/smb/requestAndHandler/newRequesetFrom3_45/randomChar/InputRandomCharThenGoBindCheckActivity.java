/*
 * Collects the code the user types on a binding screen and sends it to RandomCharVerifier together
 * with the mobile number from the launching intent. When the code is verified, it starts
 * BindCheckAccountActivity with the other extras it received, clears the application's login flag
 * and finishes. When verification fails, it shows a warning dialog and stays open. The clear
 * button wipes the login state, the session and the "keychain" preferences, and the back key is
 * ignored.
 */
package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.BindCheckAccountActivity;
import com.symetor.setting.ThemeBackgroundHelper;
import com.brinolin.main.R;

public class InputRandomCharThenGoBindCheckActivity extends CcbCommBaseAct{

	private String accountArray;
	private boolean forResult;
	private String password;
	private String mobileNo;
	private String securityCode;
	private String secMsg;
	private Context context;
	private View rootView;
	private EditText randomCharInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.random_char_input_screen);
		context=this;
		// Views are bound before the extras are read; the listeners only read the extra fields
		// when clicked, so this order is enough.
		initViews();
		readIntentExtras();
	}

	/**
	 * Missing extras leave the string fields null and forResult false; nothing is checked here,
	 * and the values are only forwarded later.
	 */
	private void readIntentExtras() {
		Intent receiver=getIntent();
		if(receiver!=null){
			mobileNo = receiver.getStringExtra("mobileNo");
			accountArray = receiver.getStringExtra("accappay");
			forResult = receiver.getBooleanExtra("isForResult", false);
			password = receiver.getStringExtra("password");
			securityCode = receiver.getStringExtra("securityCode");
			secMsg = receiver.getStringExtra("SECMSG");
		}
	}
	
	/**
	 * The empty body swallows the back key, so this screen cannot be dismissed with it.
	 */
	@Override
	public void onBackPressed() {
		//屏蔽返回键
	}
	private void initViews() {
		rootView=findViewById(R.id.input_random_char_root);
		TextView title=(TextView) findViewById(com.symetor.common.R.id.ccb_title_text);
		title.setText("客户端绑定");
		findViewById(com.symetor.common.R.id.ccb_title_left_btn).setVisibility(View.GONE);
		findViewById(com.symetor.common.R.id.ccb_title_right_btn).setVisibility(View.GONE);
		TextView drawreadabletext1 = (TextView) findViewById(R.id.drawreadable_text1);
		TextView drawreadabletext2 = (TextView) findViewById(R.id.drawreadable_text2);
		TextView drawreadabletext3 = (TextView) findViewById(R.id.drawreadable_text3);
		drawreadabletext1.getPaint().setFakeBoldText(true);
		drawreadabletext2.getPaint().setFakeBoldText(true);
		drawreadabletext3.getPaint().setFakeBoldText(true);
		Button resetButton = (Button) findViewById(R.id.random_clear);
		resetButton.setOnClickListener(resetListener);
		Button verifyButton = (Button) findViewById(R.id.btn_ok);
		verifyButton.setOnClickListener(verifyListener);
		randomCharInput=(EditText) findViewById(R.id.et_randomcode);
	}

	/**
	 * Clearing does not empty the text field or close the screen.
	 */
	private OnClickListener resetListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clearLocalData();
		}
	};
	private OnClickListener verifyListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The text is sent as typed, with no local check; the server reply decides which
			// callback runs.
			RandomCharVerifier.verifyRandomChar(context, mobileNo, randomCharInput.getText().toString(),
					new RandomCharVerifier.VerifyCallback() {
						
						@Override
						public void onVerified() {
							Intent intent = new Intent();
							intent.setClass(context, BindCheckAccountActivity.class);
							// The extras are renamed for the next screen; for example, the
							// incoming "accappay" goes out as "ACCARRAY" and "mobileNo" as "DN".
							intent.putExtra("ACCARRAY", accountArray);
							intent.putExtra("startActivityForResult", forResult);
							intent.putExtra("PASSWORD",password);
							intent.putExtra("DN", mobileNo);
							intent.putExtra("SECCODE", securityCode);
							// With this flag, the activity that started this screen for a result
							// gets its result from BindCheckAccountActivity instead, so this
							// screen can finish right after starting it.
							intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
							intent.putExtra("SECCONTROL", "2");
							intent.putExtra("SECMSG", secMsg);
						
							startActivity(intent);
							CcbApplication.jsonResults().setLoginFlag(false);
							finish();
						}
						
						@Override
						public void onVerifyFailed() {
							// Inside the anonymous callback, this refers to the VerifyCallback,
							// not the activity.
							DialogUtil.showAlertDialog(context, false, null, context.getResources().getDrawable(R.drawable.warn), 
									"随机码错误，请重新输入。", null, null, "确定",  new DialogButtonListener(this));
						}
					});
		}
	};
	/**
	 * 清除登录状态及本地keychain数据
	 */
	protected void clearLocalData() {
		CcbApplication application=CcbApplication.jsonResults();
		application.clearLoginState();
		application.clearSession();
		SharedPreferences sp = context.getSharedPreferences(
				"keychain", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Every key in the private keychain file is removed; commit writes synchronously before
		// the login flag is reset.
		editor.clear();
		editor.commit();
		CcbApplication.jsonResults().setLoginFlag(false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume, not only at creation; rootView was already found in initViews
		// during onCreate.
		ThemeBackgroundHelper.applyHomeBackground(rootView,context);
	}
}
