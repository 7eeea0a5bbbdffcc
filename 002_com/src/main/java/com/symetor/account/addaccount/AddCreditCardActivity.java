/*
 * Drives the screen for adding a credit card account, linking three server requests to the form
 * fields. onStartConn sends NA0014 and NA0015 in one request; the reply decides whether the
 * card-select button shows and fills in the account branch. The get-code button sends NP0010 on
 * its first tap; that reply supplies the message index, countdown length, SMS flow number and
 * flag. Later taps resend the code through NP0008 with a raised index. Results from the branch and
 * card pickers come back through onResult, and the confirm button packs the fields into extras for
 * AddCreditCardAccountSuccessActivity.
 */
package com.symetor.account.addaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.EditTextHelper;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增信用卡账户
 */
public class AddCreditCardActivity extends CcbBaseAct {
	private TextView branchNameView;
	private Button selectCardButton;
	private EditText nameEdit;
	private EditText expiryDateEdit;
	private EditText aliasEdit;
	private CcbSafePasswordEditText passwordEdit;
	private EditText cardNoEdit;
	private EditText checkCodeEdit;
	private Button getCodeButton;
	private TextView checkCodeInfoView;

	/**
	 * Number of resends done so far; once it passes 3, the get-code button opens the logout dialog
	 * instead of sending again.
	 */
	private int errorCount;
	/**
	 * Set from the NP0010 reply and raised by one on every resend, so the hint and the NP0008
	 * request always use the same index.
	 */
	private int msgIndex = 0; // 动态口令序号
	private String msgIndexText;
	/**
	 * True until the first get-code tap; it selects NP0010 for that tap and NP0008 for every later
	 * one.
	 */
	private boolean firstSend = true;
	/**
	 * Filled from the NP0010 reply and sent back with each resend; it stays null if no NP0010
	 * reply has been handled.
	 */
	private String flowNo;// 短信流水号
	private String accountKey;// 上送账号key值
	private String valFlag;// 行内手机号标识
	private String branchCode;// 开户营业网点
	/**
	 * Assigned the same value as branchCode wherever either is set, and sent as a separate extra.
	 */
	private String bBranchCode;// 开户营业网点
	private String branchDesc;
	private boolean fromEpayCard = false;

	/**
	 * Countdown length in seconds as text from the NP0010 reply; null or empty means no countdown
	 * is started.
	 */
	private String timeStr;

	/**
	 * The unmasked card number from the intent, kept because the field shows only a masked form.
	 */
	private String cardNoFromEpayCard;

