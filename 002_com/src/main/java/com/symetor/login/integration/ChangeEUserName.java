/*
 * Lets the user view and change their e-service user name through transaction N70114, sent twice
 * in sequence. The fetched flag drives the sequence. The first response (toUpdate "0") shows the
 * current name and sets the flag. Once the user enters a name that passes the local checks, the
 * second request (toUpdate "1" with eCustNm) opens the success screen and clears the flag. If the
 * session idle time has expired, onStartConn launches login with request code 700, and
 * onActivityResult resends the request when that login returns RESULT_OK.
 */
package com.symetor.login.integration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.listener.SessionManager;
import com.symetor.login.LoginLauncher;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeEUserName extends CcbBaseAct {

	private Context context;
	private TextView nameView;
	/**
	 * True between the fetch response and the update response; it selects both the request body
	 * and how the response is handled.
	 */
	private boolean fetched = false;
	/**
	 * Filled from the edit field on confirm, and sent only when fetched is true.
	 */
	private String newUserName;

	@Override
	public void onStartConn() {
		boolean withinIdleTime = SessionManager.isWithinIdleTime();
		if (!withinIdleTime) {
			LoginLauncher loginLauncher = new LoginLauncher(this, 700);
			loginLauncher.promptLogin(this, false);
		} else {
			sendUpdateRequest();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_eservice_username_change);
		CcbApplication.jsonResults().setTitle(
				RequestHelper.getString2(R.string.namechange_title), this);
		RequestHelper.getString2(getId());

		setupTitle();
		setupViews();
	}

	private void setupViews() {
		Button confirm;
		EditText edit;
		nameView = (TextView) findViewById(R.id.it_nick_name);
		confirm = (Button) findViewById(R.id.convert_ok);
		edit = (EditText) findViewById(R.id.new_user_name);
		ButtonValidationBinder binder = new ButtonValidationBinder();
		// Confirm starts disabled and is then bound to the edit field through
		// ButtonValidationBinder.
		binder.setButtonEnabled(confirm, false);
		binder.bindEditText(edit, confirm);

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newUserName = edit.getText().toString();
				// Checks run in order and stop at the first failure, showing a warning on the
				// current activity; only a name that passes all of them is sent. Length is
				// measured with getDoubleByteLength and must be from 4 to 14.
				if(newUserName.equals("")){
					AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "请设置用户名！");
					edit.setFocusable(true);
				}else if(AppHelper.getDoubleByteLength(newUserName)<4 || AppHelper.getDoubleByteLength(newUserName)>14){//限制字节长度
					AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "用户名长度为4-14个字符");
					edit.setFocusable(true);
				}else if(Pattern.compile("[0-9]+").matcher(newUserName).matches()){//不能为纯数字
					AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "为了确保您登录手机银行的安全性，用户名不能设为纯数字，建议以字母和数字组合！");
					edit.setFocusable(true);
				}else if("01234567890".indexOf(newUserName)!= -1){//01234567890
					AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "为了确保您登录手机银行的安全性，请不要设置简单易猜的用户名！");
					edit.setFocusable(true);
				}else if("09876543210".indexOf(newUserName)!= -1){//09876543210
					AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "为了确保您登录手机银行的安全性，请不要设置简单易猜的用户名！");
					edit.setFocusable(true);
				}else if("zyxwvutsrqponmlkjihgfedcba".indexOf(newUserName)!= -1){//zyxwvutsrqponmlkjihgfedcba
					AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "为了确保您登录手机银行的安全性，请不要设置简单易猜的用户名！");
					edit.setFocusable(true);
				}else if("abcdefghijklmnopqrstuvwxyz".indexOf(newUserName)!= -1){//abcdefghijklmnopqrstuvwxyz
					AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "为了确保您登录手机银行的安全性，请不要设置简单易猜的用户名！");
					edit.setFocusable(true);
				}else if(isSameWord()){//不能为同一个字符
					AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "为了确保您登录手机银行的安全性，请不要设置简单易猜的用户名！");
					edit.setFocusable(true);
				}else if(containsSpecialChar(newUserName)){
					AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "您的用户名不能包含某些特殊字符包括空格！例如：\\()%*-',$&|￥\".等");
					edit.setFocusable(true);
				}else{
					sendUpdateRequest();
				}
			}
		});

		TextAlignHelper.apply(this);
	}
	
	/**
	 * Returns true when every character equals the first. For "aaaa" the loop reaches the length,
	 * giving true; for "aaab" it breaks at index 3, giving false.
	 */
	private boolean isSameWord(){//不能为同一个字符
		boolean result = true;
		int i;
		for(i=0;i<newUserName.length();i++){
			if(newUserName.charAt(0) == newUserName.charAt(i)){
				
			}else{
				break;
			}
		}
		if(i==newUserName.length()){
			result = true;
		}else{
			result = false;
		}
		return result;
	}
	
	/**
	 * Compares each character against space, brackets, percent, asterisk, hyphen, apostrophe,
	 * comma, dollar, ampersand, pipe, yen sign, backslash, double quote and dot. The first match
	 * returns true.
	 */
	private boolean containsSpecialChar(String psword){
		final String specialCh = " ()%*-',$&|￥\\\".";
		boolean contains = false;
		for(int i=0;i<psword.length();i++){
			if(specialCh.indexOf(psword.charAt(i))>=0){//是特殊字符
				contains = true;
				break;
			}
		}
		return contains;
	}

	private void setupTitle() {
		super.useDefaultTitle(
				RequestHelper.getString2(R.string.namechange_title), false,
				true);
	}

	private void sendUpdateRequest() {
		EbsBaseHandler handler = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				String responseStatus = json.toString();

				// The whole JSON text is searched for "errCode", and despite its name, success is
				// true when that text is found, which sends the response to default error
				// handling. Otherwise the first element of the response array supplies eCustNm.
				boolean success = responseStatus.contains("errCode");
				if (success) {
					handleDefaultErr(json);
				} else {
					JSONObject response = (JSONObject) json.getJSONArray("response")
							.get(0);
					JSONObject result = response.getJSONObject("result");
					String userName = result.getString("eCustNm");
					result.getString("msg");
					if (fetched == false) {
						fetched = true;
						nameView.setText(userName);
					} else {
						fetched = false;

						Intent intent = new Intent();
						intent.setClass(context,
								ChangeEUserNameSuccess.class);
						context.startActivity(intent);
					}
				}
				// Passes true only when no errCode text was found.
				doAfter200(!success);
			}

		};
		HashMap<String, String> body = new HashMap<String, String>();
		RequestInfo info = new RequestInfo();
		info.extra = CommonOperation.class.getName();
		info.handler = handler;
		body.put("txCode", "N70114");
		body.put("platformCust_No",
				CcbApplication.jsonResults().getSessionValue(
						"platformCust_No"));
		// After the initial fetch, the body carries the new name with toUpdate "1"; before it,
		// toUpdate "0" asks only for the current name.
		if (fetched) {
			body.put("toUpdate", "1");
			body.put("eCustNm", newUserName);
		} else {
			body.put("toUpdate", "0");
		}
		info.body = body;
		RequestQueue.getInstance().submit(info);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// Only a successful login started with code 700 from onStartConn resends. The fetched
			// flag is untouched, so the resent request repeats the pending step.
			case 700:
				sendUpdateRequest();
				break;
			}
			break;
		}
	}
}
