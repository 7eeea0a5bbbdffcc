/*
 * Runs a screen for unbinding a quick-payment account, collecting the account, phone digits, an
 * image captcha and an SMS code. In visitor mode the account choices come from a locally stored,
 * encrypted history, and in login mode from a server account query. A chosen account, or the
 * manual-input entry, drives which layouts show and whether the account is saved on submit. The
 * image captcha is requested first, and its response URL is turned into a picture by imageHandler.
 * The SMS request then starts a countdown handler that gates the resend button. Submit validates
 * the four inputs and hands the account, SMS code and flow id to the next activity.
 */
package com.symetor.unbinding;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CryptoUtil2;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.KeyboardDelegate;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.tran.PlatUrls;
import com.symetor.tran.TranSender;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorUnBindingMain extends CcbBaseAct{
	/** 验证码地址 */
	private String captchaUrl;
	/** 验证码的长度 */
	private int captchaLength;
	/** 账号是否有输入 */
	private boolean accountFilled;
	/** 手机号输入框是否有输入 */
	private boolean phoneFilled;
	/** 验证码输入框是否有输入 */
	private boolean captchaFilled;
	/** 短信验证码输入框是否有输入 */
	private boolean smsCodeFilled;
	/** 是否正在倒计时(true:有-短信验证码正在倒计时， false:无-短信验证码正在倒计时) */
	private boolean countingDown;
	/** 是否已获取交易账号(true:有,false:没有) */
	private boolean useHistoryAccount;
	/** 是否保存账号（true:可以保存，false：不能保存） */
	private boolean saveToHistory;
	/** 动态接收器 */
	private BroadcastReceiver updateReceiver;
	
	/** 账号输入布局、账号选择布局、历史账号布局 */
	private LinearLayout manualInputLayout, selectAccountLayout, historyLayout;
	/** 交易账号下拉框的账号 */
	private TextView accountView;
	/** 交易账号下拉框 */
	private TransferSelector accountSelector;
	/** 交易账号输入框 */
	private EditText accountInput;
	/** 手机号输入框 */
	private EditText phoneInput;
	/** 附加码输入框 */
	private EditText captchaInput;
	/** 短信验证码输入框 */
	private EditText smsCodeInput;
	/** 附加图片 */
	private ImageView captchaImage;
	/** 加载验证码失败提示 */
	private TextView captchaHint;
	/** 短信验证码发送提示 */
	private TextView smsHint;
	/** 获取短信验证码按钮 */
	private Button getSmsCodeButton;
	/** 提交按钮 */
	private Button submitButton;
	/** 清除账号按钮 */
	private Button clearAccountButton;
	/** 进度对话框*/
	private Dialog progressDialog;
	
	/** 使用preference保存账号历史记录 */
	private SharedPreferences preferences;
	/** 账号历史记录数组 */
	private ArrayList<String> accountHistory;
	/** 账号昵称记录数组 ******/
	private ArrayList<String> historyAliases;
	/** 交易账号下拉框数组  ******/
	ArrayList<String> accounts;
	/** 交易账号昵称下拉框数组  ******/
	ArrayList<String> accountAliases;
	/** 需要解绑的账号 */
	private String unbindingAccount;
	/** 手机号 */
	private String phone;
	/** 附加码 */
	private String captcha;
	/** 短信验证码 */
	private String smsCode;
	/** 短信验证码流水 */
	private String smsFlowId;
	/** 账号格式化 */
	private String formattedAccount = "";
	/** 倒计时 */
	private int countdownSeconds = 120;
	
	/** 手动输入 */
	private final String manualInputLabel = "手动输入";
	/** 上一次选择的交易账号 */
	private String lastSelectedAccount = "";

	/**
	 * Reads the stored history before initViews, because initViews hands the account lists to the
	 * selector and uses their size to pick the starting layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visitor_unbinding_main);
		CcbApplication.jsonResults().setPageName(
				"快捷支付解绑--游客模式", VisitorUnBindingMain.this);
		initTitle();
		//初始化账号数据 函数
		loadAccountData();
		initViews();
		
		// 注册动态接收器
		registerUpdateReceiver();
		
		TextAlignHelper.apply(this);
	}

	@Override
	protected void onDestroy() {
		// countdownHandler reposts itself every second, so its pending messages are dropped here;
		// otherwise a tick could still reach the SMS button after the activity is gone.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initTitle() {
		super.useDefaultTitle("管理快捷支付", false, true);
	}

	
	
	//初始化账号数据 函数
	private void loadAccountData() {
		// Reloads the history and rebuilds accounts and accountAliases as new lists, so any
		// login-mode entries or manual-input label left from a previous pass are discarded.
		// accounts and accountAliases are parallel: index i of accountAliases is the label shown
		// for the account at index i of accounts, and every later change adds to both at the same
		// index.
		preferences = CcbApplication.jsonResults().getSharedPreferences("keychain", MODE_PRIVATE);
		
		accountHistory = readAccountHistory();
		historyAliases = new ArrayList<String>();
		for (int i = 0; i < accountHistory.size(); i++) {
			// Aliases for history entries are the account numbers passed through
			// AppHelper.maskMiddleDigits, and the raw numbers stay in accounts.
			historyAliases.add(AppHelper.maskMiddleDigits(accountHistory.get(i)));
		}
		
		accounts = new ArrayList<String>();
		accountAliases = new ArrayList<String>();
		
		
		accounts.addAll(accountHistory);
		accountAliases.addAll(historyAliases);
		
		Logger.debug("AllList----------->"+accounts.toString());
		Logger.debug("All434List----------->"+accountAliases.toString());
	}


	//初始化控件
	private void initViews() {
		//手动输入布局	手动布局	选择账号布局    账号标签框			交易银行账号		输入电话号		输入验证码		安全输入验证码			验证码图片									获取短信布局	确定布局	账号输入框清空
		manualInputLayout = (LinearLayout) findViewById(R.id.inputBankAccountLayout1);selectAccountLayout= (LinearLayout) findViewById(R.id.selectBankAccountLayout);historyLayout = (LinearLayout) findViewById(R.id.historyAccountLayout);accountView = (TextView) findViewById(R.id.bankAccountView);accountInput = (EditText) findViewById(R.id.bankAccountInput);phoneInput = (EditText) findViewById(R.id.phoneInput);captchaInput = (EditText) findViewById(R.id.captchaInput);smsCodeInput = (EditText) findViewById(R.id.smsCodeInput);captchaImage = (ImageView) findViewById(R.id.captchaImage);captchaHint = (TextView) findViewById(R.id.captchaHint);smsHint = (TextView) findViewById(R.id.smsHint);getSmsCodeButton = (Button) findViewById(R.id.getSmsCodeButton);submitButton = (Button) findViewById(R.id.submitButton);clearAccountButton = (Button) findViewById(R.id.clearAccountButton);
		//账号管理控件，  数据，  界面设置
		accountSelector = new TransferSelector();accountSelector.setTitle("");accountSelector.setData(accountAliases, accounts);

 
		
		// 点击监听
		selectAccountLayout.setOnClickListener(clickListener);
		historyLayout.setOnClickListener(clickListener);
		captchaImage.setOnClickListener(clickListener);
		captchaHint.setOnClickListener(clickListener);
		getSmsCodeButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		// Submit and SMS buttons start unclickable; the text watchers enable them once their
		// inputs are filled.
		submitButton.setClickable(false);
		clearAccountButton.setOnClickListener(clickListener);
		
		// 输入框添加监听
		accountView.addTextChangedListener(accountViewWatcher);
		captchaInput.addTextChangedListener(captchaWatcher);
		accountInput.addTextChangedListener(accountWatcher);
		phoneInput.addTextChangedListener(phoneWatcher);
		smsCodeInput.addTextChangedListener(smsCodeWatcher);
		
		getSmsCodeButton.setClickable(false);
		
		// In login mode this block is skipped and the layout is decided in accountQueryCallback
		// after the account query returns.
		if (!CcbApplication.loginModule()) {
			if(accounts.size() == 0){
				Logger.debug("===============ON 没登录，历史记录为空 分支===============");
				manualInputLayout.setVisibility(View.VISIBLE);
				selectAccountLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.GONE);
				useHistoryAccount = false;
				saveToHistory = true;
			}else{
				Logger.debug("===============ON 没登录，历史记录不为空 分支===============");
				manualInputLayout.setVisibility(View.GONE);
				selectAccountLayout.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.VISIBLE);
				//此处需要动态赋值，选择交易账号的提示信息！
				accountView.setHint(R.string.zh_trans_check_account);
				
				// The manual-input label is appended as the last entry of both lists, so picking
				// it in the selector switches back to typing an account.
				accounts.add(manualInputLabel);
				accountAliases.add(manualInputLabel);
				useHistoryAccount = true;
				saveToHistory = false;
			}
			
		}
		accountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			
			@Override
			public void onItemSelected(String accountAlias, Object account) {
				// lastSelectedAccount starts empty, so the first pick always resets. A new pick
				// clears the captcha and SMS inputs, stops the countdown and sends -1 so the
				// button returns to its idle label, then asks for a fresh captcha image.
				if(!lastSelectedAccount.equals(accountAlias)){
					Logger.debug("===================reset info==================");
					lastSelectedAccount = accountAlias;
					captchaInput.setText(null);
					smsCodeInput.setText(null);
					countdownHandler.removeCallbacksAndMessages(null);
					countdownHandler.sendEmptyMessage(-1);
					smsHint.setVisibility(View.GONE);
					CodeTable.sendKhd020Request(VisitorUnBindingMain.this, false, captchaCallback, PlatUrls.getTranUrl());
				}
				
				if(manualInputLabel.equals(accountAlias)){
					Logger.debug("===============ON INPUT_MANUAL true分支===============");
					manualInputLayout.setVisibility(View.VISIBLE);
					selectAccountLayout.setVisibility(View.GONE);
					accountInput.setText(null);
					accountInput.requestFocus();
					accountInput.setCursorVisible(true);
					useHistoryAccount = false;
					saveToHistory = true;
				}else{
					manualInputLayout.setVisibility(View.GONE);
					selectAccountLayout.setVisibility(View.VISIBLE);
					accountView.setText(accountAlias);
					// The value half of the selector pair is the raw account number from accounts,
					// not the masked alias shown in accountView.
					unbindingAccount = (String) account;
					Logger.debug("===============ON INPUT_MANUAL false分支===============unbindingAccount------>"+unbindingAccount);
					useHistoryAccount = true;
					saveToHistory = false;
				}
				
			}
		});
		
		// 安全键盘
        SecureKeyboard.attach(accountInput, accountListener, null);
        SecureKeyboard.attach(phoneInput, null, null);
        SecureKeyboard.attach(smsCodeInput, null, null);
        // Only the captcha input gets a custom InputControl; the account, phone and SMS inputs use
        // the keyboard's defaults.
        InputControl ctrl = new InputControl(-1,false,true,true,true,true,CharLayer.LOW);
        SecureKeyboard.attach(captchaInput, null, ctrl);
		
		accountFilled = false;
		phoneFilled = false;
		captchaFilled = false;
		smsCodeFilled = false;
		countingDown = false;
		captchaLength = 0;
	}		

	
	//账号输入框安全键盘关闭、完成监听
	private KeyboardDelegate accountListener = new KeyboardDelegate() {

		@Override
		public void doClose() {
			// With a non-empty account list, closing the keyboard abandons manual input and goes
			// back to the selector with no account chosen. With no list there is nothing to go
			// back to, so the keyboard is only dismissed.
			if (accounts.size() != 0) {
				Logger.debug("===============ON DoClose() 函数===============");
				accountInput.setText(null);
				accountView.setText(null);
				unbindingAccount = "";
				manualInputLayout.setVisibility(View.GONE);
				selectAccountLayout.setVisibility(View.VISIBLE);
				useHistoryAccount = true;
				saveToHistory = false;
			} else {
				SecureKeyboard.dismiss();
			}

		}

		@Override
		public void onComplete() {
			if (accounts.size() != 0) {
				clearAccountButton.setVisibility(View.GONE);
				manualInputLayout.setVisibility(View.GONE);
				selectAccountLayout.setVisibility(View.VISIBLE);
				// The typed account is kept still formatted with spaces; requestSmsCode and
				// checkSubmitInput strip the spaces later. saveToHistory stays true so this typed
				// account is persisted on submit even though useHistoryAccount is now true.
				unbindingAccount = accountInput.getText().toString().trim();
				accountView.setText(unbindingAccount);
				Logger.debug("===============ON DoClick() 函数=========unbindingAccount------>"+unbindingAccount);
				useHistoryAccount = true;
				saveToHistory = true;
			} else {
				SecureKeyboard.dismiss();
			}
		}
	};

	
	// 按钮点击监听器
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.selectBankAccountLayout://显示界面	
				showAccountPicker();
				break;
			case R.id.captchaImage:
				CodeTable.sendKhd020Request(VisitorUnBindingMain.this, true, captchaCallback, PlatUrls.getTranUrl());
				break;
			case R.id.captchaHint:
				CodeTable.sendKhd020Request(VisitorUnBindingMain.this, true, captchaCallback, PlatUrls.getTranUrl());
				break;
			case R.id.getSmsCodeButton:
				// The SMS input is cleared before validation, so any code typed for an earlier
				// request is dropped even if the new request is not sent.
				smsCodeInput.setText("");
				if(checkSmsInput()){
					requestSmsCode();
				}
				break;
			case R.id.submitButton:
				if(checkSubmitInput()){
					// History is written before the next activity starts, and only when the
					// account was typed by hand.
					if(saveToHistory){
						Logger.debug("=====================SET HISTORY=============================");
						saveAccountHistory(unbindingAccount);  //保存交易账号历史	
					}
					Intent intent = new Intent(VisitorUnBindingMain.this, 
							VisitorSelectShopActivity.class);
					intent.putExtra("ACCNO", unbindingAccount);
					intent.putExtra("isFirstLoginMode", true);
					intent.putExtra("SMS_CODE", smsCode);
					intent.putExtra("SMS_FLOWID", smsFlowId);
					
					//接收广播 发送消息
					intent.putExtra("Send_BroadCast", true);
					
					startActivity(intent);
				}
				break;
			case R.id.clearAccountButton:
				accountInput.setText(null);
				clearAccountButton.setVisibility(View.GONE);
				break;
			case R.id.historyAccountLayout:
				// 账号选择器
				showAccountPicker();
				
				break;
			default:
				break;
			}
		}
	};
	
	/** 验证码输入框监听 */
	private TextWatcher captchaWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// captchaLength is also read by countdownHandler when the countdown ends, so it
			// decides whether the resend button is re-enabled.
			captchaLength = s.length();
			// 验证码至少5位且不在倒计时中，才可获取短信验证码
			if(s.length() >= 5 && !countingDown){
				getSmsCodeButton.setClickable(true);
				getSmsCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
			}else{
				getSmsCodeButton.setClickable(false);
				getSmsCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
			}
			if(s.length() > 0){
				captchaFilled = true;
			}else{
				captchaFilled = false;
			}
			// Each watcher updates only its own flag and then recomputes the same four-way check,
			// so submit is enabled only after all four inputs are non-empty.
			if(accountFilled && phoneFilled && captchaFilled && smsCodeFilled){
				submitButton.setClickable(true);
				submitButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
			}else{
				submitButton.setClickable(false);
				submitButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
			}
		}
	};
	
	/** 账号输入框监听 */
	private TextWatcher accountWatcher = new TextWatcher() {
		/** 上次格式化后的数字个数 */
		int lastDigitCount = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reformats the account into groups of four digits. Example: typing the fifth digit
			// gives digits "12345" against lastDigitCount 4, and the loop builds "1234 5". setText
			// then calls this method again, but the count now equals lastDigitCount (5), so the
			// inner call leaves the text alone.
			char[] digits = s.toString().replace(" ", "").toString().trim().toCharArray();
			StringBuffer buffer = new StringBuffer();
			int length = digits.length;
			// When one character is deleted right after a space, the count is raised by one.
			// Example: deleting "5" from "1234 5" leaves four digits, but length becomes 5, which
			// equals lastDigitCount, so the block is skipped and "1234 " is kept as typed.
			if(start > 0 && before == 1 && s.charAt(start - 1) == ' '){
				length = digits.length + 1;
			}
			if(length != lastDigitCount){
				// 每4位插入一个空格
				for(int i = 0; i < length; i++){
					if(i % 4 == 0 && i != 0){
						buffer.append(" ");
						buffer.append(digits[i]);
					}else{
						buffer.append(digits[i]);
					}
				}
				// Remembering the digit count is what stops the re-entrant call from setText from
				// reformatting again.
				lastDigitCount = buffer.toString().replace(" ", "").length();
				formattedAccount = buffer.toString();
				accountInput.setText(formattedAccount);
				// The cursor is moved to the end of the rebuilt text, since setText would
				// otherwise leave it at the start.
				if(formattedAccount != null){
					if(start > 0 && before == 1 && s.charAt(start - 1) == ' '){
						accountInput.setSelection(formattedAccount.length() + 1);
					}else{
						accountInput.setSelection(formattedAccount.length());
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is shown only while the manual account field holds text.
			if(s.length() > 0){
				accountFilled = true;
				clearAccountButton.setVisibility(View.VISIBLE);
			}else{
				clearAccountButton.setVisibility(View.GONE);
				accountFilled = false;
			}
			if(accountFilled && phoneFilled && captchaFilled && smsCodeFilled){
				submitButton.setClickable(true);
				submitButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
			}else{
				submitButton.setClickable(false);
				submitButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
			}
		}
	};
	
	/** 手机号输入框监听 */
	private TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s.length() > 0){
				phoneFilled = true;
			}else{
				phoneFilled = false;
			}
			if(accountFilled && phoneFilled && captchaFilled && smsCodeFilled){
				submitButton.setClickable(true);
				submitButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
			}else{
				submitButton.setClickable(false);
				submitButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
			}
		}
	};
	
	/** 短信验证码输入框监听 */
	private TextWatcher smsCodeWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s.length() > 0){
				smsCodeFilled = true;
			}else{
				smsCodeFilled = false;
			}
			if(accountFilled && phoneFilled && captchaFilled && smsCodeFilled){
				submitButton.setClickable(true);
				submitButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
			}else{
				submitButton.setClickable(false);
				submitButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
			}
		}
	};
	
	/** 账号显示框监听 */
	private TextWatcher accountViewWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// accountFilled is shared with accountWatcher, so the last change to either the typed
			// field or the selected-account view decides it.
			if(s.length() > 0){
				accountFilled = true;
			}else{
				accountFilled = false;
			}
			if(accountFilled && phoneFilled && captchaFilled && smsCodeFilled){
				submitButton.setClickable(true);
				submitButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
			}else{
				submitButton.setClickable(false);
				submitButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
			}
		}
	};
	
	//弹出交易账号选择框
	private void showAccountPicker() {
		accountSelector.show(this, accountInput);
	}
	
			
	//加载图片 账号
	@Override
	public void onStartConn() {
		// When logged in, the account query runs first and the captcha is requested only after it
		// succeeds, from accountQueryCallback; in visitor mode the captcha is requested at once.
		if (CcbApplication.loginModule()) {
			//处于登录状态---
			queryAccounts();
		} else {
			CodeTable.sendKhd020Request(VisitorUnBindingMain.this, true, captchaCallback, PlatUrls.getTranUrl());
		}
	}
	private void queryAccounts() {
		// 登录模式下查询账号列表
		RequestInfo requestInfo = new RequestInfo();
		// The reply is delivered to accountQueryCallback.
		requestInfo.handler = accountQueryCallback;
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("txCode", "NP0001");
		requestMap.put("type", "0");
		requestInfo.body = requestMap;
		RequestQueue.getInstance().submit(requestInfo);
	}

	/**获取短信验证码网络通讯	*/
	private void requestSmsCode() {
		// A history or selected account is already held in unbindingAccount; a manual one is read
		// from the input. Either way the grouping spaces added by accountWatcher are removed
		// before sending.
		if(useHistoryAccount){
			unbindingAccount = unbindingAccount.replaceAll(" ", "");
		}else{
			unbindingAccount = accountInput.getText().toString().trim();
			unbindingAccount = unbindingAccount.replaceAll(" ", "");
		}
		phone = phoneInput.getText().toString().trim();
		captcha = captchaInput.getText().toString().trim();
		
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("TXCODE", "ZFA001");
		requestMap.put("ACCNO", unbindingAccount);
		requestMap.put("PHONE", phone);
		requestMap.put("PT_CONFIRM_PWD", captcha);
		// The reply goes to smsCallback, which starts the countdown and stores the SMS flow id
		// needed on submit.
		TranSender.sendRequest(this, smsCallback, requestMap, true, PlatUrls.getTranUrl());
	}
	
	//读取交易账号历史，用户令牌不一致时清空历史
	private ArrayList<String> readAccountHistory() {
		ArrayList<String> list = new ArrayList<String>();
		// History is only trusted when the token saved with it matches the current UserToken. On a
		// mismatch the stored history is wiped and an empty list is returned.
		String userToken = preferences.getString("UserToken", "firstUseAndUserTokenIsNull");
		Logger.debug("userToken-------------->");
		String unbindUserToken = preferences.getString("UnbindUserToken", "");
		Logger.debug("unbindUserToeken-------------->");
		if(userToken.equals(unbindUserToken)){
			String accHistoryStr = preferences.getString("AccountHistory", "");
			Logger.debug("encrypt accHistoryStr------------------->"+accHistoryStr);
			if(!"".equals(accHistoryStr)){
				try {
					// The history is stored as one encrypted string of accounts joined by "||".
					// The split pattern escapes the pipes because split takes a regular
					// expression. If decryption or parsing throws, whatever was added so far is
					// returned and the error is only printed.
					String decrypted = CryptoUtil2.decrypt(accHistoryStr);
					Logger.debug("decrypt accHistoryStr------------------->"+decrypted);
					String[] items = decrypted.split("\\|\\|");
					for(int i=0; i<items.length; i++){
						list.add(items[i]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("AccountHistory", "");
			editor.commit();
		}
		return list;
	}
	
	//保存交易账号历史	
	private void saveAccountHistory(String account) {
		StringBuilder builder = new StringBuilder();
		// The new account is written first, followed by the earlier entries minus any copy of it
		// and the manual-input label. Example: with history [A, B], saving B stores "B||A".
		builder.append(account);
		
		for(int i=0; i<accountHistory.size(); i++){
			if(!account.equals(accountHistory.get(i)) && !manualInputLabel.equals(accountHistory.get(i)))
				{
				builder.append("||");
				builder.append(accountHistory.get(i));
				}
			}
		
			
		// The in-memory list only gets the account added at the front; the deduplicated order
		// exists only in the stored string.
		accountHistory.add(0, account);
		String accHistoryStr = builder.toString();
		
		try {
			SharedPreferences.Editor editor = preferences.edit();
			accHistoryStr = CryptoUtil2.encrypt(accHistoryStr);
		    editor.putString("AccountHistory", accHistoryStr);
			// The current UserToken is stored next to the history, so the next readAccountHistory
			// accepts it instead of wiping it.
			editor.putString("UnbindUserToken", preferences.getString("UserToken", "firstUseAndUserTokenIsNull"));
		    editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//加载图片 验证码
	private Handler imageHandler = new Handler(){
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Any progress dialog is closed first, whatever the image result.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			Logger.info("Open::imageHandler handleMessage");
			// msg.obj carries a RequestInfo whose result is the decoded captcha Drawable.
			RequestInfo newhand = (RequestInfo)msg.obj;
			Drawable drawable;
			if(newhand.result!= null){
				drawable = (Drawable) newhand.result;
				if(drawable != null){
					captchaImage.setVisibility(View.VISIBLE);
					captchaImage.setBackgroundDrawable(drawable);
					captchaHint.setVisibility(View.GONE);
				
					// The old captcha text is cleared whenever a new image arrives, because it no
					// longer matches.
					captchaInput.setText("");
				}else{
					captchaImage.setVisibility(View.GONE);
					captchaHint.setVisibility(View.VISIBLE);
				}
			} else {
				Logger.error("null cmd._rspObject");
				// Without an image the hint is shown instead; its click listener requests a new
				// captcha.
				captchaHint.setVisibility(View.VISIBLE);
				captchaImage.setVisibility(View.GONE);
			}
		}
	};
	
	/**获取账号网络通讯，网络请求回调，查询账号， */
	private EbsBaseHandler accountQueryCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			String extraInfo = json.toString();
			
			// The whole reply is checked as text for "errCode", so that key anywhere in the JSON
			// sends it to the default error handling and no accounts are read.
			boolean isNoData = extraInfo.contains("errCode");
			if(isNoData){
				handleDefaultErr(json);
			}else{
				JSONObject result = (JSONObject) json.getJSONArray("response").get(0);
				JSONArray accList = result.getJSONObject("result").getJSONArray("accList");
				int count = accList.length();
				for(int j=0; j<count; j++){
					JSONObject object = (JSONObject)accList.get(j);
					
					String accType = object.getString("accType");
					
					// Only accounts whose accType is one of these listed codes are offered.
					if("11".equals(accType) || "12".equals(accType) || "13".equals(accType) || "14".equals(accType) || "16".equals(accType) || "30".equals(accType)){
						// An account number not yet listed is appended to both parallel lists
						// together, with its alias or, if that is empty, the masked number. One
						// already there, for example from history, keeps its place and only takes
						// the server's alias when that alias is non-empty.
						if(!accounts.contains(object.getString("accNo"))){
							accounts.add(object.getString("accNo"));
							if(!"".equals(object.getString("accAlias"))){
								accountAliases.add(object.getString("accAlias"));
							}else{
								accountAliases.add(AppHelper.maskMiddleDigits(object.getString("accNo")));
							}
						}else{
							int index = accounts.indexOf(object.getString("accNo"));
							//已有的账号，用返回的昵称替换原昵称
							if(!"".equals(object.getString("accAlias"))){
								accountAliases.set(index, object.getString("accAlias"));
							}
						}
					}
				}
				
				if(accounts.size() == 0){ //账号列表为空
					manualInputLayout.setVisibility(View.VISIBLE);
					selectAccountLayout.setVisibility(View.GONE);
					historyLayout.setVisibility(View.GONE);
					useHistoryAccount = false;
				}else{//账号列表不为空
					manualInputLayout.setVisibility(View.GONE);
					selectAccountLayout.setVisibility(View.VISIBLE);
					historyLayout.setVisibility(View.VISIBLE);
					
					//选择交易账号的提示信息
					accountView.setHint(R.string.zh_trans_check_account);
					
					useHistoryAccount = true;
				}
				
				// The manual-input label is appended after the server accounts, so it is always
				// the last choice.
				accounts.add(manualInputLabel);
				accountAliases.add(manualInputLabel);
				
				accountSelector.setData(accountAliases, accounts);
				// isNoData is false on this branch, so doAfter200 always receives true here.
				doAfter200(isNoData ? false
						: true);
				
				
				// 查询账户成功后再发请求图片的报文
				CodeTable.sendKhd020Request(VisitorUnBindingMain.this, 
						true, 
						captchaCallback, PlatUrls.getTranUrl());
				
			}
		}
	};
	
	/**查询图片网络通讯，加载验证码图片网络连接 */
	private CommonHandler captchaCallback = new CommonHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			Logger.info("json的结果是："+json);
			// The captcha reply carries the image URL at DOCUMENT.BODY.url; postMessage is given
			// imageHandler, where the fetched image is handled.
			JSONObject document = json.getJSONObject("DOCUMENT");
			JSONObject body = document.getJSONObject("BODY");
			
			Logger.info("Document的结果是："+json.getJSONObject("DOCUMENT"));
			Logger.info("body的结果是："+body);
			
			
			
			captchaUrl = body.getString("url");
			
			Logger.info("url的结果是："+captchaUrl);
			

			CodeTable.postMessage(false, imageHandler, captchaUrl);
			
			doAfter200(true);
		}

		@Override
		protected void onFinished(){
			// Closes the dialog and falls back to the retry hint with the image hidden.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			captchaHint.setVisibility(View.VISIBLE);
			captchaImage.setVisibility(View.GONE);
		}
	};
	
	private Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.what holds the seconds left. Each message at zero or above relabels the button
			// and posts the next lower value one second later, so it counts down through 0 and
			// then ends on -1.
			int second = msg.what;
			
			if(second >= 0){
				countingDown = true;
				getSmsCodeButton.setClickable(false);
				getSmsCodeButton.setText("重新获取(" + second + ")");
				getSmsCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				// Sending -1 from elsewhere after removing pending messages ends the countdown at
				// once; this is how account changes and onResult reset it.
				countdownHandler.sendEmptyMessageDelayed(second - 1, 1000);
			}else{
				countingDown = false;
				getSmsCodeButton.setText("重新获取");
				// After the countdown the button is re-enabled only if the captcha still has at
				// least 5 characters; otherwise it stays as the captcha watcher last set it.
				if(captchaLength >= 5){
					getSmsCodeButton.setClickable(true);
					getSmsCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
				}
			}
		}
	};
	
	/**获取短信验证码网络通讯 */
	private CommonHandler smsCallback = new CommonHandler() {
		@Override
		protected void handleRightJson(JSONObject json)
				throws JSONException {
			// The countdown starts at countdownSeconds - 1, so with 120 the labels run 119 down to
			// 0, and -1 ends it about 120 seconds after the reply.
			countdownHandler.sendEmptyMessage(countdownSeconds - 1);
			smsHint.setVisibility(View.VISIBLE);
			// The hint text uses the phone field as entered, which the checks treat as the last
			// four digits.
			smsHint.setText("已向您尾号为" + phone + "的手机发送短信验证码");
			
			JSONObject document = json.getJSONObject("DOCUMENT");
			JSONObject bodyJson = document.getJSONObject("BODY");
			// The flow id is kept for submit, which passes it to the next activity together with
			// the SMS code.
			smsFlowId = bodyJson.getString("SMS_FLOWID");
			
			doAfter200(true);
		}
		
		@Override
		protected void onFinished(){
			// Clears the countdown flag and the sent hint, blanks the captcha and asks for a new
			// image, so a new SMS request needs a fresh captcha.
			countingDown = false;
			smsHint.setVisibility(View.GONE);
			captchaInput.setText("");
			CodeTable.sendKhd020Request(VisitorUnBindingMain.this, 
					true, 
					captchaCallback, PlatUrls.getTranUrl());
		};
	};
	
	/** 校验提交所需的输入 **/
	private boolean checkSubmitInput() {
		boolean flag = false; 
		
		// Re-reads the account the same way as requestSmsCode, so the value checked is the one
		// handed to the next activity.
		if(useHistoryAccount){
			unbindingAccount = unbindingAccount.replaceAll(" ", "");
			Logger.debug("true checkInputElement======unbindingAccount-------->"+unbindingAccount);
		}else{
			unbindingAccount = accountInput.getText().toString().trim();
			unbindingAccount = unbindingAccount.replaceAll(" ", "");
			Logger.debug("false checkInputElement======unbindingAccount-------->"+unbindingAccount);
		}
		
		phone = phoneInput.getText().toString().trim();
		captcha = captchaInput.getText().toString().trim();
		smsCode = smsCodeInput.getText().toString().trim();
		
		// Fields are checked in order: account, phone, captcha, SMS code. Only the first empty one
		// gets a dialog, and true is returned only when none are empty.
		if("".equals(unbindingAccount)) {
			if(useHistoryAccount){
				RequestHelper.showMessageDialog("", "解绑账号不能为空，请重新选择");
			}else{
				RequestHelper.showMessageDialog("", "解绑账号不能为空，请重新输入");
			}
		}else if("".equals(phone)) {
			RequestHelper.showMessageDialog("", "手机号后四位不能为空，请重新输入");
		}else if("".equals(captcha)) {
			RequestHelper.showMessageDialog("", "附加码不能为空，请重新输入");
		}else if("".equals(smsCode)){
			RequestHelper.showMessageDialog("", "短信验证码不能为空，请重新输入");
		}else{
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * Same checks as checkSubmitInput without the SMS code, since that code does not exist until
	 * this request succeeds.
	 */
	private boolean checkSmsInput(){
		boolean flag = false; 
		if(useHistoryAccount){
			unbindingAccount = unbindingAccount.replaceAll(" ", "");
			Logger.debug("true checkSmsCodeInputElement======unbindingAccount-------->"+unbindingAccount);
		}else{
			unbindingAccount = accountInput.getText().toString().trim();
			unbindingAccount = unbindingAccount.replaceAll(" ", "");
			Logger.debug("false checkSmsCodeInputElement======unbindingAccount-------->"+unbindingAccount);
		}
		
		phone = phoneInput.getText().toString().trim();
		captcha = captchaInput.getText().toString().trim();
		
		 
		
		if("".equals(unbindingAccount)) {
			if(useHistoryAccount){
				RequestHelper.showMessageDialog("", "解绑账号不能为空，请重新选择");
			}else{
				RequestHelper.showMessageDialog("", "解绑账号不能为空，请重新输入");
			}
		}else if("".equals(phone)) {
			RequestHelper.showMessageDialog("", "手机号后四位不能为空，请重新输入");
		}else if("".equals(captcha)) {
			RequestHelper.showMessageDialog("", "附加码不能为空，请重新输入");
		}else{
			flag = true;
		}
		
		return flag;
	}
	
	/**注册广播接收器*/
	private void registerUpdateReceiver() {
		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// On the UPDATE_VIEW broadcast the used SMS code is cleared. If the unbound
				// account was typed by hand and is not already listed, it is added at the front of
				// both lists with a masked alias, so it can be picked again without retyping.
				if ("UPDATE_VIEW".equals(action)) {
					smsCodeInput.setText(null);
					
					Logger.debug("========UnbindAccount-------->"+unbindingAccount);
					
					if(saveToHistory && !accounts.contains(unbindingAccount)){
						accounts.add(0, unbindingAccount);
						accountAliases.add(0, AppHelper.maskMiddleDigits(unbindingAccount));
					}
					
					// The selector is given the lists again so it shows the changed entries.
					accountSelector.setData(accountAliases, accounts);
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UPDATE_VIEW");
		registerReceiver(updateReceiver, intentFilter);
	}
	
	/** 返回本页面时重新加载账号数据并清空输入 **/
	@Override
	public void onResult(Object resultObj) {
		
		//初始化账号数据 函数
		loadAccountData();
		// Repeats the visitor-mode layout choice from initViews, because loadAccountData has just
		// rebuilt the lists from storage.
		if (!CcbApplication.loginModule()) {
			if(accounts.size() == 0){
				Logger.debug("===============ON 没登录，历史记录为空 分支===============");
				manualInputLayout.setVisibility(View.VISIBLE);
				selectAccountLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.GONE);
				useHistoryAccount = false;
				saveToHistory = true;
			}else{
				Logger.debug("===============ON 没登录，历史记录不为空 分支===============");
				manualInputLayout.setVisibility(View.GONE);
				selectAccountLayout.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.VISIBLE);
				//此处需要动态赋值，选择交易账号的提示信息！
				accountView.setHint(R.string.zh_trans_check_account);
				
				accounts.add(manualInputLabel);
				accountAliases.add(manualInputLabel);
				useHistoryAccount = true;
				saveToHistory = false;
			}
			
		}
		
		// All inputs are cleared and the countdown is reset to idle before onStartConn fetches the
		// accounts or a new captcha again.
		accountSelector.setData(accountAliases, accounts);
		accountView.setText(null);
		accountInput.setText(null);
		phoneInput.setText(null);
		captchaInput.setText(null);
		smsCodeInput.setText(null);
		countdownHandler.removeCallbacksAndMessages(null);
		countdownHandler.sendEmptyMessage(-1);
		smsHint.setVisibility(View.GONE);
		onStartConn();
		super.onResult(resultObj);
	}
}
