/*
 * Confirmation screen for a loan draw: it shows the account, amount, rate and paying account from
 * the received map and requests an SMS code. Once a code is typed, it forwards the map with
 * smscode added to LoanPaySuccessAct. Both onStartConn and the resend button call sendSmsCode,
 * which queues an SJ5005 request through AnnuitySmsHelper. The request's callback reports the
 * masked mobile number and starts the countdown on the resend button. The Next button stays
 * unclickable until the code field holds non-blank text.
 */
package com.symetor.loan.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanPayConfirmAct extends CcbBaseAct {

	private TextView loanAccountView;
	private TextView amountView;
	private TextView rateView;
	private TextView payAccountView;
	private TextView checkCodeInfoView;
	private Button nextButton;
	private Button resendButton;
	private MbsEditText checkCodeEdit;

	private ParceableMap dataToSend = new ParceableMap();

	private boolean submitEnabled = true;

	/**
	 * Taken from the application when the activity object is built; used as the context for the
	 * warning dialog.
	 */
	public Context appContext = CcbApplication.jsonResults().context;

	private EbsBaseHandler sendSmsCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject response) throws JSONException {

			Logger.error(response.toString());
			// The number shown is the application's stored mobile number, masked, not a value from
			// the response.
			checkCodeInfoView.setText("已向您" + AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getMobileNumber()) + "的手机号发送验证码");

			// Pending ticks are dropped first; 60 then counts down one step per second through 0,
			// and the -1 message re-enables the button, about 61 seconds in all.
			countdownHandler.removeCallbacksAndMessages(null);
			countdownHandler.sendEmptyMessage(60);
			doAfter200(true);
		}
	};

	/**
	 * The button stays unclickable while the count is 0 or more. A new countdown replaces any one
	 * still pending, so countdown chains never overlap.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int seconds = msg.what;
			if (seconds >= 0) {
				// 显示时间
				resendButton.setClickable(false);
				resendButton.setText("重新获取(" + seconds + ")");
				resendButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);

				// 延迟一秒
				countdownHandler.sendEmptyMessageDelayed(seconds - 1, 1000);
			} else {
				resendButton.setClickable(true);
				resendButton.setText("重新获取");
				resendButton.setBackgroundResource(R.drawable.input_small_button_style);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extra = this.getIntent().getBundleExtra("extra");
		if (extra != null) {
			dataToSend = (ParceableMap) extra.getParcelable("data_to_send");
			if (dataToSend != null) {
				Logger.info("传递过来的数据" + dataToSend.toString());
			} else {
				Logger.error("未传递过来的数据1");
			}
		} else {
			Logger.error("未传递过来的数据2");
		}
		setContentView(R.layout.ccb_pay_loan_confirm);
		mContext = this;
		setupTitle();
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no delayed message touches the buttons after the screen is gone.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onStartConn() {

		this.sendSmsCode();
	}

	private void setupTitle() {
		super.useDefaultTitle("支用贷款", false, true);
	}

	private void initViews() {
		loanAccountView = (TextView) findViewById(R.id.tv_loan_account);
		amountView = (TextView) findViewById(R.id.tv_loan_amount);
		rateView = (TextView) findViewById(R.id.tv_loan_rate);
		payAccountView = (TextView) findViewById(R.id.tv_pay_account);
		checkCodeInfoView = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
		checkCodeEdit = (MbsEditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);

		// Each field is set only when its value is non-empty; the account line checks only
		// Loan_AccNo but joins the four control values in front of it.
		if (!TextUtils.isEmpty(dataToSend.getValue("Loan_AccNo"))) {
			loanAccountView.setText(AppHelper.maskMiddleDigits(dataToSend.getValue("Ctrl_Val_1") + dataToSend.getValue("Ctrl_Val_2")
					+ dataToSend.getValue("Ctrl_Val_3") + dataToSend.getValue("Ctrl_Val_4") + dataToSend.getValue("Loan_AccNo")));
		}
		if (!TextUtils.isEmpty(dataToSend.getValue("Loan_Yr_IntRt"))) {
			rateView.setText(dataToSend.getValue("Loan_Yr_IntRt") + "%");
		}

		// amount is read from the received map and shown formatted, with 元 appended.
		if (!TextUtils.isEmpty(dataToSend.getValue("amount"))) {
			amountView.setText(AppHelper.formatMoney(dataToSend.getValue("amount")) + "元");
		}

		if (!TextUtils.isEmpty(dataToSend.getValue("PrmAcNo"))) {
			payAccountView.setText(AppHelper.maskMiddleDigits(dataToSend.getValue("PrmAcNo")));
		}
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed code is checked again here; blank input gets a warning and the
				// screen stays.
				if (TextUtils.isEmpty(checkCodeEdit.getText().toString().trim())) {
					AppHelper.showWarningDialog(appContext, "请输入验证码");
				} else {
					Bundle data = new Bundle();
					data.putParcelable("data_to_send", dataToSend);
					// smscode holds the trimmed code and travels in the same map passed to
					// LoanPaySuccessAct.
					dataToSend.putValue("smscode", checkCodeEdit.getText().toString().trim());
					Intent intent = new Intent(mContext, LoanPaySuccessAct.class);
					intent.putExtra("extra", data);
					startActivity(intent);
				}
			}
		});

		resendButton = (Button) findViewById(R.id.btn_resend_checkcode);
		resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clearing the field fires afterTextChanged, which makes Next unclickable until a
				// new code is typed.
				checkCodeEdit.setText("");// 清除原有的验证码
				sendSmsCode();
			}
		});

		checkCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input counts as empty.
				if (TextUtils.isEmpty(s.toString().trim()) || s.toString().trim().length() <= 0) {
					setNextButtonEnabled(false);
				} else {
					setNextButtonEnabled(true);
				}
			}

		});

		// Next starts unclickable, before any code has been typed.
		setNextButtonEnabled(false);

	}

	public void sendSmsCode() {

		// 定制请求
		AnnuityLoginListener loginListener = new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				// SJ5005 with V_TXCODE TRNSMS asks for the SMS; SIGNDATA holds two records, amount
				// and PrmAcNo from the map, each ending in '|', e.g. an amount of 5000 gives
				// SI="5000" in the first.
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("TXCODE", "SJ5005");
				paramsMap.put("USERID", CcbApplication.jsonResults().getLoginUserId());
				paramsMap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				paramsMap.put("V_TXCODE", "TRNSMS");
				
				paramsMap.put("SIGNDATA", "SH=\"1\";SN=\"放款金额\";IN=\"0\";SI=\"" + dataToSend.getValue("amount") + "\";|" + "SH=\"1\";SN=\"收款人账号\";IN=\"0\";SI=\"" + dataToSend.getValue("PrmAcNo") + "\";|");
				// 发送验证码请求
				AnnuitySmsHelper.sendRequest(LoanPayConfirmAct.this, sendSmsCallback, paramsMap, true, AnnuityUrls.url);
			}
		};
		AnnuitySmsHelper.setPendingTransfer(loginListener);

	}

	/**
	 * 设置button可用与不可用
	 */
	private void setNextButtonEnabled(boolean enabled) {
		// Only the background and the clickable flag change; setEnabled is never called, so
		// isEnabled keeps its value.
		if (enabled) {
			nextButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
			nextButton.setClickable(enabled);
		} else {
			nextButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
			nextButton.setClickable(enabled);
		}
	}

}
