/*
 * Drives the confirmation step of settling a loan. It shows the loan account, amount to settle and
 * repayment account passed in from the previous screen, sends an SMS verification code, and
 * submits the settlement with the code the user types. onCreate parses the intent extras before
 * building views, because initViews reads loanInfo and repayAcc and reaches the views through the
 * static instance set just before it. onStartConn and the resend button both call requestSmsCode,
 * and a successful SMS reply starts the countdown that locks the resend button. The submit button
 * calls submitSettle, whose reply goes to settleCallback, which either shows an error or forwards
 * the same data map to the success screen.
 */
package com.symetor.loan.mylimit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanSettleLoanConfirmActivity extends CcbBaseAct {
	
	/**
	 * Static handle that initViews uses to reach the views. It is set in onCreate and cleared in
	 * onDestroy only when it still points to this activity, so a newer screen's handle is not
	 * wiped.
	 */
	private static LoanSettleLoanConfirmActivity instance;
	
	private CcbEditText checkCodeEdit;
	private Button resendButton;
	private Button submitButton;
	
	private TextView loanAccText;
	private TextView clearAmtText;
	private TextView repayAccText;
	private TextView checkCodeInfoText;
	
	private ParceableMap dataMap = new ParceableMap(); // 传递过来的数据
	
	private JSONObject loanInfo;
	private JSONObject arrayDetail;
	private JSONObject prodInfo;
	
	private String repayAcc;
	private String signData; // 请求验证码报文中的SIGNDATA标签
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, which reads the loanInfo and repayAcc set here.
		parseIntentData();
		LoanSettleLoanConfirmActivity.instance = this;
		setContentView(R.layout.activity_loan_mylimit_apply_settleloan_confirm);
		
		setupTitle();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so none touch the resend button after the activity is
		// gone.
		countdownHandler.removeCallbacksAndMessages(null);
		if (LoanSettleLoanConfirmActivity.instance == this) {
			LoanSettleLoanConfirmActivity.instance = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onStartConn() {
		try {
			// Builds the SIGNDATA value from the loan account. If Loan_Acc is missing, the
			// exception is swallowed and the SMS request still goes out with the previous
			// signData, which is null on the first call.
			signData = "SH=\"1\";SN=\"贷款账号\";IN=\"0\";SI=\"" + loanInfo.getString("Loan_Acc") + "\";|";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 发送短信验证码
		requestSmsCode("TRNSMS", signData);
	}
	
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString(R.string.text_settle_loan), false, true);
	}
	
	private void initViews() {
		// 提交按钮
		LoanSettleLoanConfirmActivity.instance.submitButton = (Button) LoanSettleLoanConfirmActivity.instance.findViewById(R.id.btn_submit);
		// Attaching a click listener makes the button clickable, which is why
		// setConfirmEnabled(false) is called only after this, later in initViews.
		LoanSettleLoanConfirmActivity.instance.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					submitSettle(loanInfo.getString("Loan_Acc"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// 贷款账号
		LoanSettleLoanConfirmActivity.instance.loanAccText = (TextView) LoanSettleLoanConfirmActivity.instance.findViewById(R.id.tv_loanacc);
		try {
			LoanSettleLoanConfirmActivity.instance.loanAccText.setText(AppHelper.maskMiddleDigits(loanInfo.getString("Loan_Acc")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 应结清金额
		LoanSettleLoanConfirmActivity.instance.clearAmtText = (TextView) LoanSettleLoanConfirmActivity.instance.findViewById(R.id.tv_clearamt);
		try {
			LoanSettleLoanConfirmActivity.instance.clearAmtText.setText(AppHelper.formatMoney(loanInfo.getString("Clear_Amt")) + RequestHelper.getString(R.string.amt_unit));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 还款账号
		LoanSettleLoanConfirmActivity.instance.repayAccText = (TextView) LoanSettleLoanConfirmActivity.instance.findViewById(R.id.tv_repayacc);
		// maskAccount needs repayAcc to be non-null and at least four characters long, or this
		// line throws during onCreate.
		LoanSettleLoanConfirmActivity.instance.repayAccText.setText(LoanDisplayHelper.maskAccount(repayAcc));
		
		// 提交按钮置灰
		setConfirmEnabled(false);
		// 短信验证码
		LoanSettleLoanConfirmActivity.instance.checkCodeEdit = (CcbEditText) LoanSettleLoanConfirmActivity.instance.findViewById(R.id.et_checkcode);
		SecureKeyboard.attach(LoanSettleLoanConfirmActivity.instance.checkCodeEdit, null, new InputControl(6, false, true, true, true, false, CharLayer.DIG));
		LoanSettleLoanConfirmActivity.instance.checkCodeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Submit becomes clickable only when the field holds exactly six characters, and
				// turns off again for any other length, including after the resend button clears
				// the field.
				if (6 == s.length()) {
					setConfirmEnabled(true);
				} else {
					setConfirmEnabled(false);
				}
			}
		});
		LoanSettleLoanConfirmActivity.instance.resendButton = (Button) LoanSettleLoanConfirmActivity.instance.findViewById(R.id.btn_resend);
		// Clearing the field also disables submit through the watcher. A new request then goes out
		// with the same signData that onStartConn built.
		LoanSettleLoanConfirmActivity.instance.resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空短信验证码输入框
				LoanSettleLoanConfirmActivity.this.checkCodeEdit.setText("");
				// 发送短信验证码
				requestSmsCode("TRNSMS", signData);
			}
		});
		
		LoanSettleLoanConfirmActivity.instance.checkCodeInfoText = (TextView) LoanSettleLoanConfirmActivity.instance.findViewById(R.id.tv_checkcode_info);
		// Shows the logged-in user's phone number with its middle digits masked.
		LoanSettleLoanConfirmActivity.instance.checkCodeInfoText.setText("已向您" + AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getPhoneNumber()) + "的手机号发送验证码");
	}
	
	/**
	 * Reads the ParceableMap under "data_to_send" in the "extra" bundle. Cur_LoanInfo,
	 * ARRAY_DETAIL and PRODINFO arrive as JSON text, and RepayAcc as a plain string. Fields are
	 * filled in that order, so a JSONException on one leaves it and every later field unset.
	 */
	private void parseIntentData() {
		Bundle bundle = getIntent().getBundleExtra("extra");
		if (null != bundle) {
			this.dataMap = bundle.getParcelable("data_to_send");
			try {
				this.loanInfo = new JSONObject(this.dataMap.getValue("Cur_LoanInfo").toString());
				this.arrayDetail = new JSONObject(this.dataMap.getValue("ARRAY_DETAIL").toString());
				this.prodInfo = new JSONObject(this.dataMap.getValue("PRODINFO").toString());
				this.repayAcc = this.dataMap.getValue("RepayAcc");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (null != this.dataMap) {
				Logger.info("传递过来的数据" + this.dataMap.toString());
			} else {
				Logger.error("未传递过来的数据1");
			}
		} else {
			Logger.error("未传递过来的数据2");
		}
	}
	
	/**
	 * Registers a pending transfer with a login listener instead of sending directly. The SJ5005
	 * request map, carrying the user and branch plus the inner txCode and signData, is built only
	 * when doTransfer runs, and the reply goes to confirmCallback.
	 */
	private void requestSmsCode(final String txCode, final String signData) {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap paramsMap = new HashMap<>();
				paramsMap.put("TXCODE", "SJ5005");
				paramsMap.put("USERID", CcbApplication.jsonResults().getLoginUserId());
				paramsMap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				
				paramsMap.put("V_TXCODE", txCode);
				paramsMap.put("SIGNDATA", signData);
				
				AnnuitySmsHelper.sendAsyncRequest(LoanSettleLoanConfirmActivity.this, confirmCallback, paramsMap, true, AnnuityUrls.url);
			}
		});
	}
	
	/**
	 * On a successful SMS reply, cancels any running countdown and restarts it at 60. The resend
	 * button then shows 60 down to 0, a second apart, and becomes clickable again about 61 seconds
	 * later.
	 */
	private EbsBaseHandler confirmCallback = new CcbBaseHandler() {
		
		@Override
		protected void handleRightJson(JSONObject resultJson) throws JSONException {
			doAfter200(true);
			LoanSettleLoanConfirmActivity.this.countdownHandler.removeCallbacksAndMessages(null);
			LoanSettleLoanConfirmActivity.this.countdownHandler.sendEmptyMessage(60);
		}
	};
	
	/**
	 * Handles the settlement reply. A false SUCCESS with error code 0380ZXXA9620 shows a dialog
	 * saying the limit still has an unsettled loan, and any other failure goes to
	 * handleDefaultErr. On success, the unchanged dataMap is passed on under the same "extra" and
	 * "data_to_send" keys that the success screen reads. doAfter200 receives the success flag for
	 * every non-null reply, and a null reply does nothing.
	 */
	private EbsBaseHandler settleCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (null != json) {
				// getBoolean throws JSONException when SUCCESS is absent, which leaves this method
				// before doAfter200 runs.
				boolean success = json.getBoolean("SUCCESS");
				if (!success) {
					String errorCode = "";
					if (json.has("ERRORCODE")) {
						errorCode = json.getString("ERRORCODE");
					}
					if ("0380ZXXA9620".equals(errorCode)) {
						Drawable iconDrawable = CcbApplication.jsonResults().parentGroup.getResources().getDrawable(R.drawable.warning);
						
						StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append(errorCode + "\n").append("该额度下有贷款尚未结清，请先结清贷款再结清额度。");
						DialogUtil.showDialog(CcbApplication.jsonResults().parentGroup, false, null, iconDrawable, stringBuffer.toString(), null, null, "确定", new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						});
					} else {
						handleDefaultErr(json);
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putParcelable("data_to_send", dataMap);
					Intent dataIntent = new Intent(LoanSettleLoanConfirmActivity.this.mContext, LoanSettleLoanSuccessActivity.class);
					dataIntent.putExtra("extra", bundle);
					Logger.info("传递数据:\n" + dataMap.toString());
					startActivity(dataIntent);
					
				}
				doAfter200(success);
			}
		}
	};
	
	/**
	 * Splits the loan account into fields of 2, 3, 3, 4 and 14 characters, so it must be at least
	 * 26 characters long or substring throws before anything is sent. For example, characters 0–1
	 * go to RT_CTL1 and characters 12–25 to RT_ACCT_NUM.
	 */
	private void submitSettle(final String acctNo) {
		final String ctl1 = acctNo.substring(0, 2);
		final String ctl2 = acctNo.substring(2, 5);
		final String ctl3 = acctNo.substring(5, 8);
		final String ctl4 = acctNo.substring(8, 12);
		final String acctNum = acctNo.substring(12, 26);
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap paraMap = new HashMap<>();
				
				paraMap.put("TXCODE", "SJD992");
				paraMap.put("RT_CTL1", ctl1);
				paraMap.put("RT_CTL2", ctl2);
				paraMap.put("RT_CTL3", ctl3);
				paraMap.put("RT_CTL4", ctl4);
				paraMap.put("RT_ACCT_NUM", acctNum);
				// A missing loan field is only printed and left out of the map; it does not stop
				// the request.
				try {
					paraMap.put("TR_03_POFF_AMT", loanInfo.getString("Clear_Amt"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				paraMap.put("FEP_ACCT", repayAcc);
				paraMap.put("FLAG", "1");
				try {
					paraMap.put("RT_ACCT_PROD", loanInfo.getString("Loan_Type"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Read when doTransfer runs, so it carries whatever is in the field at that
				// moment.
				paraMap.put("SMSCODE_1", LoanSettleLoanConfirmActivity.this.checkCodeEdit.getText().toString());
				try {
					paraMap.put("LOAN_ACCT", loanInfo.getString("Loan_Acc"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				paraMap.put("BRANCHID", dataMap.getValue("branchCode"));
				
				AnnuitySmsHelper.sendTransactionRequest(LoanSettleLoanConfirmActivity.this, settleCallback, paraMap, true, AnnuityUrls.url);
			}
		});
	}
	
	/**
	 * Each message shows its value and queues value-1 after 1 second; the -1 message makes the
	 * button clickable again. A new countdown replaces any one still pending.
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			int count = msg.what;
			if (0 <= count) {
				LoanSettleLoanConfirmActivity.this.resendButton.setClickable(false);
				LoanSettleLoanConfirmActivity.this.resendButton.setText("重新获取(" + count + ")");
				LoanSettleLoanConfirmActivity.this.resendButton.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_normal_gray);
				LoanSettleLoanConfirmActivity.this.countdownHandler.sendEmptyMessageDelayed(--count, 1000);
			} else {
				LoanSettleLoanConfirmActivity.this.resendButton.setClickable(true);
				LoanSettleLoanConfirmActivity.this.resendButton.setText("重新获取");
				LoanSettleLoanConfirmActivity.this.resendButton.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_style);
			}
		}
	};
	
	/**
	 * Background and clickability change together, and clickability alone is what blocks taps on
	 * the submit button.
	 */
	private void setConfirmEnabled(boolean enabled) {
		if (enabled) {
			LoanSettleLoanConfirmActivity.this.submitButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
			LoanSettleLoanConfirmActivity.this.submitButton.setClickable(enabled);
		} else {
			LoanSettleLoanConfirmActivity.this.submitButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
			LoanSettleLoanConfirmActivity.this.submitButton.setClickable(enabled);
		}
	}
}
