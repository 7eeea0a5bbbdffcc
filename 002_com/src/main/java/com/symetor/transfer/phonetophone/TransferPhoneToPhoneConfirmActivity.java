/*
 * Shows the confirmation screen for a phone-number transfer, filled from the HashMap passed in the
 * "intentdata" extra, and lets the user request an SMS verification code and submit. onCreate
 * reads that map, builds the views and request handlers, and starts a countdown that keeps the
 * get-code button disabled. Each response handler reads the first element of the "response" array
 * and goes on only when "status" is "01"; otherwise it shows an error dialog. On submit,
 * inMobileStatus picks one of two transfer requests. The safe-type radio group switches between
 * ADS mode, where submit is always enabled, and SMS mode, where submit follows the code input. The
 * chosen type is saved in the "transfer_verify" preferences.
 */
package com.symetor.transfer.phonetophone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirmation activity for a phone transfer. It needs the "intentdata" extra, and every later
 * field read goes through that map.
 */
public class TransferPhoneToPhoneConfirmActivity extends CcbBaseAct {

	/** 行内非手机转账. */
	private EbsBaseHandler smsTransferRequest = null;
	
	/** 发送短信. */
	private EbsBaseHandler sendSmsRequest = null;
	
	/** 手机号码转账. */
	private EbsBaseHandler mobileTransferRequest = null;
	
	/** 获取验证码. */
	private Button sendCodeButton;
	
	/** 输入验证码. */
	private EditText checkCodeInput = null;
	
	private RelativeLayout secCodeLayout = null;
	
	private TextView timeLimitView = null;
	
	/** 短信转账通知. */
	private EbsBaseHandler noticeRequest = null;
	
	/** 验证码序号. */
	private int codeIndex = 0;
		
	/** 发送短信次数. **/
	private int sendCount = 0;
	
	/** 提交按钮. */
	private Button submitButton = null;
	
	/** 安全工具模式 **/
	private String safeType;
	private LinearLayout safeTypeLayout;
	private RadioGroup safeTypeGroup;
	private PrefsReader preferences;
	private PrefsEditor safeParams;
	/** 符合交易输入验证的 **/
	private ButtonValidationBinder inputValidator;
	/** 是否首次进入. **/
	private boolean comeFirst = false;
	/** 获取转账界面传递过来转账信息 **/
	private HashMap<String, String> transferData;
	
	/** 用于手续费提示控制显示 */
	private TextView feeView;
	
	/** 重新获取验证码的倒计时秒数. */
	private int codeInterval;
	
	// 重新获取验证码倒计时.
	private Handler countdownHandler = new Handler(){
		// msg.what is the number of seconds left. Each message reposts itself one second later
		// with one less, until -1 makes the button clickable again. For example, codeInterval 60
		// shows 60 down to 0 and re-enables the button on the 62nd message.
		public void handleMessage(Message msg) {
			int number = msg.what;
			if (number >= 0) {
				sendCodeButton.setClickable(false);
				sendCodeButton.setText("重新获取(" + number + ")");
				sendCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				--number;
				countdownHandler.sendEmptyMessageDelayed(number,1000);
			} else {
				sendCodeButton.setClickable(true);
				sendCodeButton.setText("重新获取");
				sendCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_phone_to_phone_confirm);
		// The extra must be present, because it is read straight away and never checked for null.
		transferData = (HashMap<String, String>)getIntent().getSerializableExtra("intentdata");
		// parseBoolean gives false for null or any value other than "true", ignoring case, so a
		// missing flag means false.
		comeFirst = Boolean.parseBoolean(transferData.get("iscomefirst"));
		try {
			// A missing value also throws NumberFormatException, so both a null and a malformed
			// interval fall back to 60 seconds.
			codeInterval = Integer.parseInt(transferData.get("secCodeTimeInterval"));
		} catch (NumberFormatException e) {
			Logger.error("---------转换出错--------");
			codeInterval = 60;
		} 
		
		setupTitle();
		initViews();
		// The message is handled only after onCreate returns, when initViews has already assigned
		// sendCodeButton. The button is therefore disabled from the moment the screen opens.
		countdownHandler.sendEmptyMessage(codeInterval);
		RequestHelper.addPendingTag(getId());
	}

	private void setupTitle() {
		/** 设置标题 */
		super.useDefaultTitle(RequestHelper.getString2(R.string.setting_act_transfer_ptop_rightinfo_label), false, true);
	}

	private void initViews() {
		// 行内非手机转账.
		smsTransferRequest = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject data) throws JSONException {
				if (data != null) {

					// A missing "response", "result" or "status" throws JSONException, which
					// leaves through the throws clause and is not handled here.
					JSONObject mainBody = data.getJSONArray("response").getJSONObject(0);
					JSONObject userInfo = mainBody.getJSONObject("result");
					String flag = mainBody.getString("status");
					if (!"01".equals(flag)) {
						RequestHelper.showErrorDialog(userInfo);
						return;
					}

					Intent intent = new Intent();
					// 转账成功.
					intent.setClass(TransferPhoneToPhoneConfirmActivity.this.mContext, TransferPhoneToPhoneSuccessActivity.class);
					// On success this path forwards "showMsg", while the mobile path forwards
					// "flow" and "accBalance" instead. Both pass the whole transferData map on.
					intent.putExtra("showMsg", userInfo.getString("showMsg"));
					intent.putExtra("inMobileStatus", transferData.get("inMobileStatus"));
					intent.putExtra("intentdata",transferData);
					startActivity(intent);
				}
			}
		};
		
