/*
 * Shows a confirmation screen for a transfer whose details arrive as a string map in the
 * "intentdata" extra, optionally collects a security code, and submits the transfer. When secFlag
 * is "1", a code area is set up with a per-second countdown on the resend button. safeType ("ADS",
 * "SMS", or "MYD" for a user choice remembered in preferences) then decides whether the code area
 * is shown and the submit button held back. Submit sends NDZH05 through transferCallback; on
 * success the returned cerditNo and smsFlag are added to the same map and the success screen is
 * opened. The tip row sends NP0017 and shows the returned content in a dialog, and resend sends
 * NP0008 and refreshes the code hint with the new sequence number.
 */
package com.symetor.transfer.dzh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferDzhConCardActivity extends CcbBaseAct {
	private EbsBaseHandler transferCallback = null;// 转账回调
	private EbsBaseHandler tipCallback = null;
	private LinearLayout selectLayout;// 选择按钮
	private HashMap<String, String> intentData;// intent携带的参数和收款人信息
	private Button submitButton;// 提交按钮
	private EditText checkCodeEdit = null;// 验证码输入框
	/**
	 * Sequence number shown in the code hint; parsed from "msgindex" and raised by one before each
	 * resend request.
	 */
	private int msgIndex = 0;// 序号
	/**
	 * Counts resend requests sent; once it reaches 3, the next resend click shows the logout
	 * dialog instead of sending.
	 */
	private int resendCount = 0;// 重新发送次数
	private Button resendButton;// 重新发送按钮
	private EbsBaseHandler smsCallback = null;// 短信验证码回调
	/**
	 * Countdown start in seconds, from "maxtime", or 60 when that value does not parse.
	 */
	private int maxTime;// 倒计时秒数
	private TextView accNoText;
	private TextView savingDescText;
	private TextView periodDescText;
	private TextView rateText;
	private TextView inAccNoText;
	private TextView inAccNameText;
	private TextView bankNameText;
	private TextView amountText;
	private TextView currencyText;
	private TextView feeText;
	/**
	 * The value "06" hides the exchange-rate and transaction-currency rows.
	 */
	private String subSavingCode = "";// 子账户种类
	/**
	 * "1" turns on code entry, the countdown and the safe-type handling.
	 */
	private String secFlag = "";// 是否验证
	private String smsFlag = "";// 短信标志
	private LinearLayout safeTypeLayout;// 安全认证切换按钮
	private RadioGroup safeTypeGroup;// 安全认证切换按钮
	/**
	 * Stays null unless secFlag is "1"; when not null it is saved to preferences and sent with the
	 * submit request.
	 */
	private String safeType;// 安全认证方式
	/**
	 * Reads the "transfer_verify" preferences file, where the last chosen safeType is kept for the
	 * "MYD" case.
	 */
	private PrefsReader verifyHelper;// SharedPreferences辅助类
	private PrefsEditor safeRequest;// SharedPreferences编辑

	/**
	 * Binds or unbinds the code field to the submit button and sets the button's enabled state as
	 * the verification mode changes.
	 */
	private ButtonValidationBinder inputBinder = new ButtonValidationBinder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_dzh_con_card);
		// The extra must be present, since a null map makes the next line throw.
		intentData = (HashMap<String, String>) getIntent().getSerializableExtra(
				"intentdata");
		subSavingCode = intentData.get("subSavingCode");
		setupTitle();
		initViews();
		RequestHelper.addPendingTag(getId());
	}

	private void setupTitle() {
		super.useDefaultTitle(
				RequestHelper.getString2(R.string.dzh_con_card_title), false, true);
	}

	private void initViews() {
		accNoText = (TextView) findViewById(R.id.accnoTV);
		savingDescText = (TextView) findViewById(R.id.curtypeTV);
		periodDescText = (TextView) findViewById(R.id.savingTV);
		rateText = (TextView) findViewById(R.id.accMoneyTV);
		inAccNoText = (TextView) findViewById(R.id.usrace);
		inAccNameText = (TextView) findViewById(R.id.usrname);
		bankNameText = (TextView) findViewById(R.id.usrname1);
		amountText = (TextView) findViewById(R.id.amount);
		currencyText = (TextView) findViewById(R.id.usrCur);
		feeText = (TextView) findViewById(R.id.infee);
		submitButton = (Button) findViewById(R.id.btn_ok);
		// 显示子账户信息、转账信息
		accNoText.setText(AppHelper.maskMiddleDigits(intentData
				.get("accNo")));
		savingDescText.setText(intentData.get("subSavingDesc"));
		periodDescText.setText(intentData.get("subPeriodDesc"));
		rateText.setText(intentData.get("rate") + "%");
		String tmpAccNo = intentData.get("inaccNo");
		// Inserts a space after each group of four digits except a group that ends the string, for
		// example "1234567812345678" becomes "1234 5678 1234 5678". A missing "inaccNo" makes this
		// throw.
		inAccNoText.setText(tmpAccNo.replaceAll("\\d{4}(?!$)", "$0 "));
		inAccNameText.setText(intentData.get("inaccName"));
		bankNameText.setText(intentData.get("insBankName"));
		amountText.setText(AppHelper.formatMoney(intentData
				.get("amount")));
		currencyText.setText(intentData.get("curDesc"));
		feeText.setText(intentData.get("infee"));
		secFlag = intentData.get("secFlag");
		if ("1".equals(secFlag)) {
			try {
				maxTime = Integer.parseInt(intentData.get("maxtime"));
			} catch (NumberFormatException nfe) {
				Logger.error("---------转换出错--------");
				maxTime = 60;
			}

			// The message is handled on a later pass of the main loop, after showCheckCode below
			// has assigned resendButton, so the countdown can start at maxTime without a null
			// button.
			countdownHandler.sendEmptyMessage(maxTime);
			showCheckCode();

			// This must follow showCheckCode, which is what assigns checkCodeEdit.
			inputBinder.setButtonEnabled(submitButton, false);
			inputBinder.bindEditText(checkCodeEdit, submitButton);
		}
		// Only sub-account kind "06" hides the rate and currency rows; any other value, including
		// null, shows them.
		if (!"06".equals(subSavingCode)) {
			setSecondaryVisibility(View.VISIBLE);
		} else {
			setSecondaryVisibility(View.GONE);
		}
		// 查询并显示提示内容
		selectLayout = (LinearLayout) findViewById(R.id.chooseLine);
		selectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				// tipCallback reads the first response entry, so this request carries a single
				// transaction.
				map.put("txCode", "NP0017");
				map.put("id", "id1");
				RequestHelper.sendRequest(TransferDzhConCardActivity.this,
						tipCallback, map);
			}
		});
		// Created before the secFlag block further down, which reads the stored choice, and before
		// any submit click, which writes it.
		verifyHelper = new PrefsReader(TransferDzhConCardActivity.this,
				"transfer_verify", Context.MODE_PRIVATE);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("txCode", "NDZH05");
				map.put("accName", intentData.get("accName"));
				map.put("accNo", intentData.get("accNo"));
				map.put("accType", intentData.get("accType"));
				// The amount is sent through formatTwoDecimals, while the screen shows it through
				// formatMoney.
				map.put("amount", AppHelper.formatTwoDecimals(intentData.get("amount")));
				map.put("bbRanchCode", intentData.get("accBBranchCode"));
				map.put("curDesc", intentData.get("curDesc"));
				map.put("curFlag", intentData.get("curFlag"));
				map.put("fee", intentData.get("infee"));
				map.put("feeTag", intentData.get("infeeTag"));
				map.put("inAccName", intentData.get("inaccName"));
				map.put("inAccNo", intentData.get("inaccNo"));
				map.put("mobileNo",
						CcbApplication.jsonResults().getMobileNo());
				map.put("precent", intentData.get("precent"));
				map.put("bRanchCode", intentData.get("bRanchCode"));
				map.put("psbkNo", intentData.get("psbkNo"));
				map.put("psbkSqNo", intentData.get("psbkSqNo"));
				map.put("recvBBRanchCode",
						intentData.get("inAccBBranchCode"));
				map.put("subAccCash", intentData.get("subAccCash"));
				map.put("subAccCode", intentData.get("subAccCode"));
				map.put("subAccFlag", intentData.get("subAccFlag"));
				map.put("subPeriodCode", intentData.get("subPeriodCode"));
				map.put("subSavingCode", intentData.get("subSavingCode"));
				map.put("secFlag", intentData.get("secFlag"));
				map.put("secFlow", intentData.get("secFlow"));
				map.put("id", "id1");
				// The field's text is sent whenever secFlag is "1", even in ADS mode where the
				// code area is hidden.
				if ("1".equals(secFlag)) {
					map.put("secCode", checkCodeEdit.getText().toString());

				} else {
					map.put("secCode", "");
				}
				// Saving the choice lets the next "MYD" transfer start with the same radio
				// selection.
				if (safeType != null) {
					safeRequest = verifyHelper.openEditor();
					safeRequest.putString("safeType", safeType);
					safeRequest.commit();
					map.put("safeType", safeType);
				}
				RequestHelper.sendRequest(TransferDzhConCardActivity.this,
						transferCallback, map);
			}
		});
		// 交易回调
		transferCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				if (json != null) {
					JSONArray responseArray = json.getJSONArray("response");
					// Picks the NDZH05/id1 entry from the response array; status "01" means
					// success, and anything else shows the result as an error.
					JSONObject responseObject = CommonUtils
							.findTransactionJson("NDZH05", "id1",
									responseArray);
					JSONObject results = responseObject.getJSONObject("result");

					String status = responseObject.getString("status");
					if ("01".equals(status)) {
						Intent intent = new Intent();
						intentData.put("cerditNo",
								results.getString("cerditNo"));
						// When the key is absent, smsFlag keeps its earlier value, which starts as
						// an empty string.
						if (results.has("smsFlag")) {
							smsFlag = results.getString("smsFlag");
						}
						intentData.put("smsFlag", smsFlag);
						intent.putExtra("intentdata", intentData);
						intent.setClass(TransferDzhConCardActivity.this,
								TransferDzhSuccessActivity.class);
						startActivity(intent);
					} else {
						RequestHelper.showErrorDialog(results);
					}
				}
			}
		};
		tipCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				if (json != null) {
					JSONArray responseArray = json.getJSONArray("response");
					// Unlike the transfer callback, this takes element 0 rather than searching by
					// transaction code.
					JSONObject responseObject = responseArray
							.getJSONObject(0);
					JSONObject dataObject = responseObject
							.getJSONObject("result");
					String status = responseObject.getString("status");
					if ("01".equals(status)) {
						DialogUtil
								.showDialog(
										CcbApplication.jsonResults().currentActivity,
										false,
										RequestHelper
												.getString2(R.string.dzh_con_card_confirm),
										null,
										dataObject.getString("content"),
										null,
										null,
										"确定",
										new NoticeDismissListener(TransferDzhConCardActivity.this));
					} else {
						RequestHelper.showErrorDialog(dataObject);
					}
				}
			}
		};
		smsCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				if (json != null) {
					JSONArray responseArray = json.getJSONArray("response");
					JSONObject responseObject = responseArray
							.getJSONObject(0);
					JSONObject dataObject = responseObject
							.getJSONObject("result");
					String status = responseObject.getString("status");
					if ("01".equals(status)) {
						String retValue = dataObject.getString("retValue");
						// retValue "0" means the SMS went out; only then does the hint change to
						// the new number.
						if ("0".equals(retValue)) {
							String msgIndexString = msgIndex + "";
							// Pads to two digits, so msgIndex 5 gives "05" and 12 stays "12".
							if (msgIndex <= 9) {
								msgIndexString = "0" + msgIndex;
							}
							checkCodeEdit.setHint("请输入序号为"
									+ msgIndexString + "的验证码");
						} else {
							Logger.debug("------------>>>短信发送失败");
						}
					} else {
						RequestHelper.showErrorDialog(dataObject);
					}
				}
			}
		};
		if ("1".equals(secFlag)) {
			safeType = intentData.get("safeType");
			safeTypeLayout = (LinearLayout) findViewById(R.id.ll_safe_type);
			safeTypeGroup = (RadioGroup) findViewById(R.id.rg_safe_type);
			// Any checked id other than rb_ads switches to SMS.
			safeTypeGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							if (R.id.rb_ads == checkedId) {
								safeType = "ADS";
								showAdsVerify();
							} else {
								safeType = "SMS";
								showSmsVerify();
							}
						}
					});

			// "MYD" lets the user choose: the radio row is shown and safeType becomes the stored
			// choice, defaulting to "ADS".
			if ("MYD".equals(safeType)) {
				safeTypeLayout.setVisibility(View.VISIBLE);
				safeType = verifyHelper.getString("safeType", "ADS");
			}
			if ("ADS".equals(safeType)) {
				if (safeTypeLayout.getVisibility() == View.VISIBLE) {
					// check() fires the listener above when the selection changes; the direct call
					// below covers the hidden-row case.
					safeTypeGroup.check(R.id.rb_ads);
				}
				showAdsVerify();
			} else if ("SMS".equals(safeType)) {
				if (safeTypeLayout.getVisibility() == View.VISIBLE) {
					safeTypeGroup.check(R.id.rb_sms);
				}
				showSmsVerify();
			}
		}
		TextAlignHelper.apply(this, true);
	}

	/**
	 * 显示验证码输入区域
	 */
	private void showCheckCode() {
		// showCheckCode must run before anything uses checkCodeEdit or resendButton, since it
		// assigns both.
		View codeLayout = findViewById(com.symetor.common.R.id.code);
		codeLayout.setVisibility(View.VISIBLE);
		TextView message = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
		message.setText(intentData.get("secMsg"));
		checkCodeEdit = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
		try {
			// If parsing fails, msgIndex stays 0; the hint below uses the raw string, without zero
			// padding.
			msgIndex = Integer.parseInt(intentData.get("msgindex"));
		} catch (NumberFormatException nfe) {
			Logger.error(nfe.toString());
		}
		SecureKeyboard.attach(checkCodeEdit, null, null);
		checkCodeEdit.setHint("请输入序号为"
				+ intentData.get("msgindex") + "的验证码");
		resendButton = (Button) findViewById(com.symetor.android.mif.R.id.btn_checkcode);
		resendButton.setText("点击获取");
		resendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击重新发送获取短信验证码
				checkCodeEdit.setText(null);
				// The countdown restarts one below maxTime (60 shows 59) before the limit check,
				// so it runs even when the logout dialog is shown.
				countdownHandler.sendEmptyMessage(maxTime - 1);
				// With the counter starting at 0, at most three resend requests are sent.
				if (resendCount >= 3) {
					RequestHelper
							.showLogoutDialog(TransferDzhConCardActivity.this);
				} else {
					// 发送重新获取短信验证码请求
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("txCode", "NP0008");
					map.put("id", "id1");
					map.put("userId", CcbApplication.jsonResults().getLoginUserId());
					map.put("smsFlowNo", intentData.get("secFlow"));
					map.put("branchCode", intentData.get("accBranchCode"));
					// The index is raised before it is put in the request, and smsCallback builds
					// the hint from this new value.
					msgIndex++;
					resendCount++;
					map.put("msgIndex", msgIndex + "");
					map.put("num", "1");
					map.put("timeStr", RequestHelper.getCurrentDate());
					RequestHelper.sendRequest(
							TransferDzhConCardActivity.this, smsCallback, map,
							false);
				}

			}
		});
	}

	/**
	 * 设置附加信息视图的可见性
	 */
	private void setSecondaryVisibility(int visibility) {
		// One visibility value is applied to all four views, keeping each row and its divider in
		// step.
		findViewById(R.id.accfxLY).setVisibility(visibility);// 汇率
		findViewById(R.id.line_rate).setVisibility(visibility);// 汇率横线
		findViewById(R.id.accM).setVisibility(visibility);// 交易货币
		findViewById(R.id.accM_line).setVisibility(visibility);// 交易货币横线
	}

	// 重新获取按钮的倒计时
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int time = msg.what;
			if (time >= 0) {
				resendButton.setClickable(false);
				resendButton.setText("重新获取(" + time + ")");
				resendButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				sendEmptyMessageDelayed(time - 1, 1000);
			} else {
				resendButton.setClickable(true);
				resendButton.setText("重新获取");
				resendButton.setBackgroundResource(R.drawable.input_small_button_style);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so none reaches the button after the screen is gone.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 显示动态口令验证布局
	 */
	private void showAdsVerify() {

		final View passLayout = findViewById(com.symetor.common.R.id.code);

		// ADS needs no typed code, so the field is unbound, submit is enabled and the code area is
		// hidden.
		inputBinder.unbindEditText(checkCodeEdit, submitButton);
		inputBinder.setButtonEnabled(submitButton, true);
		passLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示短信验证码验证布局
	 */
	private void showSmsVerify() {
		final View passLayout = findViewById(com.symetor.common.R.id.code);

		// SMS needs a code, so submit starts disabled, is bound to the field, and the code area is
		// shown.
		inputBinder.setButtonEnabled(submitButton, false);
		inputBinder.bindEditText(checkCodeEdit, submitButton);
		passLayout.setVisibility(View.VISIBLE);

	}
}
