/*
 * Shows the order, the amount in figures and in Chinese words, and the purpose received from
 * EntryOutMoneyAct, asks the server for an SMS verification code, and submits the withdrawal with
 * that code. A code request goes out once when the views are built, and again each time the code
 * button is pressed after its countdown of about 60 seconds ends. doConfirm checks only that a
 * code was typed before submitTransfer sends the order. A successful reply opens
 * EntryOutSuccessAct, and a failed one is shown as a dialog.
 */
package com.symetor.trade.entry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.ChineseAmountFormatter;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出金-验证码确认
 */

public class EntryOutVerificationAct extends CcbBaseAct {

	private JSONObject orderJson = null;
	/**
	 * The amount exactly as typed on EntryOutMoneyAct. The same text goes into the SMS sign data,
	 * the submit request and the success screen.
	 */
	private String money = null;
	private String purpose = null;
	private Button codeButton = null;
	private EditText codeInput = null;

	private String accName = null;
	private TextView balanceView = null;
	/**
	 * The raw balance string from EntryOutMoneyAct, used here only for display.
	 */
	private String balance = null;
	/*********声明变量结束**************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_out_confirm);
		super.useDefaultTitle("出金", false, true);

		String json = BtwapUtils.getDrawableId(this, "jsonObj");
		// These keys match the extras that EntryOutMoneyAct.doNext puts.
		money = BtwapUtils.getDrawableId(this, "money");
		purpose = BtwapUtils.getDrawableId(this, "purpose");
		accName = BtwapUtils.getDrawableId(this,"accName");
		balance = BtwapUtils.getDrawableId(this,"balance");
		try {
			orderJson = new JSONObject(json);
		} catch (JSONException e) {
			Logger.error(e.toString());
		}

		initViews();

		RequestHelper.getString2(getId());
	}

	private void initViews() {
		balanceView = (TextView) findViewById(R.id.tv_balance);
		balanceView.setText(AppHelper.formatMoney(balance) + "元");
		codeInput = (EditText) findViewById(R.id.et_checkcode);
		SecureKeyboard.attach(codeInput,null,null);
		try {
			((TextView) findViewById(R.id.tv_merchant_name)).setText(orderJson.getString("Mrch_AR_Nm"));

			((TextView) findViewById(R.id.tv_stsno)).setText(orderJson.getString("Sts_No"));
			if ("1".equals(orderJson.getString("Sts_TpCd"))) {
				((TextView) findViewById(R.id.tv_out_time)).setText("实时");
			} else {
				((TextView) findViewById(R.id.tv_out_time)).setText("日终");
			}
			((TextView) findViewById(R.id.tv_account_from)).setText(AppHelper.maskMiddleDigits(orderJson.getString("Mrch_Setl_Dep_AccNo")));
			((TextView) findViewById(R.id.tv_header_name)).setText(accName);
			((TextView) findViewById(R.id.tv_account_to)).setText(AppHelper.maskMiddleDigits(orderJson.getString("Mbsh_AptAcc")));
			if ("1".equals(orderJson.getString("Mbsh_AptAcc_BkCgyCd"))) {
				((TextView) findViewById(R.id.tv_bank_name)).setText("中国建设银行");
			} else {
				((TextView) findViewById(R.id.tv_bank_name)).setText("非建行");
			}
			// A null or empty amount is shown as a fixed zero text instead of being formatted.
			if (money == null || "".equals(money)) {
				((TextView) findViewById(R.id.tv_money)).setText("0.00 元");
			} else {
				((TextView) findViewById(R.id.tv_money)).setText(AppHelper.formatMoney(money) + "元");
			}
			((TextView) findViewById(R.id.tv_bigMoney)).setText(ChineseAmountFormatter.toChineseAmount(money));
			((TextView) findViewById(R.id.tv_purpose)).setText(purpose);
		} catch (Exception e) {
			// A failure here, such as a missing order key, skips the remaining labels in this
			// block. The SMS notice and the code button below are still set up.
			Logger.error("E商贸通-服务器返回席位数据有问题！");
		}

		((TextView) findViewById(R.id.tv_checkcode_info)).setText("已向您"
				+ AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getPhoneNumber())
				+ "的手机发送验证码");
		codeButton = (Button) findViewById(R.id.btn_checkcode);
		// This text is replaced as soon as the countdown message sent below is handled.
		codeButton.setText("点击获取");
		codeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The countdown starts before the request, so the button becomes unclickable even
				// if the request then fails.
				countdownHandler.sendEmptyMessage(59);
				/**
				 * 获取验证码
				 */
				requestSmsCode();
			}
		});
		// A code is requested automatically when the screen is built, with the same countdown that
		// a button press starts.
		countdownHandler.sendEmptyMessage(59);
		requestSmsCode();
		TextAlignHelper.align(this);
	}

	// counts down the seconds left before the code can be requested again
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the seconds left. Starting from 59, the label counts 59 down to 0
			// one second apart, and then the message with -1 restores the button, about 60 seconds
			// in all.
			int counter = msg.what;
			if (counter >= 0) {
				codeButton.setClickable(false);
				codeButton.setText("重新获取(" + counter + ")");
				codeButton.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_normal_gray);
				// Each message schedules the next one with a count one lower. Because the button
				// stays unclickable until the count reaches -1, a click cannot start a second
				// countdown.
				counter--;
				// These delayed messages are removed in onDestroy, so the countdown stops when the
				// Activity is destroyed.
				countdownHandler.sendEmptyMessageDelayed(counter, 1000);
			} else {
				codeButton.setClickable(true);
				codeButton.setText("重新获取");
				codeButton.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_style);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// A null token removes every pending message and callback of this handler.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 请求短信验证码
	 */
	private void requestSmsCode() {
		try {
			Map<String, String> paramsmap = new HashMap<String, String>();
			// V_TXCODE names SJ0301, the same transaction code that submitTransfer later sends.
			paramsmap.put("TXCODE", "SJ5005");
			paramsmap.put("USERID",CcbApplication.jsonResults().getSessionValue("USERID"));
			paramsmap.put("BRANCHID",CcbApplication.jsonResults().getSessionValue("BRANCHID"));
			paramsmap.put("V_TXCODE", "SJ0301");
			// The sign data holds three records, each ending in "|": recipient account, amount as
			// typed, then payer account. Each record is a set of SH/SN/IN/SI pairs, where SI holds
			// the value.
			paramsmap.put("SIGNDATA", "SH=\"1\";SN=\"收款账号\";IN=\"0\";SI=\""
					+ orderJson.getString("Mbsh_AptAcc") + "\";|SH=\"1\";SN=\"金额\";IN=\"0\";SI=\""
					+ money + "\";|SH=\"1\";SN=\"付款账号\";IN=\"0\";SI=\""
					+ orderJson.getString("Mrch_Setl_Dep_AccNo") +"\";|");
			// The reply goes to queryCallback, whose override does nothing with the body.
			AnnuitySmsHelper.sendRequest(this , queryCallback, paramsmap , false , AnnuityUrls.url);

		} catch (Exception e) {
			// A missing account key, or a null orderJson, drops the request after logging. The
			// countdown that was already started keeps running.
			Logger.error("E商贸通-服务器返回席位数据有问题！");
		}
	}

	/**
	 * 提交
	 */
	private void submitTransfer() {
		// As with the balance query, the submit request is built and sent inside the listener's
		// doTransfer.
		AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				try {
					Map<String, String> paramsmap = new HashMap<String, String>();
					paramsmap.put("TXCODE", "SJ0301");
					paramsmap.put("EShgMTng_Mrch_ID", orderJson.getString("EShgMTng_Mrch_ID"));
					paramsmap.put("Mrch_AR_Nm", orderJson.getString("Mrch_AR_Nm"));
					// The two account fields are the same two accounts that initViews shows as the
					// to and from labels.
					paramsmap.put("DepRcvPymtPsCst_AccN", orderJson.getString("Mbsh_AptAcc"));
					paramsmap.put("Dep_Pym_Psn_Cst_AccN", orderJson.getString("Mrch_Setl_Dep_AccNo"));
					paramsmap.put("CcyCd", "156");
					paramsmap.put("CshEx_Cd", "1");
					paramsmap.put("EShgMTng_TxnAmt", money);
					paramsmap.put("Wd_Sts_No", orderJson.getString("Sts_No"));
					paramsmap.put("Txn_Rmrk", purpose);
					paramsmap.put("DpBkBkCD", orderJson.getString("DpBkBkCD"));
					paramsmap.put("Mbsh_TpCd", "1");
					paramsmap.put("HdCg_Amt", "0");
					paramsmap.put("TXN_ITT_CHNL_ID", "0003");
					paramsmap.put("TXN_ITT_CHNL_CGY", "10010003");
					paramsmap.put("TXN_STFF_ID", "000000");
					// The code is read when doTransfer runs, not at the moment doConfirm was
					// pressed.
					paramsmap.put("SMSCODE", codeInput.getText().toString());
					AnnuitySmsHelper.sendRequest(EntryOutVerificationAct.this, submitCallback, paramsmap,true, AnnuityUrls.url);
				} catch (Exception e) {
					Logger.error("E商贸通-服务器返回席位数据有问题！");
				}
			}
		});
	}

	/**
	 * 提交确定
	 */
	public void doConfirm(View view) {
		// Only emptiness is checked here. Whether the code is correct is decided by the server's
		// reply.
		if (AppHelper.isNullOrEmpty(codeInput.getText().toString())) {
			DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, mContext.getResources()
					.getDrawable(R.drawable.warning), "验证码不能为空！", null, null, RequestHelper.getString2(R.string.btn_sure),
					new DialogUtil.DialogButtonListener() {

						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					});
			return;
		}

		submitTransfer();
	}

	private EbsBaseHandler queryCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject jsonObject) throws JSONException {
			/**
			 * Nothing
			 */
		}
	};

	private EbsBaseHandler submitCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject jsonObject) throws JSONException {
			// A SUCCESS of false is split by ERRORCODE. One specific code gets a fixed advice
			// dialog, and any other code, or none, goes to handleDefaultErr.
			boolean flag = jsonObject.getBoolean("SUCCESS");
			if (!flag) {
				String errorCode = "";
				if (jsonObject.has("ERRORCODE")) {
					errorCode = jsonObject.getString("ERRORCODE");
				}
				if ("XDCF11130004".equals(errorCode)) {
					DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, EntryOutVerificationAct.this.mContext
							.getResources().getDrawable(R.drawable.warning), "暂时未能处理您的请求，如有疑问，请致电95533咨询。", null, null,
							RequestHelper.getString2(R.string.btn_sure), new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							});
				} else {
					handleDefaultErr(jsonObject);
				}

			} else {

				// The order JSON, amount and display texts are passed on, so the success screen
				// can show them and open the status query without a new request.
				Intent intent = new Intent(EntryOutVerificationAct.this, EntryOutSuccessAct.class);
				intent.putExtra("jsonObj", orderJson.toString());
				// 展示画面信息
				intent.putExtra("source", "entryout");
				intent.putExtra("title", "出金");
				intent.putExtra("money", money);
				intent.putExtra("content", "出金申请已受理成功！");
				EntryOutVerificationAct.this.startActivity(intent);
			}
		}
	};

}
