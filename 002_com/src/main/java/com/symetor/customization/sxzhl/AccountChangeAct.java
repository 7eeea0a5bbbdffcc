/*
 * Lets the user edit the change-notification settings of one account picked from the SJMS02 JSON
 * passed in the launching intent, with signing status read from the static
 * CustomizationHomeAct.sjms01Response. initViews and the two load methods fill the check boxes and
 * phone fields. doConfirm writes the choices back into accountInfo and userData, checks them, and
 * then either opens AccountChangeConfirmAct or, when neither push nor SMS is chosen, offers to
 * cancel the service through an SJMS03 request. The weixin channel can trigger an SJMS04 binding
 * query. Updated data comes back through onResult and through RefreshReceiver broadcasts.
 */
package com.symetor.customization.sxzhl;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.common.ui.edittext.MbsListeneredEditTextV2;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.customization.model.SettingItem;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountChangeAct extends CcbBaseAct implements OnClickListener {
	
	private CheckBox smsCheckBox;// 短信通知
	private CheckBox balanceCheckBox;// 余额变动
	private CheckBox pushCheckBox;// 推送通知
	private CheckBox inFlagCheckBox;// 存，收入通知
	private CheckBox outFlagCheckBox;// 支出通知
	private MbsListeneredEditTextV2 minAmountEdit;// 交易起点金额
	private LinearLayout smsLayout;
	/**
	 * Entry at accountIndex of userData's ACCT_ARRAY; doConfirm edits it in place and writes it
	 * back into that array.
	 */
	private JSONObject accountInfo;// 账户信息
	private JSONObject userData;// 用户信息
	/**
	 * Assigned the same JSONObject reference as userData, not a copy, so anything doConfirm puts
	 * into userData is what originalData returns afterwards.
	 */
	private JSONObject originalData;// 用户信息
	/**
	 * Defaults to 0 when the intent has no "_index"; it must be a valid index into ACCT_ARRAY or
	 * initViews stops at the getJSONObject call.
	 */
	private int accountIndex;// 第几个账户
	private View reminderView, extraView;
	private RelativeLayout reminderLayout, extraLayout;
	private ImageView helpIcon;// 问号图标
	private ImageView phoneTipIcon;// 电话图标
	/**
	 * inFlag and outFlag hold "1" or "0" and are kept in step with their check boxes by listeners;
	 * doConfirm sends these strings rather than reading the boxes again.
	 */
	private String accountNo, inFlag, outFlag, balanceFlag,accountTypeDesc;
	/**
	 * Both are rebuilt on each doConfirm call: channelBuffer has three chars (push, weixin, SMS)
	 * and smsBuffer has one char per phone row; the checks after the try block read them.
	 */
	private StringBuffer channelBuffer,smsBuffer;// 通知渠道
	/**
	 * Forwarded as "need_weixin_bind_unbind"; set only when the user accepts a binding, and
	 * cleared when doConfirm finds the weixin box unchecked.
	 */
	private boolean weixinBindChanged=false;
	private boolean pendingFlag=false;
	/**
	 * Set by loadWeixinState; while true, checking the weixin box starts an SJMS04 query instead
	 * of the rebind dialog.
	 */
	private boolean weixinNotBound=false;//微信 以改前状态是否未绑定
	/**
	 * Taken from the intent extra "open"; when neither push nor SMS is chosen, it picks a plain
	 * warning over the offer to cancel the service.
	 */
	private boolean openFlag=false;
	
	/**
	 * Action filtered by RefreshReceiver; it is public static so other screens can address this
	 * one.
	 */
	public static String broadcastAction = "com.symetor.customization.sxzhl.action";
	private RefreshReceiver refreshReceiver;
	/**
	 * Null until onResult receives a Map; while it is empty, loadSmsSettings falls back to the
	 * status in sjms01Response.
	 */
	private String smsSignStatus;// 短信签约状态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shanxi_account_change);
		super.useDefaultTitle("账户变动通知", false, true);
		// Views and fields must exist before the receiver is registered, because the receiver's
		// loadWeixinState uses accountInfo and weixinCheckBox.
		initViews();
		registerRefreshReceiver();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerRefreshReceiver in onCreate; leaving the receiver registered past
		// destroy would keep this activity referenced.
		if(refreshReceiver!=null){			
			unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
	}

	private void initViews() {
		reminderView = findViewById(R.id.reminder);
		reminderLayout = (RelativeLayout) findViewById(R.id.reminder_layout);
		if(CustomizationHomeAct.sjms01Response!=null){
			// If the key is missing, sgnStatus stays "" and the reminder rows stay visible; only
			// an explicit "0" hides them.
			String sgnStatus="";
			try {
				sgnStatus=CustomizationHomeAct.sjms01Response.getString("SMS_SGN_STATUS");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if("0".equals(sgnStatus)){
				reminderView.setVisibility(View.GONE);
				reminderLayout.setVisibility(View.GONE);
			}
		}
		smsCheckBox = (CheckBox) findViewById(R.id.sms_checkbox);
		smsLayout = (LinearLayout) findViewById(R.id.sms_layout);
		inFlagCheckBox = (CheckBox) findViewById(R.id.income_alert);
		outFlagCheckBox = (CheckBox) findViewById(R.id.outcome_alert);
		helpIcon = (ImageView) findViewById(R.id.help);
		helpIcon.setOnClickListener(this);
		phoneTipIcon = (ImageView) findViewById(R.id.tip);
		phoneTipIcon.setOnClickListener(this);
		try {
			// Every step in this block shares one catch, so a missing key or bad JSON logs and
			// skips all later steps, and fields assigned further down stay null.
			userData = new JSONObject(getIntent().getStringExtra("_jsonObjectSJMS02"));
			// Alias, not a snapshot, as noted on the field.
			originalData=userData;
			accountIndex = getIntent().getIntExtra("_index", 0);
			openFlag = getIntent().getBooleanExtra("open", false);
			accountInfo = userData.getJSONArray("ACCT_ARRAY").getJSONObject(accountIndex);

			accountNo = accountInfo.getString("ACCT_NO");
			accountTypeDesc = accountInfo.getString("accTypeDesc");
			TextView typeT = ((TextView) findViewById(R.id.account_type));
			typeT.setText(accountTypeDesc + "");
			TextView accountNoT = ((TextView) findViewById(R.id.account_no));
			accountNoT.setText(AppHelper.maskMiddleDigits(accountNo));


			minAmountEdit = ((MbsListeneredEditTextV2) findViewById(R.id.min_amount));
			SecureKeyboard.attach(minAmountEdit, null, null, "");
			// A stored amount of "0.00" is shown as "0"; any other value is shown as received.
			if ("0.00".equals(accountInfo.getString("MIN_AMOUNT"))) {
				minAmountEdit.setText("0");
			} else {
				minAmountEdit.setText(accountInfo.getString("MIN_AMOUNT"));
			}
			// Gaining focus wipes the field. If the user leaves it empty, doConfirm stores "0" but
			// then stops with the start-amount warning.
			minAmountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						minAmountEdit.setText("");
					}
				}
			});

			inFlag = accountInfo.getString("IN_FLAG");
			outFlag = accountInfo.getString("OUT_FLAG");

			if ("1".equals(inFlag)) {
				inFlagCheckBox.setChecked(true);
			} else {
				inFlagCheckBox.setChecked(false);
			}
			if ("1".equals(outFlag)) {
				outFlagCheckBox.setChecked(true);
			} else {
				outFlagCheckBox.setChecked(false);
			}

			// These listeners are attached before the default-on step near the end of this block,
			// so the forced setChecked(true) calls there also set inFlag and outFlag to "1".
			inFlagCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						inFlag = "1";
					} else {
						inFlag = "0";
					}
				}
			});
			outFlagCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						outFlag = "1";
					} else {
						outFlag = "0";
					}
				}
			});
			//短信通知
			loadSmsSettings(0);
			// Attached after loadSmsSettings(0), so the initial setChecked in that call does not
			// run it; loadSmsSettings sets smsLayout visibility itself.
			smsCheckBox.setOnCheckedChangeListener(editToggleListener);

			TextAlignHelper.align(findViewById(R.id.sms_check_row));
			TextAlignHelper.align(findViewById(R.id.sms_layout));


			//微信通知
			weixinCheckBox = (CheckBox) findViewById(R.id.weixin_checkbox);
			// Checking the box either starts an SJMS04 query when no binding is known, or, when
			// another account is bound, asks whether to move the binding here. The first dialog
			// button unchecks the box. The second keeps it checked and marks weixinBindChanged.
			// setChecked(true) on an already checked box does not fire the listener again, so no
			// loop occurs.
			weixinCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked && weixinNotBound) {
						queryWeixinBinding();
					} else if (isChecked && !weixinNotBound && !TextUtils.isEmpty(CustomizationHomeAct.weixinBoundAcctNo)
							&& !CustomizationHomeAct.weixinBoundAcctNo.equals(accountNo)) {
						DialogUtil.showDialog(CcbApplication.jsonResults().context, false, null,
								getResources().getDrawable(R.drawable.warning),
								"您的微信已经绑定" + AppHelper.maskMiddleDigits(CustomizationHomeAct.weixinBoundAcctNo)
								+ "，是否将绑定账户变更为" + accountTypeDesc + AppHelper.maskMiddleDigits(accountNo) + "",
								"", new DialogButtonListener() {

									@Override
									public void onDialogButtonClicked(Dialog dialog) {
										dialog.dismiss();
										weixinCheckBox.setChecked(false);
									}
								}, "",
								new DialogButtonListener() {

									@Override
									public void onDialogButtonClicked(Dialog dialog) {
										dialog.dismiss();
										weixinCheckBox.setChecked(true);
										weixinBindChanged = true;
									}
								});
					}
				}
			});
			// Must follow the listener set-up above: loadWeixinState's setChecked calls run that
			// listener.
			loadWeixinState();
			extraView = findViewById(R.id.extra);
			extraLayout = (RelativeLayout) findViewById(R.id.extra_layout);
			// Both extra rows are always hidden on this screen.
			extraView.setVisibility(View.GONE);
			extraLayout.setVisibility(View.GONE);


			// REC_CHANL holds one char per channel in the order doConfirm writes it: index 0 push,
			// 1 weixin, 2 SMS. A value shorter than three chars makes a later substring throw.
			String chanell = accountInfo.getString("REC_CHANL");
			String b = chanell.substring(0, 1);
			pushCheckBox = (CheckBox) findViewById(R.id.push_checkbox);

			if ("1".equals(b)) {
				pushCheckBox.setChecked(true);
			} else {
				pushCheckBox.setChecked(false);
			}
			// No-op listener; the push state is read only in doConfirm.
			pushCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				}
			});


			// Example: REC_CHANL "000" has no '1', so both in and out alerts are switched on.
			if (!chanell.contains("1")){// 未开通任何渠道时默认打开收入、支出通知
				inFlagCheckBox.setChecked(true);
				outFlagCheckBox.setChecked(true);
			}

		} catch (Exception e) {
			Logger.error(e.toString());
			Logger.error("");
		}
	}

	/**
	 * 加载/刷新 短信通知相关状态
	 */
	private void loadSmsSettings(int from) {
		try {

			// Char at index 2 of REC_CHANL is the SMS channel flag.
			String c = accountInfo.getString("REC_CHANL").substring(2, 3);
			// Prefers the status from onResult. Otherwise it uses sjms01Response. If that is null
			// too, status is null and the "open SMS" link is shown.
			String status=TextUtils.isEmpty(smsSignStatus)&&CustomizationHomeAct.sjms01Response!=null?CustomizationHomeAct.sjms01Response.getString("SMS_SGN_STATUS"):smsSignStatus;
			if ("1".equals(status)) {
				findViewById(R.id.goto_open_sms_layout).setVisibility(View.GONE);
				smsCheckBox.setVisibility(View.VISIBLE);
				if ("1".equals(c)) {
					smsCheckBox.setChecked(true);
					smsLayout.setVisibility(View.VISIBLE);
				} else {
					smsCheckBox.setChecked(false);
					smsLayout.setVisibility(View.GONE);
				}
			} else {
				findViewById(R.id.goto_open_sms_layout).setVisibility(View.VISIBLE);
				smsCheckBox.setVisibility(View.GONE);
			}

			balanceFlag = accountInfo.getString("BALA_FLAG");
			// balanceCheckBox is assigned only here, so doConfirm relies on this method having
			// reached this line.
			balanceCheckBox = (CheckBox) findViewById(R.id.balance_alert);
			if ("1".equals(balanceFlag)) {
				balanceCheckBox.setChecked(true);
			} else {
				balanceCheckBox.setChecked(false);
			}

			// 短信通知 手机号
			MbsListeneredEditTextV2 smsEdit = (MbsListeneredEditTextV2) findViewById(R.id.sms_mobil_no1);
			// 注册安全键盘
			SecureKeyboard.attach(smsEdit, null, new InputControl(11, false, false, false, true, false, CharLayer.DIG), "");
			// The first number can't be edited; when it is stored empty, the logged-in user's
			// mobile number is shown in its place.
			smsEdit.setEnabled(false);
			String phone = userData.getString("SMS_MOBIL_NO1");
			if ("".equals(phone) || phone == null) {//手机号为空时默认为当前用户的手机号，无法修改
				smsEdit.setText(AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getMobileNo()));
			} else {
				smsEdit.setText(AppHelper.maskMiddleDigits(phone));
			}
			MbsListeneredEditTextV2 smsEdit2 = (MbsListeneredEditTextV2) findViewById(R.id.sms_mobil_no2);
			SecureKeyboard.attach(smsEdit2, null, new InputControl(11, false, false, false, true, false, CharLayer.DIG), "");
			smsEdit2.setEnabled(true);
			// getString throws on a missing key, which skips every later step, including the
			// MOB_FLAG boxes.
			String phone2 = userData.getString("SMS_MOBIL_NO2");
			if ("".equals(phone2) || phone2 == null) {
				smsEdit2.setText("");
			} else {
				// doConfirm keeps the stored number when this field's text is empty or contains
				// '*', and sends the text otherwise.
				if(from==0){
					smsEdit2.setText(AppHelper.maskMiddleDigits(phone2));
				}else{
					smsEdit2.setText(phone2);
				}

			}
			MbsListeneredEditTextV2 smsEdit3 = (MbsListeneredEditTextV2) findViewById(R.id.sms_mobil_no3);
			SecureKeyboard.attach(smsEdit3, null, new InputControl(11, false, false, false, true, false, CharLayer.DIG), "");
			smsEdit3.setEnabled(true);
			String phone3 = userData.getString("SMS_MOBIL_NO3");
			if ("".equals(phone3) || phone3 == null) {
				smsEdit3.setText("");
			} else {
				if(from==0){
					smsEdit3.setText(AppHelper.maskMiddleDigits(phone3));
				}else{
					smsEdit3.setText(phone3);
				}

			}
			
		    // MOB_FLAG holds one char per phone row, '1' meaning ticked. Each listener is attached
		    // before setChecked, so editToggleListener runs for each initial state.
		    String flag=accountInfo.getString("MOB_FLAG");
			CheckBox check1 = (CheckBox) findViewById(R.id.sms_check_1);
			check1.setOnCheckedChangeListener(editToggleListener);
			if ("1".equals(flag.substring(0, 1))) {
				check1.setChecked(true);
			} else {
				check1.setChecked(false);
			}
			CheckBox check2 = (CheckBox) findViewById(R.id.sms_check_2);
			check2.setOnCheckedChangeListener(editToggleListener);
			if ("1".equals(flag.substring(1, 2))) {
				check2.setChecked(true);
			} else {
				check2.setChecked(false);
			}
			CheckBox check3 = (CheckBox) findViewById(R.id.sms_check_3);
			check3.setOnCheckedChangeListener(editToggleListener);
			if ("1".equals(flag.substring(2, 3))) {
				check3.setChecked(true);
			} else {
				check3.setChecked(false);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
			Logger.error("");
		}
	}

	/**
	 * 加载/刷新 微信通知相关状态
	 */
	private void loadWeixinState() {
		try {
			String w = accountInfo.getString("REC_CHANL").substring(1, 2);
			// Signed when SNS_SGN_STATUS contains a '1' anywhere, not only when it equals "1".
			if (CustomizationHomeAct.sjms01Response.getString("SNS_SGN_STATUS").contains("1")) {


				findViewById(R.id.goto_open_weixin).setVisibility(View.GONE);
				weixinCheckBox.setVisibility(View.VISIBLE);
				// setChecked runs the weixin listener before weixinNotBound is updated below, so
				// the listener sees the value from the previous load.
				if ("1".equals(w)) {
					weixinCheckBox.setChecked(true);
					weixinNotBound=false;
				} else {
					weixinCheckBox.setChecked(false);
					weixinNotBound=true;
				}
				
			} else {
				findViewById(R.id.goto_open_weixin).setVisibility(View.VISIBLE);
				weixinCheckBox.setVisibility(View.GONE);
			}

		} catch  (Exception e) {
			Logger.error(e.toString());
			Logger.error("");
		}
	}
	
	/**
	 * Shared by the SMS switch and the three phone-row boxes, told apart by view id. INVISIBLE is
	 * used for the fields so the rows keep their space.
	 */
	private OnCheckedChangeListener editToggleListener =new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			int i= buttonView.getId();
			
			 if(i == R.id.sms_checkbox){
	            	smsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
	        	
			 }else if(i == R.id.sms_check_1){
				 MbsListeneredEditTextV2 smsEdit = (MbsListeneredEditTextV2) findViewById(R.id.sms_mobil_no1);
				 if(smsEdit.isEnabled() ){	            		
					 smsEdit.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
				 }
			 }else if(i == R.id.sms_check_2){
				 MbsListeneredEditTextV2 smsEdit = (MbsListeneredEditTextV2) findViewById(R.id.sms_mobil_no2);
				 // An empty or disabled field is never hidden; only its hint is cleared.
				 if(smsEdit.isEnabled() && !TextUtils.isEmpty(smsEdit.getText().toString())){	            		
					 smsEdit.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
				 }else{
					 smsEdit.setHint("");
				 }
			 }else if(i == R.id.sms_check_3){
				 MbsListeneredEditTextV2 smsEdit = (MbsListeneredEditTextV2) findViewById(R.id.sms_mobil_no3);
				 if(smsEdit.isEnabled() && !TextUtils.isEmpty(smsEdit.getText().toString())){	            		
					 smsEdit.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
				 }else{
					 smsEdit.setHint("");
				 }
			 }
				 
		 }
	};

	/**
	 * 开通短信通知
	 */
	public void doOpenSMS(View v) {
		// 进入短信配置界面
		Intent intent = new Intent(this, AccountChangeSMSAct.class);
		// Hands both objects over as JSON strings, so edits made on the SMS screen do not change
		// this screen's objects.
		intent.putExtra("_jsonObjectSJMS02", userData.toString());
		intent.putExtra("_jsonObj", accountInfo.toString());
		startActivity(intent);
	}

	/**
	 * 开通微信通知
	 */
	public void doOpenWeiXin(View v) {
		// Passes the same accountInfo object through a static field, so changes made there are
		// visible here. Extra "from" 1 matches the value RefreshReceiver reacts to.
		AccountChangeWeixinAct.recJsonObject = accountInfo;
		Intent intent = new Intent(this, AccountChangeWeixinAct.class);
		intent.putExtra("from", 1);
		startActivity(intent);
	}

	/**
	 * 保存并提交 验证是否已经开通
	 */
	public void doConfirm(View v) {

		try {
			// 余额变动
			if (balanceCheckBox.isChecked()) {
				balanceFlag = "1";
			} else {
				balanceFlag = "0";
			}
			accountInfo.put("BALA_FLAG", balanceFlag);

			// 推送通知
			channelBuffer = new StringBuffer("");
			
			if (pushCheckBox.isChecked()){
				channelBuffer.append("1");
			}else{
				channelBuffer.append("0");
			}
			
			//微信通知
			if(((TextView) findViewById(R.id.weixin_bind_num)).getVisibility()==View.VISIBLE){//微信安全管家初始状态
				channelBuffer.append("1");
			}else
			{
				if(weixinCheckBox.isChecked()){
					channelBuffer.append("1");
				}else{
					channelBuffer.append("0");
					// An unchecked weixin box drops any pending binding change, so none is
					// forwarded.
					weixinBindChanged=false;
				}
			}
			//短信通知
			if (smsCheckBox.isChecked()) {
				channelBuffer.append("1");
			} else {
				channelBuffer.append("0");
			}
			// Example: push on, weixin off and SMS on give "101".
			accountInfo.put("REC_CHANL",channelBuffer.toString());
			//短信通知手机号勾选状态
			smsBuffer = new StringBuffer("");
			CheckBox check1  = (CheckBox) findViewById(R.id.sms_check_1);
			if(check1.isChecked()){
				smsBuffer.append("1");
			}else{
				smsBuffer.append("0");
			}
			check1  = (CheckBox) findViewById(R.id.sms_check_2);
			if(check1.isChecked()){
				smsBuffer.append("1");
			}else{
				smsBuffer.append("0");
			}
			check1  = (CheckBox) findViewById(R.id.sms_check_3);
			if(check1.isChecked()){
				smsBuffer.append("1");
			}else{
				smsBuffer.append("0");
			}
			accountInfo.put("MOB_FLAG",smsBuffer);
			
			
			// 交易起点金额
			if (TextUtils.isEmpty(minAmountEdit.getText().toString())) {
				accountInfo.put("MIN_AMOUNT", "0");
			} else {
				accountInfo.put("MIN_AMOUNT", minAmountEdit.getText().toString());
			}
			// 收入支出提醒
			accountInfo.put("IN_FLAG", inFlag);
			accountInfo.put("OUT_FLAG", outFlag);
			
			// 短信通知手机号
			if(TextUtils.isEmpty(originalData.getString("SMS_MOBIL_NO1"))){
				userData.put("SMS_MOBIL_NO1", CcbApplication.jsonResults().getMobileNo());
			}else{
				userData.put("SMS_MOBIL_NO1", originalData.getString("SMS_MOBIL_NO1"));
			}
			
			MbsListeneredEditTextV2 smsEdit2  = (MbsListeneredEditTextV2) findViewById(R.id.sms_mobil_no2);
			if(TextUtils.isEmpty(smsEdit2.getText().toString()) || smsEdit2.getText().toString().contains("*")){
				userData.put("SMS_MOBIL_NO2", originalData.getString("SMS_MOBIL_NO2"));
			}else{
				userData.put("SMS_MOBIL_NO2", smsEdit2.getText().toString());
			}
			MbsListeneredEditTextV2 smsEdit3  = (MbsListeneredEditTextV2) findViewById(R.id.sms_mobil_no3);
			if(TextUtils.isEmpty(smsEdit3.getText().toString()) || smsEdit3.getText().toString().contains("*")){
				userData.put("SMS_MOBIL_NO3", originalData.getString("SMS_MOBIL_NO3"));
			}else{
				userData.put("SMS_MOBIL_NO3", smsEdit3.getText().toString());
			}

	

			// JSONArray.put(index, value) replaces the entry at accountIndex and returns the same
			// array.
			userData.put("ACCT_ARRAY",
					userData.getJSONArray("ACCT_ARRAY").put(accountIndex, accountInfo));

		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		
		if(TextUtils.isEmpty(minAmountEdit.getText().toString())){
			AppHelper.showWarningDialog(CcbApplication.jsonResults().context, "请输入起点金额");
		}else {
			if (smsCheckBox.isChecked()) {
				// Example: SMS on with smsBuffer "000" is rejected before any number check.
				if (!smsBuffer.toString().contains("1")) {
					AppHelper.showWarningDialog(CcbApplication.jsonResults().context, "请至少勾选一个手机号");
					return;
				}
				try {
					// Reads the number through originalData, which by now holds the value written
					// above; it must be non-empty and exactly 11 chars.
					if ("1".equals(smsBuffer.toString().subSequence(1, 2))) {
						String phone2 = "";
						try {
							phone2 = originalData.getString("SMS_MOBIL_NO2");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (TextUtils.isEmpty(phone2)) {
							AppHelper.showWarningDialog(CcbApplication.jsonResults().context,
									"手机号码不能为空，请重新输入");
							return;
						} else if (phone2.length() != 11) {
							AppHelper.showWarningDialog(CcbApplication.jsonResults().context,
									"您输入的手机号码有误，请重新输入");
							return;
						}
					}
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				try {
					if ("1".equals(smsBuffer.toString().subSequence(2, 3))) {
						String phone3 = "";
						try {
							phone3 = originalData.getString("SMS_MOBIL_NO3");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (TextUtils.isEmpty(phone3)) {
							AppHelper.showWarningDialog(CcbApplication.jsonResults().context,
									"手机号码不能为空，请重新输入");
							return;
						} else if (phone3.length() != 11) {
							AppHelper.showWarningDialog(CcbApplication.jsonResults().context,
									"您输入的手机号码有误，请重新输入");
							return;
						}
					}
				} catch (Exception e) {
					Logger.error(e.toString());
				}
			}

			// 推送和短信渠道均未选择时的处理
			if ('1' != channelBuffer.charAt(0) && '1' != channelBuffer.charAt(2)) {
				// From the "open" entry the user is only warned. Otherwise the dialog shows the
				// last four digits of the account number, and its second button cancels the
				// service through submitChange.
				if (openFlag) {
					AppHelper.showWarningDialog(CcbApplication.jsonResults().context, "请设置通知方式。");
				} else {

					DialogUtil.showDialog(CcbApplication.jsonResults().context, null, false, null,
							getResources().getDrawable(R.drawable.warning), accountNo.substring(accountNo.length() - 4) + "定制的储蓄账户变动通知服务？",
							"", new DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							}, "",
							new DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
									submitChange();
								}
							});
				}
			} else {
				if (!inFlagCheckBox.isChecked() && !outFlagCheckBox.isChecked()) {
					AppHelper.showWarningDialog(CcbApplication.jsonResults().context, "至少要选择一个通知类型");
				} else {
					String reminder = "";
					try {
						// A missing DATA_FLAG leaves reminder empty and goes straight to the
						// confirm screen; only "1" shows the extra dialog first.
						reminder = accountInfo.getString("DATA_FLAG");
					} catch (JSONException e) {
						Logger.error(e.toString());
					}
					if ("1".equals(reminder)) {
						DialogUtil.showDialog(CcbApplication.jsonResults().context, false, null,
								getResources().getDrawable(R.drawable.warning), RequestHelper.getString2(R.string.TXT_PENSION_REMINDER_CHANGE),
								"", new DialogButtonListener() {

									@Override
									public void onDialogButtonClicked(Dialog dialog) {
										dialog.dismiss();
									}
								}, "",
								new DialogButtonListener() {

									@Override
									public void onDialogButtonClicked(Dialog dialog) {
										dialog.dismiss();
										Intent intent = new Intent(AccountChangeAct.this,
												AccountChangeConfirmAct.class);
										intent.putExtra("_jsonObjectSJMS02", userData.toString());
										intent.putExtra("_index", accountIndex);
										intent.putExtra("NEW_SMS_SGN_STATUS", smsSignStatus);//  短信签约状态
										intent.putExtra("need_weixin_bind_unbind", weixinBindChanged);//  微信安全管家状态
										startActivity(intent);
									}
								});
					} else {
						// Same extras as the dialog path: the whole edited SJMS02 JSON, the index,
						// the SMS status and the weixin change flag.
						Intent intent = new Intent(this, AccountChangeConfirmAct.class);
						intent.putExtra("_jsonObjectSJMS02", userData.toString());
						intent.putExtra("_index", accountIndex);
						intent.putExtra("NEW_SMS_SGN_STATUS", smsSignStatus);//  短信签约状态
						intent.putExtra("need_weixin_bind_unbind", weixinBindChanged);//  微信安全管家状态
						startActivity(intent);

					}
				}
			}

		}
	}

	
	/**
	 * 提交变更
	 */
	private void submitChange() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("TXCODE", "SJMS03");
					params.put("CHANL_CUST_NO", CcbApplication.jsonResults().getSessionValue("USERID"));
					params.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
					params.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue("CARD_TYPE"));
					params.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
					params.put("CHANL_NO", "02");
					params.put("ACCT_NO", accountNo);
					params.put("SMS_TRACE_TYPE",userData.getString("SMS_TRACE_TYPE"));
					params.put("FEE_ACCT_NO",userData.getString("FEE_ACCT_NO"));
					params.put("MIN_AMOUNT", "0");
					params.put("IN_FLAG", "0");
					params.put("OUT_FLAG", "0");
					params.put("BALA_FLAG", "0");
					String recChanl = accountInfo.getString("REC_CHANL");
					String s = recChanl.substring(1, 2);
					Logger.debug("" +s);
					// Keeps only the weixin char and clears push and SMS; for example stored "111"
					// is sent as "010".
					params.put("REC_CHANL","0"+s+"0");//清除推送渠道和短信渠道
					params.put("SMS_MOBIL_NO1", userData.getString("SMS_MOBIL_NO1"));
					params.put("SMS_MOBIL_NO2", userData.getString("SMS_MOBIL_NO2"));
					params.put("SMS_MOBIL_NO3", userData.getString("SMS_MOBIL_NO3"));
					params.put("MOB_FLAG", "000");
					AnnuitySmsHelper.sendRequest(AccountChangeAct.this, changeCallback, params, true,
							AnnuityUrls.url);
				} catch (Exception e) {
					Logger.error(e.toString());
					Logger.error("");
				}
			}
		});
	}




	@Override
	public void onResult(Object result) {
		if(result!=null){
			if(result instanceof Map<?,?>){
				Map<?,?> data=(Map<?,?>)result;
				try {
					// If parsing fails, the old objects are kept, but loadSmsSettings(1) still
					// runs.
					accountInfo =new JSONObject((String)data.get("jsonObj")) ;
					userData =new JSONObject((String)data.get("_jsonObjectSJMS02")) ;
					originalData=userData;
					smsSignStatus=(String)data.get("SMS_SGN_STATUS");

				} catch (JSONException e) {
					Logger.error(e.toString());
				}
				loadSmsSettings(1);
			}else if(result instanceof SettingItem){//微信安全管家绑定、解绑回调
				SettingItem item=(SettingItem)result;
				String account=item.getValue();
				String msg=item.getCode();
				String status=item.getName();

				if(!android.text.TextUtils.isEmpty(msg)){
					final String finalMsg=msg;
					// The message is shown 500 ms later instead of at once.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							AppHelper.showWarningDialog(CcbApplication.jsonResults().context,finalMsg);
						}
					},500);
				}

				// Bound to this account: hide the box and show weixin_bind_num, which doConfirm
				// reads as weixin on. Bound elsewhere: show an unchecked box. Not bound: show the
				// open link.
				if(status.contains("1")){
					findViewById(R.id.goto_open_weixin).setVisibility(View.GONE);
					if(accountNo.equals(account)){
						weixinCheckBox.setVisibility(View.GONE);
						findViewById(R.id.weixin_bind_num).setVisibility(View.VISIBLE);
					}else{
						weixinCheckBox.setVisibility(View.VISIBLE);
						weixinCheckBox.setChecked(false);
						findViewById(R.id.weixin_bind_num).setVisibility(View.GONE);
					}
				}else{
					findViewById(R.id.goto_open_weixin).setVisibility(View.VISIBLE);
					weixinCheckBox.setVisibility(View.GONE);
					findViewById(R.id.weixin_bind_num).setVisibility(View.GONE);
				}

			}
		}

	}

	/**
	 * On SUCCESS it clears CustomizationHomeAct.primaryAcctNo and sends a package-limited
	 * broadcast of type 1 with the edited userData, then clears the session. Otherwise it hands
	 * the reply to handleDefaultErr.
	 */
	EbsBaseHandler changeCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (json.getBoolean("SUCCESS")) {
				//发广播通知SMS_SGN_STATUS状态发生改变
				CustomizationHomeAct.primaryAcctNo=null;//刷新首页账户
				Intent intent = new Intent("com.symetor.customization.action");
				intent.setPackage(getPackageName());
				intent.putExtra("type", 1);
				intent.putExtra("_jsonObjectSJMS02", userData.toString());
				intent.putExtra("NEW_SMS_SGN_STATUS", smsSignStatus);
				sendBroadcast(intent);

				CcbApplication.jsonResults().clearSession();
			} else {
				handleDefaultErr(json);
			}

		}

	};

	/**
	 * SJMS04 reply. A MICRO_CUST_ID with no DEBIT_ACCT_NO binds this account straight away. A
	 * DEBIT_ACCT_NO for another account asks first. An empty MICRO_CUST_ID, or a binding to this
	 * account, changes nothing and leaves the box as the user set it. getString throws if either
	 * key is missing.
	 */
	EbsBaseHandler weixinQueryCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (json.getBoolean("SUCCESS")) {
				String microCustId = json.getString("MICRO_CUST_ID");
				String debitAcctNo = json.getString("DEBIT_ACCT_NO");
				if (!TextUtils.isEmpty(microCustId) && TextUtils.isEmpty(debitAcctNo)) {
					weixinCheckBox.setChecked(true);
					weixinBindChanged = true;
				} else if (!TextUtils.isEmpty(microCustId) && !TextUtils.isEmpty(debitAcctNo)
						&& !debitAcctNo.equals(accountNo)) {
					// 微信已绑定其他账户，确认是否变更绑定账户
					DialogUtil.showDialog(CcbApplication.jsonResults().context, false, null,
							getResources().getDrawable(R.drawable.warning),
							"您的微信已经绑定" + AppHelper.maskMiddleDigits(debitAcctNo)
							+ "，是否将绑定账户变更为" + AppHelper.maskMiddleDigits(accountNo) + "",
							"", new DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
									weixinCheckBox.setChecked(false);
								}
							}, "",
							new DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
									weixinBindChanged = true;
									weixinCheckBox.setChecked(true);
								}
							});
				}
			} else {
				handleDefaultErr(json);
			}
		}

	};



	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.help){
			showHelpDialog();
		}else if(id==R.id.tip){
			doMainPhoneTip();
		}
	}

	/**
	 * Assigned in initViews before loadWeixinState and the weixin handlers use it.
	 */
	private CheckBox weixinCheckBox;//微信通知

	
	private void showHelpDialog(){
		DialogUtil.showDialog(CcbApplication.jsonResults().context, false,RequestHelper.getString2(R.string.TXT_PENSION_REMINDER_HELP) ,null,RequestHelper.getString2(R.string.TXT_PENSION_REMINDER_LINE1),null,null,"", new DialogButtonListener() {

			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
			}
		});
		
	}
	
	private void doMainPhoneTip() {
		DialogUtil.showDialog(CcbApplication.jsonResults().context, false,"",null,getResources().getString(R.string.TXT_TIP),null,null,"", new DialogButtonListener() {

			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
	
	public void doBalanceTip(View  v) {
		DialogUtil.showDialog(CcbApplication.jsonResults().context, false,"",null,getResources().getString(R.string.TXT_PENSION_REMINDER_BALANCE),null,null,"", new DialogButtonListener() {

			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 查询微信绑定的账户
	 */
	private void queryWeixinBinding() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJMS04");
				params.put("CHANL_CUST_NO", CcbApplication.jsonResults().getSessionValue("USERID"));
				params.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
				params.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue("CARD_TYPE"));
				params.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
				params.put("CHANL_NO", "02");
				AnnuitySmsHelper.sendRequest(AccountChangeAct.this, weixinQueryCallback, params, true,
						AnnuityUrls.url);
			}
		});
	}

	/**
	 * Reacts only to broadcasts whose "from" extra is 1, by reloading the weixin state from
	 * accountInfo and sjms01Response; other values are ignored.
	 */
	private class RefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			int i = intent.getIntExtra("from", 0);
			if(1==i){
				loadWeixinState();
			}
		}
		
	}
	
	private void registerRefreshReceiver(){
		refreshReceiver = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter(broadcastAction);
		registerReceiver(refreshReceiver, intentFilter);
	}
	@Override
	public boolean handleBack(String entr, int reqCode, KeyEvent event) {
		Intent intent = new Intent("com.symetor.customization.action");
		intent.setPackage(getPackageName());
		intent.putExtra("type", 41);
		sendBroadcast(intent);
		return super.handleBack(entr, reqCode, event);
	}

}
