/*
 * Activates the selected account for mobile shop payment. On creation the activity reads the pay
 * data passed in its intent, shows the amount, and sends an NP0010 request. The reply to that
 * request supplies the SMS flow number, the resend limit, the countdown length and related fields,
 * which the resend button (NP0008) and the activation submit (NP0002) use later. The submit button
 * is enabled only when both secure-keyboard fields are non-empty once a keyboard completes. A
 * verify reply with isSimplePsw "0" shows a success dialog and then forwards the same pay data to
 * IdentifyCodeActivity, and a broadcast with the shop_pay action closes the screen.
 */
package com.symetor.mobile_shop_pay;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.KeyboardDelegate;
import com.symetor.common.ui.input.SecureKeyboard;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveAccActivity extends CcbBaseAct {
	Context context;
	CcbApplication app;
	private EditText passwordInput = null;
	private EditText validCodeInput = null;
	private Button getCodeButton = null;
	private Button submitButton = null;
	private TextView amountText = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy, which sets it back to null so the
	 * unregister runs at most once.
	 */
	private FinishReceiver receiver = null;//注册广播使用

	private String payParam = "";//支付参数
	private String accNo = "";//账号
	/**
	 * Only ever incremented, so the limit from num applies across the whole life of this activity.
	 */
	private int resendCount = 0;//重发次数
	private boolean isSending = false;
	private boolean isVerified = false;
	
	private String smsFlowNo = null;
	private String num = null;
	private String timeStr = null;
	private String needFlag = null;
	private String msgIndex = null;
	/**
	 * Sent as the msgIndex value of each resend request.
	 */
	private int sendIndex = 0;
	
	/**
	 * Set from isSimplePsw in the verify reply, where "0" selects the success path.
	 */
	private String simplePswFlag = "0";

	/**
	 * These four collections are taken from the incoming ShopPayData in readIntentData and packed
	 * unchanged into a new ShopPayData in goToIdentifyCode.
	 */
	private ArrayList<List<String>> payDetailList = new ArrayList<List<String>>();
	private Map<String, String> payDetailMap = new HashMap<String, String>();
	private Map<String, String> extraMap = new HashMap<String, String>();//额外字段
	private Map<String, String> accountInfo = new HashMap<String, String>();//选中的账户详情

	//启动通讯	
	private RequestInfo request = new RequestInfo();
	/**
	 * Handles the NP0010 reply for request, whose fields later feed the resend and submit
	 * requests.
	 */
	private EbsBaseHandler addDepositCallback = new EbsBaseHandler(request) {

		@Override
		protected void handleRightJson(JSONObject root) throws JSONException {
			// Errors are detected by a substring test on the whole JSON text, so a reply that
			// contains "errCode" anywhere goes to handleDefaultErr.
			boolean isError = root.toString().contains("errCode");
			if (isError)
				handleDefaultErr(root);
			else {
				// The expected reply shape is response[0].result, and getJSONArray and
				// getJSONObject throw JSONException when a key is missing.
				JSONArray response = root.getJSONArray("response");
				JSONObject infoObj = (JSONObject) response.get(0);
				JSONObject result = infoObj
						.getJSONObject("result");
				// These fields fill in asynchronously. The resend button's click handler skips
				// them while they are empty, and parses them as numbers once they are set.
				smsFlowNo = result.getString("smsFlowNo");
				num = result.getString("num");
				timeStr = result.getString("timeStr");
				needFlag = result.getString("needFlag");
				msgIndex = result.getString("msgIndex");
				
				// This first countdown starts at the full value, so "60" shows 60, then 59, and so
				// on, and parseInt throws on non-numeric text.
				if (timeStr != null && !"".equals(timeStr)) {
					int timeInt = Integer.parseInt(timeStr);
					countdownHandler.sendEmptyMessage(timeInt);
				}                            
			}
			// Runs after either branch and reports true only when no errCode was found.
			doAfter200(!isError);
		}

	};
	private RequestInfo resendRequest = new RequestInfo();
	/**
	 * Handles the NP0008 reply, which only logs when retValue is "0", so other values change
	 * nothing on screen.
	 */
	private EbsBaseHandler resendCallback = new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject root) throws JSONException {
			if (root.toString().contains("errCode"))
				handleDefaultErr(root);
			else{
				JSONArray response = root.getJSONArray("response");
				JSONObject infoObj = (JSONObject) response.get(0);
				JSONObject result = infoObj.getJSONObject("result");
				String retValue = result.getString("retValue");
				if ("0".equals(retValue)) {
					Logger.info("---------------------------->>>重发短信成功");
				}
			}
		}
	};
	
	private EbsBaseHandler verifyCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject root) throws JSONException {
			if (root.toString().contains("errCode"))
				handleDefaultErr(root);
			else {
				JSONArray arr = root.getJSONArray("response");
				JSONObject item = arr.getJSONObject(0);
				if (item != null) {
					JSONObject result = item.getJSONObject("result");
					// A non-empty sql value is opened as a URL before the password flag is
					// checked.
					String sql = result.getString("sql");
					simplePswFlag = result.getString("isSimplePsw");
					if (!"".equals(sql))
						BtwapUtils.openUrl(sql, context);
					// Any value other than "0" shows a warning dialog, and its button closes this
					// activity and reports false.
					if("0".equals(simplePswFlag)){
					doAfter200(true);
					showActivateSuccess();
					}else{
						DialogUtil.showAlertDialog(CcbApplication.jsonResults().currentActivity, true, null,CcbApplication.jsonResults().currentActivity.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), context.getString(R.string.shop_warn_password_format), null, null, "重新输入", new DialogUtil.DialogButtonListener() {

							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
								ActiveAccActivity.this.finish();
								doAfter200(false);
							}
						});
					}
				}
			}
		}
	};

	/**
	 * initViews must run before readIntentData and initPayHint because they use app and
	 * amountText, and bindListeners attaches the password keyboard last.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activate_account_activity);

		receiver = new FinishReceiver();
		registerReceiver(receiver, new IntentFilter("com.chinaworld.shop_pay"));

		initTitle();
		initViews();
		readIntentData();
		initPayHint();
		onStartConn();
		initCodeButton();
		bindListeners();
	}

	private void initTitle() {
		TextView tx = (TextView) findViewById(com.symetor.common.R.id.ccb_title_text);
		tx.setText("手机银行支付");
	}

	private void initViews() {
		context = this;
		app = CcbApplication.jsonResults();
		passwordInput = (EditText) findViewById(R.id.account_info_password_input);
		validCodeInput = (EditText) findViewById(R.id.account_info_code_input);
		getCodeButton = (Button) findViewById(R.id.account_info_code_button);
		submitButton = (Button) findViewById(R.id.account_info_activate_button);
		amountText = (TextView) findViewById(R.id.account_info_amount_text);
	}

	private void readIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Precondition: the intent's extras must carry a ShopPayData under "tmp_object" whose
		// selected account has an "accNo" entry, or this method throws NullPointerException.
		ShopPayData tmpObj = (ShopPayData) bundle.get("tmp_object");
		payDetailList = tmpObj.getAccountRows();
		payDetailMap = tmpObj.getDepositInfo();
		extraMap = tmpObj.getOtherInfo();
		accountInfo = tmpObj.getSelectedAcc();
		payParam = bundle.getString("PayParam");
		accNo = accountInfo.get("accNo").toString();
	}

	private void initPayHint() {
		String hint = ShopPayHelper.formatString(this, R.string.shop_base_amount, new Object[] { app.getPayAmount() });
		SpannableString value = new SpannableString(hint);
		// Colours characters 3 to 13 of the formatted hint, so the hint must be at least 14
		// characters long or setSpan throws IndexOutOfBoundsException.
		value.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shop_common_white)), 3, 14,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		amountText.setText(value);
	}

	/**
	 * 激活账户密码监听
	 */
	private void initAccountWatcher() {
		// Attaches the secure keyboard to the password field, and its completion applies the same
		// enable rule as the validation-code field, so finishing either field can enable submit.
		TextAlignHelper.init(this);
		SecureKeyboard.attach(passwordInput, new KeyboardDelegate() {
			
			@Override
			public void onComplete() {
				SecureKeyboard.dismiss();
				
				String password = passwordInput.getText().toString().trim();
				String validCode = validCodeInput.getText().toString().trim();
				if (TextUtils.isEmpty(password) || TextUtils.isEmpty(validCode)) {
					submitButton.setEnabled(false);
					submitButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
				} else {
					submitButton.setEnabled(true);
					submitButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
				}
				
			}
			
			@Override
			public void doClose() {
				SecureKeyboard.dismiss();
			}
			
		}, null);
	}

	/**
	 * 激活账户获取验证码
	 */
	private void initCodeButton() {
		TextAlignHelper.init(this);
		// Finishing entry in the code field re-checks both fields, and submit stays gray while
		// either one is empty after trimming.
		SecureKeyboard.attach(validCodeInput, new KeyboardDelegate() {
			
			@Override
			public void onComplete() {
				SecureKeyboard.dismiss();
				
				String password = passwordInput.getText().toString().trim();
				String validCode = validCodeInput.getText().toString().trim();
				if (TextUtils.isEmpty(password) || TextUtils.isEmpty(validCode)) {
					submitButton.setEnabled(false);
					submitButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
				} else {
					submitButton.setEnabled(true);
					submitButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
				}
				
			}
			
			@Override
			public void doClose() {
				SecureKeyboard.dismiss();
			}
			
		}, null);

		getCodeButton.setText("点击获取");
		// Each tap clears the code field and restarts the countdown before the limit check, so
		// even a tap over the limit resets the timer. With num "3", taps one to three each send
		// NP0008 and the fourth shows the warning.
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validCodeInput.setText(null);
				// The countdown restarts at one less than timeStr. For example, "60" gives 59. A
				// non-numeric timeStr throws here.
				if (!TextUtils.isEmpty(timeStr))
					countdownHandler.sendEmptyMessage(Integer.parseInt(timeStr) -1);
				// When the NP0010 reply has not set num yet, the tap sends nothing.
				if (TextUtils.isEmpty(num))
					return;
				//检查验证码重发次数
				int countInt = Integer.valueOf(num);
				if (resendCount >= countInt) {
					ShopPayHelper.showWarningDialog();
				} 
				else {
					resendCount += 1;
					requestSmsCode();
				}
			}
		});
	}
	
	public void onStartConn(){
		// The same request object is reused, and its handler is set again on every call.
		request.handler = addDepositCallback;
		request.parserClass = CommonOperation.class.getName();
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NP0010");
		body.put("id", "idNP0010");
		body.put("modelId", "addAccountDeposit");
		request.body = body;
		RequestQueue.getInstance().submit(request);
	}

	private void requestSmsCode() {
		// Reuses one resendRequest for every resend, and sends the num and smsFlowNo taken from
		// the NP0010 reply.
		resendRequest.handler = resendCallback;
		resendRequest.showDialog = false;
		resendRequest.parserClass = CommonOperation.class.getName();
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NP0008");
		body.put("branchCode", app.getBranchId());
		body.put("num", num);
		body.put("msgIndex", ""+sendIndex);
		body.put("smsFlowNo", smsFlowNo);
		resendRequest.body = body;
		RequestQueue.getInstance().submit(resendRequest);
	}

	private void bindListeners() {
		initAccountWatcher();
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitVerify();
			}
		});
	}

	/****************************************************
	 * 提交账户密码和验证码进行激活
	 ***************************************************/
	private void submitVerify(){
		String appkey = StringTable.getAppKey();
		String encod = StringTable.decode(StringTable.encodedTable3);
		// The key is the app key followed by the decoded table string, and it is passed as the
		// last argument to AnnuitySmsHelper.
		String key =appkey+encod;
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("txCode", "NP0002");
		map.put("USERID", app.getLoginUserId());
		map.put("BRANCHID", app.getBranchId());
		map.put("SKEY", app.getSessionKey());
		map.put("MBSKEY", app.getMbsKey());
		map.put("accNo", accNo); 
		// The password and code are sent untrimmed, although the enable check trims them.
		map.put("accPsw", passwordInput.getText().toString()); 
		map.put("flag", "0");     
		map.put("valCode", validCodeInput.getText().toString());
		// smsFlowNo and needFlag stay null until the NP0010 reply arrives.
		map.put("smsFlowNo", smsFlowNo);
		map.put("valFlag", needFlag); 
		AnnuitySmsHelper.sendJsonRequest(context, map, 0, verifyCallback, true, key);
	}
	
	/**
	 * 弹框提示激活成功
	 */
	private void showActivateSuccess() {
		// The button only dismisses the dialog and opens the identity-code screen, and this
		// activity stays open until the finish broadcast arrives.
		DialogUtil.showPromptDialog(this, CcbApplication.jsonResults().currentActivity, false, "激活成功！", getResources().getDrawable(
				R.drawable.nt_share_prompt_success), "恭喜您支付成功，您可以继续支付！", "继续支付", new DialogUtil.DialogButtonListener() {

			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
				goToIdentifyCode();
			}
		}, null, null);
	}

	/**
	 * 跳转到身份验证界面
	 */
	private void goToIdentifyCode() {
		Intent nIntent = new Intent(context, IdentifyCodeActivity.class);
		Bundle bundle = new Bundle();
		// Rebuilds the pay data from the collections read in readIntentData and passes PayParam on
		// unchanged.
		ShopPayData tmpObj = new ShopPayData();
		tmpObj.setAccountRows(payDetailList);
		tmpObj.setDepositInfo(payDetailMap);
		tmpObj.setOtherInfo(extraMap);
		tmpObj.setSelectedAcc(accountInfo);
		bundle.putSerializable("tmp_object", tmpObj);
		bundle.putString("PayParam", payParam);
		nIntent.putExtras(bundle);
		context.startActivity(nIntent);
	}   
	

	/**
	 * 重发按钮下的倒计时
	 */
	private Handler countdownHandler = new Handler() {
		// msg.what holds the seconds left, and each positive tick posts itself again with what - 1
		// after 1000 ms. For example, what 3 shows (3), (2) and (1) one second apart, then
		// re-enables the button at 0.
		public void handleMessage(Message msg) {
			int time = msg.what;
			if (time > 0) {
				getCodeButton.setEnabled(false);
				getCodeButton.setText("重新获取" + "(" + time + ")");
				countdownHandler.sendEmptyMessageDelayed(time - 1, 1000);
				getCodeButton.setBackgroundResource(R.drawable.shop_btn_red_bg);
			} else {
				getCodeButton.setEnabled(true);
				getCodeButton.setText("重新获取");
				getCodeButton.setBackgroundResource(R.drawable.btn_bg_blue_normal);
			}
		}
	};
	
	/*********************************************************
	 * 点击事件
	 ********************************************************/
	public void onClick(View v) {
		// Only the title bar's left button is handled, and it closes the screen.
		switch (v.getId()) {
		case com.symetor.common.R.id.ccb_title_left_btn:
			finish(null);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so they do not touch the button after destroy.
		countdownHandler.removeCallbacksAndMessages(null);
		//取消广播
		if (null != receiver) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 关闭页面的广播接收器
	 */
	class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is checked again here, and only "com.chinaworld.shop_pay" finishes the
			// activity.
			if (action != null) {
				if ("com.chinaworld.shop_pay".equals(action)) {
					ActiveAccActivity.this.finish();
				}
			}
		}
	}
}