	private RequestInfo smsRequest = new RequestInfo();
	private EbsBaseHandler smsCallback = new EbsBaseHandler(smsRequest) {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// The check scans the whole JSON text, so the substring anywhere, key or value, sends
			// the reply to the default error handling.
			if (json.toString().contains("errCode")) {
				handleDefaultErr(json);
			} else {
				JSONArray jsonArrayTemp;
				JSONObject jsonObject;
				String retValue;
				jsonArrayTemp = json.getJSONArray("response");
				jsonObject = (JSONObject) jsonArrayTemp.get(0);
				retValue = jsonObject.getJSONObject("result").getString("retValue");
				// A retValue of "0" means the resend succeeded, so the hint is refreshed with the
				// index that was just sent.
				if (retValue != null && "0".equals(retValue)) {
					showMsgIndexHint(msgIndex);
				}
			}
		}
	};

	/**
	 * 倒计时
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message code carries the seconds left; each tick posts the next lower value one
			// second later. For timeStr "60" the button shows 60, 59 … 0, then the -1 message
			// makes it clickable again.
			int secondNum = msg.what;
			if (secondNum >= 0) {
				getCodeButton.setClickable(false);
				getCodeButton.setText("重新获取(" + secondNum + ")");
				getCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				countdownHandler.sendEmptyMessageDelayed(secondNum - 1, 1000);
			} else {
				getCodeButton.setClickable(true);
				getCodeButton.setText("重新获取");
				getCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Dropping the pending ticks stops the self-posting loop from touching the button after
		// the screen is destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private RequestInfo statusRequest = new RequestInfo();
	private EbsBaseHandler statusCallback = new EbsBaseHandler(statusRequest) {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Stays true unless the error branch runs, and is then passed to doAfter200 whichever
			// path was taken.
			boolean flagSucceed = true;
			if (json.toString().contains("errCode")) {
				handleDefaultErr(json);
				flagSucceed = false;
			} else {
				// Only status "01" is handled; any other status skips both sub-results, yet
				// doAfter200 still gets true.
				String status = json.getJSONObject("header").getString("status");
				// header返回成功后，走下面逻辑
				if (status != null && "01".equals(status)) {
					JSONArray responses = json.getJSONArray("response");
					JSONObject responseDeposit = CommonUtils.findTransactionJson("NA0014", "", responses);
					if (responseDeposit != null) {
						JSONObject resultJson = responseDeposit.getJSONObject("result");
						// An isSignStatus of "0" hides the picker and the hint asks only for typed
						// input; any other non-null value shows the picker.
						String userSignFlag = resultJson.getString("isSignStatus");
						if (userSignFlag != null) {
							if ("0".equals(userSignFlag)) {
								selectCardButton.setVisibility(View.GONE);
								cardNoEdit.setHint("请输入本人名下的信用卡账号");
							} else {
								selectCardButton.setVisibility(View.VISIBLE);
								cardNoEdit.setHint("请输入或选择本人名下的信用卡账号");
							}
						}
					}

					// 查询服务
					JSONObject responseQuery = CommonUtils.findTransactionJson("NA0015", "", responses);
					if (responseQuery != null) {
						JSONObject resultJson = responseQuery.getJSONObject("result");
						// The reply branch fills both code fields and the label; a later choice in
						// onResult can replace them.
						branchCode = resultJson.getString("branchCode");
						bBranchCode = branchCode;
						branchDesc = resultJson.getString("branchDesc");
						if (branchDesc != null) {
							branchNameView.setText(branchDesc);
						}
					}
				}
			}
			doAfter200(flagSucceed);
		}
	};

	private RequestInfo branchRequest = new RequestInfo();
	private EbsBaseHandler branchCallback = new EbsBaseHandler(branchRequest) {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// A non-error reply carries the NP0010 data handled by handleSmsResponse.
			if (json.toString().contains("errCode")) {
				handleDefaultErr(json);
			} else {
				// 处理json获取短信流水号等数据
				handleSmsResponse(json);

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the application under its title.
		CcbApplication.jsonResults().addActivity("新增信用卡账户", this);
		setContentView(R.layout.add_credit_card_account);
		mContext = this;
		super.useDefaultTitle("新增信用卡账户", false, true);
		initViews();
		// Must run after initViews, because it writes into cardNoEdit.
		initExtras();
	}

	@Override
	protected void onResume() {
		((EditText) this.findViewById(R.id.focus_edit)).requestFocus();
		super.onResume();
	}

	private void initExtras() {
		fromEpayCard = getIntent().getBooleanExtra("FLAG_FROM_EPAYCARD", false);
		cardNoFromEpayCard = getIntent().getStringExtra("CARD_NO_FROM_EPAYCARD");
		// The field shows a masked number, while the raw value stays in cardNoFromEpayCard for the
		// confirm step.
		cardNoEdit.setText(AppHelper.maskMiddleDigits(cardNoFromEpayCard));
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		LinearLayout branchCodeLayout = (LinearLayout) this.findViewById(R.id.branch_code_layout);
		branchCodeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转营业网点
				Intent intent = new Intent(mContext, SearchBranchActivity.class);
				startActivity(intent);
			}
		});
		branchNameView = (TextView) this.findViewById(R.id.branch_name_text);
		selectCardButton = (Button) this.findViewById(R.id.account_no_button);
		selectCardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到查询本人名下账号接口
				Intent intent = new Intent(mContext, SelectCardAccountActivity.class);
				// accType "2" is passed to the card picker, whose choice comes back through
				// onResult.
				intent.putExtra("accType", "2");
				startActivity(intent);
			}
		});
		nameEdit = (EditText) this.findViewById(R.id.card_holder_edit);
		expiryDateEdit = (EditText) this.findViewById(R.id.et_card_expiry_date);
		aliasEdit = (EditText) this.findViewById(R.id.alias_edit);
		aliasEdit.setHintTextColor(this.getResources().getColor(R.color.text_hint_grey));
		aliasEdit.setTextColor(this.getResources().getColor(R.color.text_black));
		// Limits the alias to 20 units, where each Chinese character counts as two.
		InputFilter[] filters = {new TextLengthFilter(20)};
		aliasEdit.setFilters(filters);
		cardNoEdit = (EditText) this.findViewById(R.id.account_no_edit);
		// These two views come from the com.symetor.android.mif resource package, not the app's R.
		checkCodeInfoView = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
		checkCodeEdit = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
		passwordEdit = (CcbSafePasswordEditText) findViewById(R.id.ccb_safe_password_edit);
		passwordEdit.setHint("请输入账户密码");
		TextAlignHelper.apply(this);

		// 关联XML布局中的view与控件需要达到的效果
		ViewUtil.setupFocusView(findViewById(R.id.states), checkCodeInfoView);
		ViewUtil.setupFocusView(findViewById(R.id.account_content), cardNoEdit);

		// 设置密码键盘
		SecureKeyboard.attach(passwordEdit, null, null, "");
		// Each field gets SecureKeyboard.attach before EditTextHelper.setup; the code field is
		// attached with the three-argument overload.
		EditTextHelper.setup(passwordEdit, mContext);
		SecureKeyboard.attach(cardNoEdit, null, null, "");
		EditTextHelper.setup(cardNoEdit, mContext);
		SecureKeyboard.attach(nameEdit, null, null, "");
		EditTextHelper.setup(nameEdit, mContext);
		SecureKeyboard.attach(expiryDateEdit, null, null, "");
		EditTextHelper.setup(expiryDateEdit, mContext);
		SecureKeyboard.attach(checkCodeEdit, null, null);
		EditTextHelper.setup(checkCodeEdit, mContext);

		getCodeButton = (Button) this.findViewById(R.id.btn_get_check_code);
		// 获取短信验证码
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the old code on every tap, before any request is chosen.
				checkCodeEdit.setText("");
				if (timeStr != null && !"".equals(timeStr)) {
					// On a resend the countdown restarts one second short of timeStr; the first
					// countdown is started in handleSmsResponse instead.
					if (firstSend == false) {
						int secondStr = Integer.parseInt(timeStr);
						countdownHandler.sendEmptyMessage(secondStr - 1);
					}

				}
				int count = 3;
				// Trace: the first tap sends NP0010, and taps two to five each resend and raise
				// errorCount to 1 through 4. The sixth tap finds 4 > 3 and opens the logout
				// dialog.
				if (errorCount > count) {

					RequestHelper.showLogoutDialog(AddCreditCardActivity.this);
				} else {
					if (firstSend == true) {
						// 第一次查询服务
						firstSend = false;
						// firstSend is cleared before the request goes out, so a second tap
						// resends even if the NP0010 reply has not arrived.
						branchRequest.handler = branchCallback;
						branchRequest.parserClass = CommonOperation.class.getName();
						List<Map<String, String>> body = new ArrayList<Map<String, String>>();
						Map<String, String> map = new HashMap<String, String>();
						map.put("txCode", "NP0010");
						map.put("", "");
						map.put("modelId", "addAccountDeposit");
						body.add(map);
						branchRequest.body = body;
						RequestQueue.getInstance().submit((Object) branchRequest);
					} else {
						errorCount++;
						// The index is raised before sending, so the server and the hint both see
						// the new number.
						msgIndex += 1;
						// 重发短信验证码
						sendSmsCode(msgIndex);
					}

				}

			}
		});

		Button sureButton = (Button) this.findViewById(R.id.button_sure);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the field still holds the masked intent number, shown by a '*', the raw
				// number from the intent is sent instead.
				String cardNo = cardNoEdit.getText().toString().trim();
				if (fromEpayCard && cardNo.contains("*")) {
					cardNo = cardNoFromEpayCard;
				}
				Logger.debug("================Accout--------->" + "===================");
				String cardHolder = nameEdit.getText().toString().trim();
				String cardExpiryDate = expiryDateEdit.getText().toString().trim();
				String aliasName = aliasEdit.getText().toString().trim();
				// The password text is read through the secure field's getVisibilitext, not
				// getText.
				String tradePassword = passwordEdit.getVisibilitext().toString().trim();
				String valCode = checkCodeEdit.getText().toString().trim();
				Intent intent = new Intent(mContext, AddCreditCardAccountSuccessActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("accNo", cardNo);
				bundle.putString("CVV", cardHolder);
				bundle.putString("expiryDate", cardExpiryDate);
				// An empty alias is stored as "" rather than left out of the bundle.
				if (aliasName == null || "".equals(aliasName)) {
					bundle.putString("accAlias", "");
				} else {
					bundle.putString("accAlias", aliasName);
				}
				bundle.putString("password", tradePassword);
				bundle.putString("valCode", valCode);
				bundle.putString("accBranchCode", branchCode);
				bundle.putString("accBBranchCode", bBranchCode);
				bundle.putString("flowNo", flowNo);
				bundle.putString("valFlag", valFlag);
				bundle.putBoolean("FLAG_FROM_EPAYCARD", fromEpayCard);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 提交按钮
		ButtonValidationBinder b = new ButtonValidationBinder();// 提交按钮
		// The button starts disabled; the binder ties its state to the password, card number and
		// code fields, so name, expiry date and alias do not affect it.
		b.setButtonEnabled(sureButton, false);// 预先设置
		b.bindEditText(passwordEdit, sureButton);// 获取密码框数据
		b.bindEditText(cardNoEdit, sureButton);
		b.bindEditText(checkCodeEdit, sureButton);
	}

	/**
	 * 重发动态验证码
	 */
	private void sendSmsCode(int msgIndex2) {
		// Reuses the single smsRequest with its loading dialog turned off; unlike the other
		// requests, the body is one map, not a list.
		smsRequest.handler = smsCallback;
		smsRequest.showDialog = false;
		smsRequest.parserClass = CommonOperation.class.getName();
		Map<String, String> header = new HashMap<String, String>();
		header.put("txCode", "NP0008");
		header.put("smsFlowNo", flowNo);
		// The branch code here comes from the application, not from the branch picked on this
		// screen.
		header.put("branchCode", ((CcbApplication) getApplication()).getBranchCode());
		header.put("msgIndex", msgIndex2 + "");
		smsRequest.body = header;
		RequestQueue.getInstance().submit((Object) smsRequest);
	}

	@Override
	public void onStartConn() {
		// Asks for NA0014 and NA0015 in one request; statusCallback finds each result by its
		// transaction code.
		statusRequest.handler = statusCallback;
		statusRequest.parserClass = CommonOperation.class.getName();
		List<Map<String, String>> body = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("txCode", "NA0014");
		map.put("id", "");
		body.add(map);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("txCode", "NA0015");
		map1.put("id", "");
		body.add(map1);
		statusRequest.body = body;
		RequestQueue.getInstance().submit((Object) statusRequest);
	}

	private void handleSmsResponse(JSONObject json) throws JSONException {
		Logger.info("");
		JSONArray jsonArrayTemp = json.getJSONArray("response");
		// Looks up the NP0010 result by its code; if it is absent, no field changes.
		JSONObject jsonObject = CommonUtils.findTransactionJson("NP0010", null, jsonArrayTemp);
		if (jsonObject != null) {
			JSONObject responseMap = jsonObject.getJSONObject("result");

			// 动态口令序号
			msgIndexText = responseMap.getString("msgIndex");
			// parseInt throws NumberFormatException if the server's msgIndex is not a plain
			// integer, and the same holds for timeStr below.
			msgIndex = Integer.parseInt(msgIndexText);
			showMsgIndexHint(msgIndex);
			// 短信验证码倒计时
			timeStr = responseMap.getString("timeStr");
			if (timeStr != null && !"".equals(timeStr)) {
				int secondStr = Integer.parseInt(timeStr);
				// Starts the countdown at the full timeStr value; the handler reposts itself each
				// second.
				countdownHandler.sendEmptyMessage(secondStr);
			}

			// 行内标识
			String inFlag = responseMap.getString("tip");
			// 行内标识
			valFlag = responseMap.getString("needFlag");
			// 短信流水号
			flowNo = responseMap.getString("smsFlowNo");
			// 短信验证码
			if (inFlag != null) {
				// The tip text replaces the code info view's text only when it is not null.
				checkCodeInfoView.setText(inFlag);
			}
		}
	}

	/**
	 * 提示输入动态口令序号
	 */
	private void showMsgIndexHint(int msgIndex) {
		// Pads one-digit indexes with a leading zero: 5 gives "05" and 12 stays "12".
		String msgIndexStr = "0" + msgIndex;
		if (msgIndex > 9) {
			msgIndexStr = "" + msgIndex;
		}
		checkCodeEdit.setHint("请输入序号为" + msgIndexStr + "的验证码");
	}

	@Override
	public void onResult(Object data) {
		// Handles what the branch search and card picker send back; each extra is checked on its
		// own, so one result may update only some fields.
		if (data != null) {
			Intent intent = (Intent) data;
			String nodeName = intent.getStringExtra("nodeName");
			if (nodeName != null) {
				branchNameView.setText(nodeName);
			}
			String json = intent.getStringExtra("json");
			if (json != null) {
				try {
					JSONObject result = new JSONObject(json);
					// 账号
					// 缓存
					accountKey = result.getString("accNo");
					// The raw accNo goes to accountKey, while the field shows the formatted form;
					// the secure keyboard is then dismissed.
					cardNoEdit.setText(result.getString("accNoFormat"));
					SecureKeyboard.dismiss();

				} catch (JSONException e) {
					e.printStackTrace();
					Logger.debug(e.toString());
				}
			}
			String nodeCode = intent.getStringExtra("nodeCode");
			// Only a non-empty nodeCode replaces both branch codes, so an empty one keeps the
			// values from the NA0015 reply.
			if (!AppHelper.isNullOrEmpty(nodeCode)) {
				branchCode = nodeCode;
				bBranchCode = nodeCode;
			}
			super.onResult(data);
		}
	}

	/**
	 * Keeps the alias to maxLength units, counting each character in U+4E00–U+9FA5 as two and
	 * every other character as one.
	 */
	private class TextLengthFilter implements InputFilter {

		int maxLength;
		String pattern = "[\u4e00-\u9fa5]";

		public TextLengthFilter(int maxLength) {
			this.maxLength = maxLength;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Builds the text that stays after the edit, without the range being replaced. For
			// dest "ab中" plus source "文字", 3+1 and 2+2 give 8, which fits in 20.
			String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
			int destLength = kept.length() + countMatches(kept);
			int sourceLength = source.toString().length() + countMatches(source.toString());
			// Input that would push the total past the limit is dropped entirely, not cut down to
			// fit.
			return (destLength + sourceLength) > maxLength ? "" : source;
		}

		private int countMatches(String input) {
			int count = 0;
			Pattern realPatern = Pattern.compile(pattern);
			Matcher matcher = realPatern.matcher(input);
			while (matcher.find()) {
				// The pattern has no groups, so groupCount() is 0 and each match adds exactly one.
				for (int i = 0; i <= matcher.groupCount(); i++) {
					count += 1;
				}
			}
			return count;
		}
	}


}
