/*
 * Shows the order amount, the paying account and the list of pay items, then either runs an SMS
 * verification step or reuses a code already present in the deposit parameters, and finally
 * submits one of nine payment transaction codes. The request code is chosen from BATCH_FLAG,
 * BUSN_TYPE, CUST_TYPE, PAY_TYPE and the account type. onCreate reads the ShopPayData extra into
 * maps and fields. A confirm click runs submitPayRequest, which filters those maps into
 * requestParams and signParams and calls one requestSjXXXX method. Its callback turns the SUCCESS
 * value into a dialog whose button opens the order web page. The request methods, their callbacks,
 * the countdown Handler and the broadcast receiver are all instance members, and they share the
 * fields smsCode, branchId, requestParams and signParams.
 */
package com.symetor.mobile_shop_pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.crypto.Decoder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class IdentifyCodeActivity extends CcbBaseAct {

	private TextView titleText;
	private EditText checkCodeEdit;
	private TextView amountText, checkCodeInfoText, accountAliasText;
	private Button resendButton, confirmButton;
	private LinearLayout payItemsLayout, smsCodeLayout;

	/**
	 * initViews replaces this with the application's base context when AppHelper.isInMainActivity
	 * reports true. Row inflation, dialogs, string lookups and startActivity all go through it.
	 */
	Context context;
	CcbApplication ccbApplication;
	private ShopPayReceiver payReceiver = null;
	private String payParam = "";

	/**
	 * Seed value for countdownHandler, which is sent as msg.what and counts down one per second.
	 * With 60 the button shows 60, 59 and so on, and is enabled again when 0 arrives.
	 */
	private int countdownSeconds = 60; // 重新获取倒计时秒数
	/**
	 * Rebuilt by buildSignData each time an SMS code is requested, and sent as SIGNDATA with
	 * SJ5005.
	 */
	private String signData = "";
	private String accountNo = "";
	private String accountType = "";
	/**
	 * initAccountInfo always sets this to "2"; every payment request sends it as SIGN_TYPE.
	 */
	private String signType = "";
	private String authType = "";
	private String branchCode = "";
	/**
	 * Filled from the edit text when confirm is clicked in the SMS flow, or from SMSCODE_1 in
	 * paramMap in the stored-code flow. It is sent as SMSCODE_1 by every payment request.
	 */
	private String smsCode = "";
	/**
	 * Incremented only when a resend actually requests a new code. Once it reaches 3, later resend
	 * clicks show a warning instead.
	 */
	private int resendCount = 0;

	/**
	 * Each inner list is one row: index 0 is the name, index 1 the amount that gets the currency
	 * suffix, and index 2 the extra text. fillPayItems reads all three, so each row needs at least
	 * three entries.
	 */
	private ArrayList<List<String>> payItems = new ArrayList<List<String>>();
	/**
	 * The deposit parameters. They drive every branching decision in submitPayRequest and are the
	 * source that collectRequestParams filters.
	 */
	private Map<String, String> paramMap = new HashMap<String, String>();
	/**
	 * Only keys listed in requestKeysB are carried from here into signParams.
	 */
	private Map<String, String> extraMap = new HashMap<String, String>();
	/**
	 * Must contain accNo, accType and accBranchCode, which initAccountInfo reads. fillPayItems
	 * also reads accAlias.
	 */
	private Map<String, String> accountInfo = new HashMap<String, String>();

	private static int smsCodeLength = 6;
	private static String shopViewPackage = "com.symetor.shop.view";
	private static String payWebViewClassName = "com.symetor.shop.view.activity.pay.EPayWebViewActivity";
	/**
	 * Action of the implicit intent that startPayWebView uses to open the result page.
	 */
	private static String payWebViewAction = "com.symetor.shop.webview.filter";

	/**
	 * Filled only with paramMap keys listed in requestKeys. Entries are put and never removed, so
	 * a second submit overwrites the same keys with the current paramMap values.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>(); // 请求接口参数
	private Map<String, String> signParams = new HashMap<String, String>();

	private String busnType = "";
	private String custType = "";
	private String cardType = "";
	private String payType = "";
	/**
	 * Cached result of isPayTypeThree. It selects the stored-code path in onCreate and gates
	 * SJ6009 in submitPayRequest.
	 */
	private boolean payTypeIsThree = false;

	/**
	 * Whitelist of paramMap keys sent with most payment requests. A paramMap key missing here is
	 * not sent, except by SJ6001, which merges the whole paramMap.
	 */
	private String[] requestKeys = { "MERCHANTID", "MERCHANTNAME", "ORDERID",
			"CURCODE", "REMARK", "INSTALLNUM", "EPAY_CUST_NO", "EPAY_ACCT_NO",
			"CUST_TYPE", "CUST_TYPE_SELL", "OPAC_INSTN_NO", "BUSN_TYPE",
			"PAY_TYPE", "IS_ACCT_PAY", "FEE_CHARG", "BALANCE_FEE",
			"DEBIT_FEE", "CREDIT_FEE", "CREDIT_INSTALL_FEE", "CRDTCRD_DIV_SVC",
			"SELF_AMT", "DEP_AMT", "NEW_ARG_FLG", "END_ARG_FLG", "PAYMENT",
			"SELL_ACCT_NO", "CHANNEL_LOG_NO", "BATCH_FLAG" };

	/**
	 * Whitelist of extraMap keys gathered into signParams. Only the SJ6006 batch request sends
	 * them.
	 */
	private String[] requestKeysB = { "MERCHANTID_B", "MERCHANTNAME_B",
			"ORDERID_B", "INSTALLNUM_B", "CUST_TYPE_SELL_B", "OPAC_INSTN_NO_B",
			"BUSN_TYPE_B", "IS_ACCT_PAY_B", "FEE_CHARG_B", "BALANCE_FEE_B",
			"DEBIT_FEE_B", "CREDIT_FEE_B", "CREDIT_INSTALL_FEE_B",
			"CREDIT_INS_CUS_FEE_B", "SELF_AMT_B", "DEP_AMT_B", "NEW_ARG_FLG_B",
			"END_ARG_FLG_B", "PAYMENT_B", "SELL_ACCT_NO_B", "CHANNEL_LOG_NO_B",
			"REMAEK_B" };

	/**
	 * The order matters. Views must exist before fillPayItems writes to them, the extras must be
	 * read before initAccountInfo and fillPayItems use the maps, and paramMap must be loaded
	 * before PAY_TYPE is tested.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_identify_code);
		initViews();
		readIntentExtras();
		initAccountInfo();
		fillPayItems();
		// The result is cached in a field. Later branching in onCreate and submitPayRequest read
		// this flag instead of rechecking PAY_TYPE.
		payTypeIsThree = isPayTypeThree();
		if (!payTypeIsThree) {
			showSmsVerify();
		} else {
			checkNoSmsFlow();
		}
	}

	/**
	 * Registers payReceiver here; onDestroy unregisters it. The remaining lines bind view fields
	 * and the title bar back button.
	 */
	private void initViews() {
		context = this;
		context = AppHelper.isInMainActivity((Activity) context) ? CcbApplication
				.jsonResults().baseContext
				: context;
		ccbApplication = CcbApplication.jsonResults();
		payReceiver = new ShopPayReceiver();
		// While this screen is alive, a broadcast with this action reaches ShopPayReceiver, which
		// finishes the activity.
		registerReceiver(payReceiver, new IntentFilter(
				"com.chinaworld.shop_pay"));
		titleText = (TextView) findViewById(com.symetor.common.R.id.ccb_title_text);
		amountText = (TextView) findViewById(R.id.identify_code_amount_text);
		checkCodeInfoText = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
		payItemsLayout = (LinearLayout) findViewById(R.id.pay_items_layout);
		confirmButton = (Button) findViewById(R.id.add_acc_confirm_confirm_button);
		resendButton = (Button) findViewById(com.symetor.android.mif.R.id.btn_checkcode);
		accountAliasText = (TextView) findViewById(R.id.identify_code_account_alias_text);
		checkCodeEdit = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
		smsCodeLayout = (LinearLayout) findViewById(R.id.identify_code_sms_code_layout);
		TextAlignHelper.apply(this);
		titleText.setText(context.getString(R.string.identify_code_title));
		findViewById(com.symetor.common.R.id.ccb_title_left_btn)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish(null);
					}
				});
	}

	/**
	 * Precondition: the intent must carry a ShopPayData under "tmp_object". The four maps it
	 * returns replace the empty maps the fields start with.
	 */
	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		ShopPayData data = (ShopPayData) bundle.get("tmp_object");
		payItems = data.getAccountRows();
		paramMap = data.getDepositInfo();
		extraMap = data.getOtherInfo();
		accountInfo = data.getSelectedAcc();
		payParam = bundle.getString("PayParam");
	}

	/**
	 * PAY_TYPE must be present in paramMap; if it is absent, get returns null and the call to
	 * equals throws.
	 */
	private boolean isPayTypeThree() {
		return paramMap.get("PAY_TYPE").equals("3");
	}

	/**
	 * authType stays empty and is sent as an empty AUTH_TYPE.
	 */
	private void initAccountInfo() {
		accountNo = accountInfo.get("accNo").toString();
		accountType = accountInfo.get("accType").toString();
		signType = "2";
		authType = "";
		branchCode = accountInfo.get("accBranchCode").toString();
	}

	/**
	 * Makes the code input visible and shows the masked phone number. It then requests a code,
	 * starts the resend countdown and wires both buttons, so the confirm listener reads the typed
	 * code.
	 */
	private void showSmsVerify() {
		smsCodeLayout.setVisibility(View.VISIBLE);
		checkCodeInfoText.setText("本次交易需要短信验证，验证码已发送至手机"
				+ AppHelper.maskMiddleDigits(ccbApplication.getPhoneNumber()));
		requestSmsCode();
		// The message's what field carries the remaining seconds; countdownHandler schedules the
		// following ticks itself.
		countdownHandler.sendEmptyMessage(countdownSeconds);
		setupResendButton();
		setupConfirmButton();
	}

	/**
	 * The amount comes from DEP_AMT, trimmed. An empty alias falls back to the masked account
	 * number.
	 */
	private void fillPayItems() {
		amountText.setText(paramMap.get("DEP_AMT").toString().trim());
		if (AppHelper.isNullOrEmpty(accountInfo.get("accAlias").toString())) {
			accountAliasText.setText(AppHelper.maskMiddleDigits(accountNo));
		} else {
			accountAliasText.setText(accountInfo.get("accAlias").toString());
		}
		for (int i = 0; i < payItems.size(); i++) {
			View convertView = View.inflate(this.context, R.layout.shop_mobile_pay_select_acc_no_info_item, null);
			// Each row's view id is its index in payItems.
			convertView.setId(i);
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.identify_code_item_layout);
			final LinearLayout detailLayout = (LinearLayout) convertView
					.findViewById(R.id.identify_code_detail_layout);
			TextView nameText = (TextView) convertView
					.findViewById(R.id.identify_code_name_text);
			final ImageView arrowView = (ImageView) convertView
					.findViewById(R.id.arrow_icon);
			TextView amountRightText = (TextView) convertView
					.findViewById(R.id.amount_right_text);
			TextView rightListTextb = (TextView) convertView
					.findViewById(R.id.right_list_textb);
			// Only the first row starts expanded; the others start collapsed with the down arrow.
			if (i == 0) {
				detailLayout.setVisibility(View.VISIBLE);
				arrowView
						.setImageResource(com.brinolin.main.R.drawable.moblie_pay_right);
			} else {
				detailLayout.setVisibility(View.GONE);
				arrowView
						.setImageResource(com.brinolin.main.R.drawable.moblie_pay_bottom);
			}
			nameText.setText(payItems.get(i).get(0).toString().trim());
			amountRightText.setText(payItems.get(i).get(1).toString() + "元");
			rightListTextb.setText(payItems.get(i).get(2).toString());
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 0 is View.VISIBLE, so a tap collapses an open row and expands a closed one,
					// swapping the arrow image to match.
					if (detailLayout.getVisibility() == 0) {
						detailLayout.setVisibility(View.GONE);
						arrowView
								.setImageResource(com.brinolin.main.R.drawable.moblie_pay_bottom);
					} else {
						detailLayout.setVisibility(View.VISIBLE);
						arrowView
								.setImageResource(com.brinolin.main.R.drawable.moblie_pay_right);
					}
				}
			});
			payItemsLayout.addView(convertView);
		}
	}

	/**
	 * Builds three segments, each made of SH, SN and IN fields, then an SI value, then "|". The
	 * segments hold the order number, the amount and a fixed merchant name. Example: ORDERID "A1"
	 * and DEP_AMT "10.00" give segments ending SI="A1";| and SI="10.00";|, followed by the fixed
	 * third segment.
	 */
	private String buildSignData() {
		StringBuilder builder = new StringBuilder();
		String str0_start = "SH=\"1\";SN=\"订单号\";IN=\"0\";";
		String str0_end = "|";
		String orderId = "SI=\"" + paramMap.get("ORDERID").toString() + "\";";
		String str1_start = "SH=\"1\";SN=\"支付金额\";IN=\"0\";";
		String amount = "SI=\"" + paramMap.get("DEP_AMT").toString() + "\";";
		String str1_end = "|";
		String str2_start = "SH=\"1\";SN=\"商户名称\";IN=\"0\";";
		String str2_end = "SI=\"示例商城账户\";|";
		builder.append(str0_start);
		builder.append(orderId);
		builder.append(str0_end);
		builder.append(str1_start);
		builder.append(amount);
		builder.append(str1_end);
		builder.append(str2_start);
		builder.append(str2_end);
		return builder.toString();
	}

	/**
	 * The SJ5005 request with V_TXCODE TRNSMS is built inside the listener's doTransfer. signData
	 * is recomputed at that point, and the response goes to smsSendCallback.
	 */
	private void requestSmsCode() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
			protected void doTransfer() {
				signData = buildSignData();
				String url = ShopPayHelper.baseUrl;
				Logger.debug("url------>" + url);
				Map<String, String> param = new HashMap<String, String>();
				param.put("TXCODE", "SJ5005");
				param.put("USERID", ccbApplication.getLoginUserId());
				param.put("BRANCHID", ccbApplication.getBranchId());
				param.put("V_TXCODE", "TRNSMS");
				param.put("SIGNDATA", signData);
				AnnuitySmsHelper.sendDelayedRequest(mContext, param, 0,
						smsSendCallback, true, url);
			}
		});
	}

	private void setupResendButton() {
		TextAlignHelper.apply(this);
		// Attaches the secure keyboard to the code field; the two null arguments are passed
		// straight through.
		SecureKeyboard.attach(checkCodeEdit, null, null);
		resendButton.setText("点击获取");
		resendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkCodeEdit.setText(null);
				// Restarts the countdown one tick below the seed, so the button shows 59 first.
				// This happens even when the warning branch runs next.
				countdownHandler.sendEmptyMessage(countdownSeconds - 1);
				// The check runs before the increment. Clicks made while the count is 0, 1 and 2
				// request new codes and raise it to 3; every later click only shows the warning.
				if (resendCount >= 3) {
					ShopPayHelper.showWarningDialog();
				} else {
					resendCount++;
					requestSmsCode();
				}
			}
		});
	}

	private void setupConfirmButton() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In the SMS flow the code is read at click time. The no-SMS path for pay type
				// "3" installs its own listener through enableConfirmWithSms.
				smsCode = checkCodeEdit.getText().toString();
				submitPayRequest();
			}
		});
	}

	/**
	 * Used only on the stored-code path. smsCode is already set from SMSCODE_1, so this listener
	 * submits without reading the edit text.
	 */
	private void enableConfirmWithSms() {
		confirmButton.setEnabled(true);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitPayRequest();
			}
		});
	}

	/**
	 * True only when IS_NOSMS is "1" and MOBILE_PHONE equals the application's phone number.
	 * Either key being absent gives false before any value is read.
	 */
	private boolean isNoSmsPhoneMatch() {
		return paramMap.containsKey("IS_NOSMS")
				&& paramMap.get("IS_NOSMS").toString().equals("1")
				&& paramMap.containsKey("MOBILE_PHONE")
				&& paramMap.get("MOBILE_PHONE").toString()
						.equals(ccbApplication.getPhoneNumber().toString());
	}

	@SuppressLint({ "NewApi" })
	private void checkNoSmsFlow() {
		// If IS_NOSMS is absent, the SMS verification is shown as for any other unmet condition.
		if (paramMap.containsKey("IS_NOSMS")) {
			// Example: IS_NOSMS "1" with SMSCODE_1 missing or empty still falls back to SMS
			// verification. The stored code is used only when IS_NOSMS is "1", SMSCODE_1 is
			// non-empty and the phone numbers match.
			if ((!paramMap.get("IS_NOSMS").toString().equals("1"))
					|| (!paramMap.containsKey("SMSCODE_1") || paramMap
							.get("SMSCODE_1").toString().isEmpty())) {
				showSmsVerify();
			} else if (!paramMap.containsKey("MOBILE_PHONE")
					|| !paramMap.get("MOBILE_PHONE").toString()
							.equals(ccbApplication.getPhoneNumber().toString())) {
				showSmsVerify();
			} else {
				smsCode = paramMap.get("SMSCODE_1").toString();
				enableConfirmWithSms();
			}
		} else {
			showSmsVerify();
		}
	}

	/**
	 * Each routing field is copied only when its key is present; otherwise it keeps its earlier
	 * value, which starts empty. With BATCH_FLAG not "Y" and BUSN_TYPE absent, no branch matches
	 * and nothing is sent.
	 */
	private void submitPayRequest() {

		if (paramMap.containsKey("BUSN_TYPE")) {
			busnType = paramMap.get("BUSN_TYPE").toString();
		}
		if (paramMap.containsKey("CUST_TYPE")) {
			custType = paramMap.get("CUST_TYPE").toString();
		}
		if (paramMap.containsKey("CARD_TYPE")) {
			cardType = paramMap.get("CARD_TYPE").toString();
		}
		if (paramMap.containsKey("PAY_TYPE")) {
			payType = paramMap.get("PAY_TYPE").toString();
		}

		// Both collectors must run before dispatch, because the request methods merge
		// requestParams and signParams into their payloads.
		collectRequestParams();
		collectSignParams();

		// BATCH_FLAG "Y" takes priority over every other key. Example: BUSN_TYPE "3", CUST_TYPE
		// "1", PAY_TYPE "3", no phone match and accountType "30" lead to SJ6001; the same values
		// with accountType "10" lead to SJ6003.
		if (paramMap.containsKey("BATCH_FLAG")
				&& paramMap.get("BATCH_FLAG").toString().equals("Y")) {
			Logger.debug("接口-----》SJ6006");
			requestSj6006();
		} else if (busnType.equals("2")) {
			if (custType.equals("3")) {
				Logger.debug("接口-----》SJ6004");
				requestSj6004();
			} else if (payTypeIsThree && isNoSmsPhoneMatch()) {
				Logger.debug("接口------》SJ6009");
				requestSj6009();
			} else {
				Logger.debug("接口-----》SJ6002");
				requestSj6002();
			}
		} else if (busnType.equals("3")) {
			if (custType.equals("3")) {
				// Account types "70" and "30" take SJ6005; every other account type takes SJ6007.
				if(accountType.equals("70") || accountType.equals("30")){
					Logger.debug("接口-----》SJ6005");
					requestSj6005();
				}else{
					Logger.debug("接口-----》SJ6007");
					requestSj6007();
				}
			} else if (payType.equals("1")) {
				Logger.debug("接口-----》SJ6003");
				requestSj6003();
			} else if (payType.equals("3")) {
				if (isNoSmsPhoneMatch()) {
					Logger.debug("接口-----》SJ6008");
					requestSj6008();
				} else {
					if(accountType.equals("70") || accountType.equals("30")){
						Logger.debug("接口-----》SJ6001");
						requestSj6001();
					}else{
						Logger.debug("接口2  借记卡-----》SJ6003");
						requestSj6003();
					}
					
				}
			}
		}
	}

	/**
	 * Unlike the other request methods, this one merges the whole paramMap instead of the filtered
	 * requestParams. Because putAll runs last, any paramMap key named like a fixed key, such as
	 * SMSCODE_1, replaces the value put above.
	 */
	private void requestSj6001() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
			protected void doTransfer() {
				String url = ShopPayHelper.baseUrl;
				Map<String, String> param = new HashMap<String, String>();
				// Updates the shared branchId field. If no stored account matches, branchId keeps
				// its previous value, and while that value is empty BRANCHID is left out.
				resolveBranchCode(accountNo);
				if (!branchId.equals("")) {
					param.put("BRANCHID", branchId);
					Logger.error("xy:BRANCHID---->" + branchId);
				}
				param.put("TXCODE", "SJ6001");
				param.put("ACCOUNT", accountNo);
				param.put("SIGN_TYPE", signType);
				param.put("AUTH_TYPE", authType);
				param.put("FBRANCHCODE", branchCode);
				param.put("SMSCODE_1", smsCode);
				param.putAll(paramMap);
				AnnuitySmsHelper.sendDelayedRequest(mContext, param, 0,
						sj6001Callback, true, url);
			}
		});
	}

	/**
	 * The fixed keys come first and requestParams is merged last, so a whitelisted key with the
	 * same name overrides them.
	 */
	private void requestSj6002() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
			protected void doTransfer() {
				String url = ShopPayHelper.baseUrl;
				Map<String, String> param = new HashMap<String, String>();
				resolveBranchCode(accountNo);
				if (!branchId.equals("")) {
					param.put("BRANCHID", branchId);
					Logger.error("xy:BRANCHID---->" + branchId);
				}
				param.put("TXCODE", "SJ6002");
				param.put("ACCOUNT", accountNo);
				param.put("SIGN_TYPE", signType);
				param.put("AUTH_TYPE", authType);
				param.put("FBRANCHCODE", branchCode);
				param.put("SMSCODE_1", smsCode);
				param.putAll(requestParams);
				AnnuitySmsHelper.sendDelayedRequest(mContext, param, 0,
						sj6002Callback, true, url);
			}
		});
	}

	private void requestSj6003() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
			protected void doTransfer() {
				String url = ShopPayHelper.baseUrl;
				Map<String, String> param = new HashMap<String, String>();
				resolveBranchCode(accountNo);
				if (!branchId.equals("")) {
					param.put("BRANCHID", branchId);
					Logger.error("xy:BRANCHID---->" + branchId);
				}
				param.put("TXCODE", "SJ6003");
				param.put("ACCOUNT", accountNo);
				param.put("SIGN_TYPE", signType);
				param.put("AUTH_TYPE", authType);
				param.put("FBRANCHCODE", branchCode);
				param.put("SMSCODE_1", smsCode);
				param.putAll(requestParams);
				// 日志中不输出短信验证码
				Map<String, String> logParam = new HashMap<String, String>(param);
				logParam.remove("SMSCODE_1");
				Logger.debug("param----->" + logParam);
				AnnuitySmsHelper.sendDelayedRequest(mContext, param, 0,
						sj6003Callback, true, url);
			}
		});
	}

	private void requestSj6004() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
			protected void doTransfer() {
				String url = ShopPayHelper.baseUrl;
				Map<String, String> param = new HashMap<String, String>();
				resolveBranchCode(accountNo);
				if (!branchId.equals("")) {
					param.put("BRANCHID", branchId);
					Logger.error("xy:BRANCHID---->" + branchId);
				}
				param.put("TXCODE", "SJ6004");
				param.put("ACCOUNT", accountNo);
				param.put("SIGN_TYPE", signType);
				param.put("AUTH_TYPE", authType);
				param.put("FBRANCHCODE", branchCode);
				param.put("SMSCODE_1", smsCode);
				param.putAll(requestParams);
				AnnuitySmsHelper.sendDelayedRequest(mContext, param, 0,
						sj6004Callback, true, url);
			}
		});
	}

	private void requestSj6005() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
			protected void doTransfer() {
				String url = ShopPayHelper.baseUrl;
				Map<String, String> param = new HashMap<String, String>();

				resolveBranchCode(accountNo);
				if (!branchId.equals("")) {
					param.put("BRANCHID", branchId);
					Logger.error("xy:BRANCHID---->" + branchId);
				}
				param.put("TXCODE", "SJ6005");
				param.put("ACCOUNT", accountNo);
				param.put("SIGN_TYPE", signType);
				param.put("AUTH_TYPE", authType);
				param.put("FBRANCHCODE", branchCode);
				param.put("SMSCODE_1", smsCode);
				param.putAll(requestParams);
				AnnuitySmsHelper.sendDelayedRequest(mContext, param, 0,
						sj6005Callback, true, url);
			}
		});
	}

	private void requestSj6006() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
			protected void doTransfer() {
				String url = ShopPayHelper.baseUrl;
				Map<String, String> param = new HashMap<String, String>();
				resolveBranchCode(accountNo);
				if (!branchId.equals("")) {
					param.put("BRANCHID", branchId);
					Logger.error("xy:BRANCHID---->" + branchId);
				}
				param.put("TXCODE", "SJ6006");
				param.put("ACCOUNT", accountNo);
				param.put("SIGN_TYPE", signType);
				param.put("AUTH_TYPE", authType);
				param.put("FBRANCHCODE", branchCode);
				param.put("SMSCODE_1", smsCode);
				if (extraMap.containsKey("PROINFO_B")) {
					extraMap.remove("PROINFO_B");
				}
				if (extraMap.containsKey("FETCHUSERNAME_B")) {
					extraMap.remove("FETCHUSERNAME_B");
				}
				if (extraMap.containsKey("FETCHADDRESS_B")) {
					extraMap.remove("FETCHADDRESS_B");
				}
				// Only this batch request merges signParams, and it does so after requestParams,
				// so the "_B" keys travel alongside the regular ones.
				param.putAll(requestParams);
				param.putAll(signParams);

				AnnuitySmsHelper.sendDelayedRequest(mContext, param, 0,
						sj6006Callback, true, url);
			}
		});
	}

	private void requestSj6007() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
			protected void doTransfer() {
				String url = ShopPayHelper.baseUrl;
				Map<String, String> param = new HashMap<String, String>();
				resolveBranchCode(accountNo);
				if (!branchId.equals("")) {
					param.put("BRANCHID", branchId);
					Logger.error("xy:BRANCHID---->" + branchId);
				}
				param.put("TXCODE", "SJ6007");
				param.put("ACCOUNT", accountNo);
				param.put("SIGN_TYPE", signType);
				param.put("AUTH_TYPE", authType);
				param.put("FBRANCHCODE", branchCode);
				param.put("SMSCODE_1", smsCode);
				param.putAll(requestParams);
				AnnuitySmsHelper.sendDelayedRequest(mContext, param, 0,
						sj6007Callback, true, url);
			}
		});
	}

	private void requestSj6008() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
			protected void doTransfer() {
				String url = ShopPayHelper.baseUrl;
				Map<String, String> param = new HashMap<String, String>();
				resolveBranchCode(accountNo);
				if (!branchId.equals("")) {
					param.put("BRANCHID", branchId);
					Logger.error("xy:BRANCHID---->" + branchId);
				}
				param.put("TXCODE", "SJ6008");
				param.put("ACCOUNT", accountNo);
				param.put("SIGN_TYPE", signType);
				param.put("AUTH_TYPE", authType);
				param.put("FBRANCHCODE", branchCode);
				param.put("SMSCODE_1", smsCode);
				// 日志中不输出短信验证码
				Logger.debug("duanxin验证码------>******");
				param.putAll(requestParams);
				AnnuitySmsHelper.sendDelayedRequest(mContext, param, 0,
						sj6008Callback, true, url);
			}
		});
	}

	private void requestSj6009() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
			protected void doTransfer() {
				String url = ShopPayHelper.baseUrl;
				Map<String, String> param = new HashMap<String, String>();
				resolveBranchCode(accountNo);
				if (!branchId.equals("")) {
					param.put("BRANCHID", branchId);
					Logger.error("xy:BRANCHID---->" + branchId);
				}
				param.put("TXCODE", "SJ6009");
				param.put("ACCOUNT", accountNo);
				param.put("SIGN_TYPE", signType);
				param.put("AUTH_TYPE", authType);
				param.put("FBRANCHCODE", branchCode);
				param.put("SMSCODE_1", smsCode);
				param.putAll(requestParams);
				AnnuitySmsHelper.sendDelayedRequest(mContext, param, 0,
						sj6009Callback, true, url);
			}
		});
	}

	/**
	 * Copies each paramMap entry whose key appears in requestKeys. Example: {ORDERID:"A1",
	 * SMSCODE_1:"9"} copies only ORDERID.
	 */
	private void collectRequestParams() {
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			for (String reqKey : requestKeys) {
				if (reqKey.equals(key)) {
					requestParams.put(key, value);
				}
			}
		}
	}

	/**
	 * Works the same way as collectRequestParams, but filters extraMap by requestKeysB into
	 * signParams.
	 */
	private void collectSignParams() {
		for (Map.Entry<String, String> entry : extraMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			for (String reqKey : requestKeysB) {
				if (reqKey.equals(key)) {
					signParams.put(key, value);
				}
			}
		}
	}

	/**
	 * Acts only when status is false, passing the object to handleDefaultErr. On success it does
	 * nothing more, because the countdown is already running.
	 */
	EbsBaseHandler smsSendCallback = new BaseShopPayHandler() {
		protected void handleRightJson(JSONObject resultObj)
				throws JSONException {

			Logger.debug("---------SJ5005-----------\n" + resultObj);

			boolean status = resultObj.getBoolean("status");
			if (!status) {
				handleDefaultErr(resultObj);
				return;
			}
		}
	};

	/**
	 * Each message with what greater than 0 disables the resend button and shows the count, then
	 * posts what minus 1 one second later. Zero re-enables the button. Example: 3 shows (3), (2),
	 * (1) and re-enables about three seconds later. onDestroy clears pending ticks.
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			int currentCountdown = msg.what;
			if (currentCountdown > 0) {
				resendButton.setEnabled(false);
				resendButton.setText("重新获取(" + currentCountdown + ")");
				countdownHandler.sendEmptyMessageDelayed(currentCountdown - 1,
						1000L);
				resendButton
						.setBackgroundResource(com.brinolin.main.R.drawable.shop_btn_red_bg);
			} else {
				resendButton.setEnabled(true);
				resendButton.setText("重新获取");
				resendButton
						.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_normal);
			}
		}
	};

	/**
	 * SUCCESS "N", "Y" and "U" each open the dialog with INFORMURL and CCBPARAM, titled failed,
	 * success or unknown. Any other value goes to showErrorFromJson. org.json getString throws
	 * JSONException if a required key is missing.
	 */
	BaseShopPayHandler sj6001Callback = new BaseShopPayHandler() {
		protected void handleRightJson(JSONObject resultObj)
				throws JSONException {

			// 判断支付是否成功
			String success = resultObj.getString("SUCCESS");
			if (success.equals("N")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_failed);
			} else if (success.equals("Y")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_success);
			} else if (success.equals("U")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_unknown);
			} else {
				showErrorFromJson(resultObj, IdentifyCodeActivity.this);
			}
		}
	};

	/**
	 * Same SUCCESS mapping as sj6001Callback; the callbacks for SJ6003, SJ6004, SJ6005, SJ6007,
	 * SJ6008 and SJ6009 repeat it.
	 */
	BaseShopPayHandler sj6002Callback = new BaseShopPayHandler() {
		protected void handleRightJson(JSONObject resultObj)
				throws JSONException {

			// 判断支付是否成功
			String success = resultObj.getString("SUCCESS");
			if (success.equals("N")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_failed);
			} else if (success.equals("Y")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_success);
			} else if (success.equals("U")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_unknown);
			} else {
				showErrorFromJson(resultObj, IdentifyCodeActivity.this);
			}
		}
	};

	BaseShopPayHandler sj6003Callback = new BaseShopPayHandler() {
		protected void handleRightJson(JSONObject resultObj)
				throws JSONException {

			// 判断支付是否成功
			String success = resultObj.getString("SUCCESS");
			if (success.equals("N")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_failed);
			} else if (success.equals("Y")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_success);
			} else if (success.equals("U")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_unknown);
			} else {
				showErrorFromJson(resultObj, IdentifyCodeActivity.this);
			}
		}
	};

	BaseShopPayHandler sj6004Callback = new BaseShopPayHandler() {
		protected void handleRightJson(JSONObject resultObj)
				throws JSONException {

			// 判断支付是否成功
			String success = resultObj.getString("SUCCESS");
			if (success.equals("N")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_failed);
			} else if (success.equals("Y")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_success);
			} else if (success.equals("U")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_unknown);
			} else {
				showErrorFromJson(resultObj, IdentifyCodeActivity.this);
			}
		}
	};

	BaseShopPayHandler sj6005Callback = new BaseShopPayHandler() {
		protected void handleRightJson(JSONObject resultObj)
				throws JSONException {

			// 判断支付是否成功
			String success = resultObj.getString("SUCCESS");
			if (success.equals("N")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_failed);
			} else if (success.equals("Y")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_success);
			} else if (success.equals("U")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_unknown);
			} else {
				showErrorFromJson(resultObj, IdentifyCodeActivity.this);
			}
		}
	};

	/**
	 * The batch response uses different keys. When SUCCESS is present, only "false" shows an error
	 * and any other value does nothing. When SUCCESS is absent but SUCCESS_B exists, the dialog
	 * always uses the unknown-result title, whatever SUCCESS_B holds.
	 */
	BaseShopPayHandler sj6006Callback = new BaseShopPayHandler() {
		protected void handleRightJson(JSONObject resultObj)
				throws JSONException {
			if (resultObj.has("SUCCESS")) {
				if (resultObj.getString("SUCCESS").equals("false")) {
					showErrorFromJson(resultObj, IdentifyCodeActivity.this);
				}
			} else if (resultObj.has("SUCCESS_B")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_unknown);
			}
		}
	};
	BaseShopPayHandler sj6007Callback = new BaseShopPayHandler() {
		protected void handleRightJson(JSONObject resultObj)
				throws JSONException {
			// 判断支付是否成功
			String success = resultObj.getString("SUCCESS");
			if (success.equals("N")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_failed);
			} else if (success.equals("Y")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_success);
			} else if (success.equals("U")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_unknown);
			} else {
				showErrorFromJson(resultObj, IdentifyCodeActivity.this);
			}
		}
	};

	BaseShopPayHandler sj6008Callback = new BaseShopPayHandler() {
		protected void handleRightJson(JSONObject resultObj)
				throws JSONException {
			// 判断支付是否成功
			String success = resultObj.getString("SUCCESS");
			if (success.equals("N")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_failed);
			} else if (success.equals("Y")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_success);
			} else if (success.equals("U")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_unknown);
			} else {
				showErrorFromJson(resultObj, IdentifyCodeActivity.this);
			}
		}
	};

	BaseShopPayHandler sj6009Callback = new BaseShopPayHandler() {
		protected void handleRightJson(JSONObject resultObj)
				throws JSONException {
			// 判断支付是否成功
			String success = resultObj.getString("SUCCESS");
			if (success.equals("N")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_failed);
			} else if (success.equals("Y")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_success);
			} else if (success.equals("U")) {
				String url = resultObj.getString("INFORMURL");
				String ccbParam = resultObj.getString("CCBPARAM");
				showConfirmDialog(url, ccbParam, R.string.identify_code_result_unknown);
			} else {
				showErrorFromJson(resultObj, IdentifyCodeActivity.this);
			}
		}
	};

	/**
	 * The title resource is chosen by the calling callback. The single confirm button dismisses
	 * the dialog, starts the web page and then sends the two ShopPayHelper broadcasts, in that
	 * order.
	 */
	private void showConfirmDialog(final String payUrl,
			final String ccbParam, int title) {
		String confirm = context.getString(R.string.identify_code_confirm);
		DialogUtil.showDialog(
				context,
				true,
				context.getString(title),
				context.getResources().getDrawable(
						com.brinolin.main.R.drawable.nt_share_success),
				"您将进入示例个人商城，请在新页面中仔细核对订单信息，若发现异常，请及时退出。", null,
				null, confirm, new DialogUtil.DialogButtonListener() {
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						startPayWebView(payUrl, ccbParam);
						ShopPayHelper.sendShopPayBroadcast(context);
						ShopPayHelper.sendCloseClientBroadcast(context);
					}
				});
	}

	/**
	 * The page is found by action, not by class. FLAG_ACTIVITY_NEW_TASK is required because
	 * context may be the application's base context, and Android needs that flag when a
	 * non-Activity context starts an activity.
	 */
	private void startPayWebView(String url, String ccbParam) {
		Intent i = new Intent(payWebViewAction);
		i.putExtra("payURL", url);
		i.putExtra("ccbParam", ccbParam);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		context.startActivity(i);
	}

	/**
	 * The null check keeps an intent without an action from reaching the comparison; only the
	 * registered action finishes the screen.
	 */
	class ShopPayReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if ("com.chinaworld.shop_pay".equals(action)) {
					finish();
				}
			}
		}
	}

	public void finish() {
		super.finish();
	}

	/**
	 * Unregistering once and clearing the field prevents a second unregister. Removing handler
	 * messages stops countdown ticks from touching views after the activity is gone.
	 */
	protected void onDestroy() {
		if (payReceiver != null) {
			unregisterReceiver(payReceiver);
			payReceiver = null;
		}
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 从本地账户表中查找该账号的签约网点号
	private void resolveBranchCode(String accountNo) {
		new ArrayList();
		// A null result means the account table could not be queried; branchId is then left
		// unchanged.
		List branchCodeList = queryAccountRows();
		if (branchCodeList == null) {
			return;
		}
		Logger.error("List:---->" + branchCodeList.toString());
		Map branchCodeMap = new HashMap();
		// The first row whose trimmed ACC_NO equals accountNo wins, and its trimmed
		// SIGN_BRANCH_CODE becomes branchId. Example: a row " 622 " matches accountNo "622".
		for (int i = 0; i < branchCodeList.size(); i++) {
			branchCodeMap = (HashMap) branchCodeList.get(i);
			Logger.error("branchCodeMap:---->" + branchCodeMap.toString());
			if (accountNo.equals(((String) branchCodeMap.get("ACC_NO")).trim())) {
				branchId = ((String) branchCodeMap.get("SIGN_BRANCH_CODE"))
						.trim();
				Logger.error("branchCode:---->" + branchId);
				break;
			}
		}
	}

	/**
	 * Shared by every request method, and it persists between calls. Only resolveBranchCode writes
	 * it, and only when it finds a match.
	 */
	private String branchId = "";

	/**
	 * Reads every MBC_ACCOUNT row and decodes ACC_NO and SIGN_BRANCH_CODE with the application's
	 * Decoder. The read and decode sit inside the try, so a row that fails is logged and skipped
	 * while the others are still collected. The cursor is closed after the loop.
	 */
	private List<HashMap<String, String>> queryAccountRows() {
		List branchCodeList = new ArrayList();
		CcbApplication application = (CcbApplication) context
				.getApplicationContext();
		Decoder d = application.getDecoder();
		Cursor cursor = application.getDbHelper().query(
				"select * from MBC_ACCOUNT", application);
		if (cursor == null) {
			branchCodeList = null;
		} else {
			Logger.error("xy:cursor length----->" + cursor.getCount());
			cursor.moveToFirst();
			do {
				HashMap branchCodeMap = new HashMap();
				try {
					String accountNum = d.decode(cursor.getString(cursor
							.getColumnIndex("ACC_NO")));
					String branchId = d.decode(cursor.getString(cursor
							.getColumnIndex("SIGN_BRANCH_CODE")));
					branchCodeMap.put("ACC_NO", accountNum);
					branchCodeMap.put("SIGN_BRANCH_CODE", branchId);
					branchCodeList.add(branchCodeMap);
				} catch (Exception ex) {
					Logger.error(ex.toString());
				}
			} while (cursor.moveToNext());
			cursor.close();
		}
		return branchCodeList;
	}

	/**
	 * Sets the application's back-pressed flag and returns true without finishing the activity;
	 * alertStr, what and event are not read.
	 */
	public boolean handleBack(String alertStr, int what, KeyEvent event) {
		CcbApplication.jsonResults().setBackPressed(true);

		return true;
	}
}