		// 手机号码转账.
		mobileTransferRequest = new EbsBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject data) throws JSONException {
				if (data != null) {

					JSONObject mainBody = data.getJSONArray("response").getJSONObject(0);
					JSONObject userInfo = mainBody.getJSONObject("result");
					String flag = mainBody.getString("status");
					if (!"01".equals(flag)) {
						RequestHelper.showErrorDialog(userInfo);
						return;
					}
					
					Intent intent = new Intent();
					// 转账成功.
					intent.setClass(TransferPhoneToPhoneConfirmActivity.this.mContext, TransferPhoneToPhoneSuccessActivity.class);
					intent.putExtra("flow", userInfo.getString("flow"));
					intent.putExtra("accBalance", userInfo.getString("accBalance"));
					intent.putExtra("inMobileStatus", transferData.get("inMobileStatus"));
					intent.putExtra("intentdata",transferData);
					startActivity(intent);
				}
			}
		};
		
		// 短信转账通知
		noticeRequest = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject data) throws JSONException {
				if (data != null) {
					JSONObject mainBody = data.getJSONArray("response").getJSONObject(0);
					JSONObject userInfo = mainBody.getJSONObject("result");
					String flag = mainBody.getString("status");
					if ("01".equals(flag)) {
						// The notice text comes from result.content. The dismiss listener is given
						// this activity, so closing the dialog can act on the screen.
						DialogUtil.showDialog(CcbApplication.jsonResults().jsonData, false, 
								RequestHelper.getString2(R.string.setting_act_transfer_noticetip_label), null, 
								userInfo.getString("content"), null, null, "确定", 
								new NoticeDismissListener(TransferPhoneToPhoneConfirmActivity.this));
					} else {
						RequestHelper.showErrorDialog(userInfo);
						return;
					}
				}
			}
		};

		// 发送短信
		sendSmsRequest = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject data) throws JSONException {
				if (data != null) {
					JSONObject mainBody = data.getJSONArray("response").getJSONObject(0);
					JSONObject userInfo = mainBody.getJSONObject("result");
					String flag = mainBody.getString("status");
					if (!"01".equals(flag)) {
						RequestHelper.showErrorDialog(userInfo);
						return;
					} else if("0".equals(userInfo.getString("retValue"))){
						String temp = codeIndex + "";
						if (codeIndex <= 9) {// 验证码序号小于两位补0.
							temp = "0" + codeIndex;
						}
						checkCodeInput.setHint("请输入序号为" + temp + "的验证码");
					} else {
						// For any other retValue the hint keeps showing the previous index.
						Logger.debug("------------>>>短信发送失败");
					}
				}
			}
		};

		// The title's left button takes the same goBack path as the hardware back key.
		findViewById(com.symetor.common.R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();

			}
		});
		((TextView) findViewById(R.id.tv_account_number)).setText(AppHelper.maskMiddleDigits(transferData.get("accNo")));
		((TextView) findViewById(R.id.tv_transfer_phone)).setText(transferData.get("mobile"));		
		((TextView) findViewById(R.id.tv_pay_name)).setText(transferData.get("inName"));			
		TextView inAccountText = (TextView) findViewById(R.id.tv_in_account_number);
		inAccountText.setText(transferData.get("inAccNo"));
		// 行内手机
		if ("1".equals(transferData.get("inMobileStatus"))) {
			inAccountText.setText(AppHelper.maskMiddleDigits(transferData.get("inAccNo")));
		} 
		((TextView) findViewById(R.id.tv_amount)).setText(AppHelper.formatMoney(transferData.get("amount"))+"元");		
		((TextView) findViewById(R.id.tv_pay_type)).setText(transferData.get("currencyName"));			
		feeView = ((TextView) findViewById(R.id.tv_transfer_fee));
		feeView.setText(transferData.get("fee")+"元");
		
		secCodeLayout = (RelativeLayout) findViewById(R.id.secCode_layout);
		timeLimitView = (TextView) findViewById(R.id.tv_time_limit);
		// 验证码有效时间
		timeLimitView.setText(transferData.get("timeLimit"));
		((TextView) findViewById(R.id.transferlimit_info)).setText(R.string.setting_act_transfer_ptop_transferlimit_label);
		
		// 验证码
		checkCodeInput = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
		SecureKeyboard.attach(checkCodeInput, null, null);
			
		// The first hint uses the raw secCodeNo string, while codeIndex below holds its parsed
		// value. It falls back to 0 when secCodeNo is missing or not a number.
		checkCodeInput.setHint("请输入序号为" + transferData.get("secCodeNo") + "的验证码");

		// 验证码序号
		try {
			// This is the base for later requests: each get-code click increments it first. With
			// secCodeNo 5, the first request sends msgIndex 6.
			codeIndex = Integer.parseInt(transferData.get("secCodeNo"));
		} catch (NumberFormatException e) {
			codeIndex = 0;
		}
		((TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info)).setText(transferData.get("secCodeTip"));
		//做阿拉伯数字向上对齐
		TextAlignHelper.alignDigits(this, true);
		// 通知按钮
		findViewById(R.id.button_notice).setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// 请求短信转账通知接口

				HashMap<String, String> map = new HashMap<String, String>();
				// The notice request carries only these two fields, and noticeRequest handles its
				// reply.
				map.put("txCode", "NP0017");
				map.put("id", "id1");
				RequestHelper.sendRequest(TransferPhoneToPhoneConfirmActivity.this, noticeRequest, map);		
			}
		});
		
		// 获取验证码按钮
		sendCodeButton = (Button) findViewById(com.symetor.android.mif.R.id.btn_checkcode);
		sendCodeButton.setText("点击获取");
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {	
				checkCodeInput.setText(null);
				// The click is only possible once the previous countdown has ended. Starting at
				// codeInterval - 1 counts 59 to 0 for an interval of 60. The countdown restarts
				// even when the send limit below is reached.
				countdownHandler.sendEmptyMessage(codeInterval - 1);
				// sendCount is never reset while the activity lives. The fourth click shows the
				// logout dialog and sends no SMS request.
				if (sendCount >= 3) {
					RequestHelper.showLogoutDialog(TransferPhoneToPhoneConfirmActivity.this);
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("txCode", "NP0008");
					map.put("id", "id1");
					map.put("userId", CcbApplication.jsonResults().getLoginUserId());
					map.put("smsFlowNo", transferData.get("secFlow"));
					map.put("branchCode", transferData.get("inBranchCode"));
					// Incrementing before msgIndex is filled keeps the server's index and the
					// later hint the same.
					++codeIndex;
					++sendCount;
					map.put("msgIndex", codeIndex + "");
					map.put("num", "1");
					map.put("timeStr", RequestHelper.getCurrentDate());
					RequestHelper.sendRequest(TransferPhoneToPhoneConfirmActivity.this, sendSmsRequest, map, false);
					}
			}
		});
		/**得到安全工具标记*/
		preferences = new PrefsReader(this, "transfer_verify",Context.MODE_PRIVATE);
		/**  提交按钮 **/
		submitButton = (Button) findViewById(R.id.btn_submit);
		// This must come after submitButton is assigned. The listener runs at the next layout
		// pass, not here.
		adjustSubmitButtonPosition();
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty code is blocked only in SMS mode; in ADS mode the request goes out with
				// an empty secCode.
				if("".equals(checkCodeInput.getText().toString()) && "SMS".equals(safeType)) {
					RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.setting_act_safe_five));
				}else {
					// The chosen type is saved before the request is sent, whatever its outcome.
					// On a later visit where safeType is "MYD", this saved value picks the
					// default.
					safeParams = preferences.openEditor();
					safeParams.putString("safeType", safeType);
					safeParams.commit();//保存此次的安全工具类型safetype
					// 行内手机转账
					if ("1".equals(transferData.get("inMobileStatus"))) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("txCode", "NM0002");
						map.put("amount", transferData.get("amount"));
						map.put("fee", transferData.get("fee"));
						map.put("inAccNo", transferData.get("inAccNo"));
						map.put("inBranchCode", transferData.get("inBranchCode"));
						map.put("mobile", transferData.get("mobile"));
						map.put("inName", transferData.get("inName"));
						map.put("accNo", transferData.get("accNo"));
						map.put("percent", transferData.get("percent"));
						map.put("reserved", transferData.get("reserved"));
						map.put("interfaceType", transferData.get("interfaceType"));
						map.put("secCode", checkCodeInput.getText().toString());
						map.put("secFlow", transferData.get("secFlow"));
						map.put("subAccSign", transferData.get("subAccSign"));
						map.put("id", "id1");
						map.put("safeType", safeType);
						RequestHelper.sendRequest(TransferPhoneToPhoneConfirmActivity.this, mobileTransferRequest, map);
					} else {
					// 行内非手机转账.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("txCode", "NM0003");
						map.put("amount", transferData.get("amount"));
						map.put("mobile", transferData.get("mobile"));
						map.put("inName", transferData.get("inName"));
						map.put("accNo", transferData.get("accNo"));
						map.put("secCode", checkCodeInput.getText().toString());
						map.put("secFlow", transferData.get("secFlow"));
						map.put("subAccSign",transferData.get("subAccSign"));
						// Both debug lines call toString on map values, so "subAccSign" and
						// "inMobileStatus" must be present in transferData.
						Logger.debug("province "+ transferData.get("subAccSign").toString());
						map.put("inMobileStatus",transferData.get("inMobileStatus"));
						Logger.debug("province" + transferData.get("inMobileStatus").toString());
						map.put("id", "id1");
						map.put("safeType", safeType);
						RequestHelper.sendRequest(TransferPhoneToPhoneConfirmActivity.this, smsTransferRequest, map);
						}
				}
			}
		});
		// Submit starts disabled and is tied to the code input. showAdsMode and showSmsMode below
		// can undo or redo this binding.
		inputValidator = new ButtonValidationBinder();
		inputValidator.setButtonEnabled(submitButton, false);
		inputValidator.bindEditText(checkCodeInput, submitButton);
		// Status "3" hides the detail rows and shows the code section. Status "2" hides the same
		// rows but does not show that section. Both clear the fee text.
		if("3".equals(transferData.get("inMobileStatus"))){
			hideSecCodeViews();
		} else if("2".equals(transferData.get("inMobileStatus"))){
			findViewById(R.id.LinearLayout_time).setVisibility(View.GONE);
			findViewById(R.id.code).setVisibility(View.GONE);
			findViewById(R.id.LinearLayout_name).setVisibility(View.GONE);
			findViewById(R.id.LinearLayout_account).setVisibility(View.GONE);
			feeView.setText(null);
			((TextView) findViewById(R.id.transferlimit_info)).setVisibility(View.VISIBLE);
		}
		/**相关安全工具初始化*/
		safeTypeLayout = (LinearLayout) findViewById(R.id.ll_safetool);
		safeTypeGroup = (RadioGroup) findViewById(R.id.rg_safe);
		// The listener is registered before the check calls below, so those calls run it and set
		// safeType through it as well.
		safeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (R.id.rb_usb3 == checkedId) {
					safeType = "ADS";
					showAdsMode();
				} else {
					safeType = "SMS";
					showSmsMode();
				}
			}
		});
		// "MYD" shows the radio group and swaps in the saved type, which defaults to "ADS". A
		// value that is neither "ADS" nor "SMS" after this leaves submit bound to the code input
		// from above.
		safeType = transferData.get("safeType");
		if("MYD".equals(safeType)) {
			safeTypeLayout.setVisibility(View.VISIBLE);//显示
			
			safeType = preferences.getString("safeType", "ADS");//默认USB3.0模式
		}
		
		if ("ADS".equals(safeType)) {
			// The radio button is checked only when the group is visible, so a hidden group never
			// changes the mode on its own.
			if (safeTypeLayout.getVisibility() == View.VISIBLE) {
				safeTypeGroup.check(R.id.rb_usb3);
			}
			showAdsMode();
		} else if ("SMS".equals(safeType)) {
			if (safeTypeLayout.getVisibility() == View.VISIBLE) {
				safeTypeGroup.check(R.id.rb_sms);
			}
			showSmsMode();
		}
		}	
	
	private void adjustSubmitButtonPosition() {
		submitButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener makes this run once. Otherwise the layout change below
				// would cause another layout pass and run it again.
				submitButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
				int[] location = new int[2];
				submitButton.getLocationOnScreen(location);
				int[] rootLocation = new int[2];
				rootView.getLocationOnScreen(rootLocation);
				// bottomY is the button's bottom edge measured from the content view's top.
				int bottomY = location[1] - rootLocation[1] + submitButton.getHeight();
				int padding = DisplayUtils.dpToPx(TransferPhoneToPhoneConfirmActivity.this, 10);
				// This is the free space left below the button after a 10dp padding. For example,
				// content height 1000, a button top at 600 and height 100 give bottomY 700. With
				// 30px of padding, the margin is 270, which pushes the button down to sit 30px
				// above the bottom.
				int margin = rootView.getHeight() - padding - bottomY;
				if (margin > 0) {
					// This assumes the button's parent is a LinearLayout, or the cast fails.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) submitButton.getLayoutParams();
					params.topMargin = margin;
					submitButton.setLayoutParams(params);
				}
			}
		});
	}
	
	
	/** inMobileStatus为3时调整界面显示. */
	private void hideSecCodeViews() {
		// Used only when inMobileStatus is "3". It shows the code section that status "2" leaves
		// hidden.
		findViewById(R.id.LinearLayout_time).setVisibility(View.GONE);
		findViewById(R.id.code).setVisibility(View.GONE);
		findViewById(R.id.LinearLayout_name).setVisibility(View.GONE);
		findViewById(R.id.LinearLayout_account).setVisibility(View.GONE);
		findViewById(R.id.p2p_sec_code_divider).setVisibility(View.VISIBLE);
		secCodeLayout.setVisibility(View.VISIBLE);
		feeView.setText(null);
		((TextView) findViewById(R.id.transferlimit_info)).setVisibility(View.VISIBLE);
		findViewById(R.id.sec_code_and_tip_layout).setVisibility(View.VISIBLE);		
	}
	
	@Override
    public boolean handleBack(String transCode, int requestCode, KeyEvent event) {
       // The hardware back key goes through the same goBack as the title button.
       goBack();
       return false;
    }
	@Override
	protected void onDestroy() {
		// This stops the self-reposting countdown, so no message touches the button after the
		// activity is destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/** 返回按钮的处理 **/
	 private void goBack(){
		 // comeFirst comes from the "iscomefirst" entry, parsed in onCreate.
		 finish(Boolean.valueOf(comeFirst));
	 }
	 /** ADS模式 **/
	 private void showAdsMode() {
		 // In ADS mode the input is unbound and submit is enabled, so an empty code no longer
		 // holds it back.
		 inputValidator.unbindEditText(checkCodeInput, submitButton);
		 inputValidator.setButtonEnabled(submitButton, true);
		 findViewById(com.symetor.common.R.id.code).setVisibility(View.GONE);
	 }
	 
	 /** SMS模式 **/
	 private void showSmsMode() {
		 // Submit is disabled first and then bound to the input, so in SMS mode the input decides
		 // when it becomes enabled again.
		 inputValidator.setButtonEnabled(submitButton, false);
		 inputValidator.bindEditText(checkCodeInput, submitButton);
		 findViewById(com.symetor.common.R.id.code).setVisibility(View.VISIBLE);	
	 }
}
