/*
 * Collects the second step of a payment: account holder name, password, SMS check code and, for
 * some account types, card expiry and CVN, then hands them to the next payment screen. onCreate
 * reads the PaymentInfo extra, binds the views and starts a 60-second SMS resend countdown on a
 * worker thread that posts ticks to countdownHandler. Text watchers, the agreement toggle and
 * onResume each recompute the confirm button state from boolean non-empty flags plus the parity of
 * agreement clicks. Confirm runs validateInputs, fills paramsArray and starts
 * CommonPayThreeActivity; the SMS button runs PaymentRequestTask, whose success restarts the
 * countdown. Account data comes from the shared NetbankInterface.queryResult.
 */
package com.vellarex.accountpayment.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.symetor.common.log.Logger;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.brinolin.main.R;
import com.vellarex.accountpayment.pay.bean.PaymentInfo;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.accountpayment.pay.utils.LoadingAsyncTask;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.ValidationUtils;

/**
 * 支付信息录入界面（账户信息、短信验证码）
 */
public class CommonPaySecondActivity extends BasePayActivity {

	/**
	 * Trimmed input values captured by validateInputs; a value that a check path skips keeps its
	 * earlier content, which is null if it was never read.
	 */
	private String password;
	private String checkCode;
	private String holderName;
	private String validity;
	private String cvn;
	/**
	 * Non-empty flags, one per input, set by the text watchers and rebuilt in onResume; they
	 * record only that a field has text, not that its format is right.
	 */
	private boolean checkCodeValid;
	private boolean holderNameValid;
	private boolean passwordValid;
	private boolean validityValid;
	private boolean cvnValid;
	/**
	 * Mirrors the parity of agreementClickCount: true after an odd number of toggle clicks.
	 */
	private boolean agreementChecked;

	private ToggleButton agreementToggle;
	private ImageView helpIcon;
	private TextView accountNameView;
	private TextView maskedPhoneView;
	private TextView agreementTextView;
	private CcbSafePasswordEditText passwordInput;
	private EditText checkCodeInput;
	private EditText holderNameInput;
	private EditText validityInput;
	private EditText cvnInput;
	private Button confirmButton;
	private Button getCodeButton;
	/**
	 * Counts agreement toggle clicks, and an odd count means agreed: after 3 clicks the user has
	 * agreed, after 4 they have not. validateInputs and onResume read this parity directly.
	 */
	private int agreementClickCount = 0;
	/**
	 * Set from queryResult.checkOpenFlag(). When true, three account views are hidden, confirm
	 * starts enabled, and validateInputs skips the holder name, the password and the agreement
	 * check.
	 */
	private boolean skipCardDetails = false;
	/**
	 * Set from queryResult.isAcctTypeValid(). When true, the validity and CVN rows are shown and
	 * both must be non-empty before confirm succeeds.
	 */
	private boolean requiresCardExpiry = false;
	/**
	 * Seconds left before the SMS code can be requested again. The worker counts it from 60 down
	 * to -1, and the SMS button accepts a request at 0 or below.
	 */
	private int countdownSeconds = 60;
	/**
	 * Incremented by each startCountdown call. A worker whose captured generation no longer
	 * matches stops, so only the newest countdown writes countdownSeconds.
	 */
	private int countdownGeneration;
	private PaymentInfo paymentInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_pay_activity_common_pay_second);

		// The caller must put a PaymentInfo under this key. Its title names the page, and the same
		// object is forwarded to the agreement screen and the next payment screen.
		paymentInfo = getIntent().getParcelableExtra("key_payment_info");
		String pageTitle = paymentInfo.getTitle();
		initTitleBar(pageTitle, null);

		// An exception during view setup is printed and swallowed, so the countdown below still
		// starts.
		try {
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The first countdown starts on entry, so the SMS button stays blocked for the first 60
		// seconds.
		startCountdown();
	}

	private void initViews() {
		agreementToggle = (ToggleButton) findViewById(R.id.agreement_toggle);
		agreementToggle.setOnClickListener(this);
		helpIcon = (ImageView) findViewById(R.id.tv_unyouni_view);
		helpIcon.setOnClickListener(this);
		accountNameView = (TextView) findViewById(R.id.tv_unyouni_pwd_view);
		accountNameView.setText(NetbankInterface.queryResult.acctNo);
		maskedPhoneView = (TextView) findViewById(R.id.tv_notification);
		agreementTextView = (TextView) findViewById(R.id.tv_edittext_down_line);
		getCodeButton = (Button) findViewById(R.id.et_get_smscode_button);
		getCodeButton.setOnClickListener(this);
		passwordInput = (CcbSafePasswordEditText) findViewById(R.id.tv_unyouni_name_view);
		
		checkCodeInput = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
		holderNameInput = (EditText) findViewById(R.id.tv_unyouni_account_group);
		validityInput = (EditText) findViewById(R.id.tv_account_name);
		cvnInput = (EditText) findViewById(R.id.tv_card_validity);
		confirmButton = (Button) findViewById(R.id.btn_comfirm_bottom);
		confirmButton.setOnClickListener(this);

		// Both flags are read once here; the click and watcher code calls isAcctTypeValid again
		// rather than reading requiresCardExpiry.
		skipCardDetails = NetbankInterface.queryResult.checkOpenFlag();
		requiresCardExpiry = NetbankInterface.queryResult.isAcctTypeValid();

		// When card details are skipped, confirm is enabled at once; otherwise it starts disabled
		// until the watchers and the toggle enable it.
		if (skipCardDetails) {

			findViewById(R.id.view_account).setVisibility(View.GONE);
			findViewById(R.id.rl_unyouni_account).setVisibility(View.GONE);
			findViewById(R.id.tv_prompt).setVisibility(View.GONE);

			confirmButton.setBackgroundResource(R.drawable.nb_pay_comfirm_button_selector);
			confirmButton.setEnabled(true);
		} else {
			findViewById(R.id.view_account).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_unyouni_account).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_prompt).setVisibility(View.VISIBLE);
			confirmButton.setBackgroundResource(R.drawable.nt_cancel_normal);
			confirmButton.setEnabled(false);
		}

		if (requiresCardExpiry) {
			findViewById(R.id.rl_card_validity).setVisibility(View.VISIBLE);
			findViewById(R.id.view_cvn2).setVisibility(View.VISIBLE);

		} else {
			findViewById(R.id.rl_card_validity).setVisibility(View.GONE);
			findViewById(R.id.view_cvn2).setVisibility(View.GONE);
		}

		accountNameView.setText(NetbankInterface.queryResult.acctNo);
		String mobileNumber = NetbankInterface.queryResult.mobile;
		String maskedNumber = "****";
		// Only an 11-character number is masked, keeping the first three and the last four
		// characters, so 12345678901 becomes 123****8901. Any other length shows just four
		// asterisks.
		if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() == 11) {
			maskedNumber = mobileNumber.substring(0, 3) + "****" + mobileNumber.substring(7);
		}
		maskedPhoneView.setText(String.format(getString(R.string.pay_masked_phone), maskedNumber));

		agreementTextView.setText(Html.fromHtml(String.format(
				getString(R.string.pay_agreement_text), NetbankInterface.queryResult.bankType)));

		// The posted runnable runs on a later pass of the main message loop, after onCreate
		// returns. It caps CVN at 3 characters, validity at 4, and password and check code at 6.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				EditTextHelper helper = new EditTextHelper();
				helper.setMaxLength(cvnInput, 3);
				helper.setMaxLength(validityInput, 4);
				helper.setMaxLength(passwordInput, 6);
				helper.setMaxLength(checkCodeInput, 6);
				helper.attach(CommonPaySecondActivity.this);
			}
		});
		// Watchers are added after the views are bound and the flags set, so they see the initial
		// skip and card-type state.
		bindTextWatchers();
	}

	/**
	 * Runs on the main thread for each worker tick and shows countdownSeconds as it stands at that
	 * moment; the message carries no value.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message = "重新获取";
			// Values 60 through 0 show the formatted countdown on the gray background. Only the
			// final tick at -1 shows the resend label with the normal button background.
			if (countdownSeconds >= 0) {
				message = String.format(getString(R.string.pay_resend_countdown), countdownSeconds);
				getCodeButton.setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
			} else {
				getCodeButton.setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
			}
			getCodeButton.setText(message);
		}
	};

	/**
	 * Starts a new countdown thread, and through the generation counter makes any running
	 * countdown stop.
	 */
	private void startCountdown() {
		final int generation;
		// Generation and seconds are set together under the lock the worker uses, so a worker
		// never sees the new generation paired with a stale count.
		synchronized (this) {
			generation = ++countdownGeneration;
			countdownSeconds = 60;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean stop = false;
				try {
					// The loop also ends once onDestroy has nulled the handler. A full run makes
					// 62 ticks, 60 down to -1, one second apart.
					for (int seconds = 60; seconds >= -1 && !stop && countdownHandler != null; --seconds) {
						// Written from the worker thread and read on the UI thread by the handler
						// and by the SMS button check. A thread that a resend has replaced stops
						// writing here.
						synchronized (CommonPaySecondActivity.this) {
							if (generation != countdownGeneration) {
								break;
							}
							countdownSeconds = seconds;
						}

						// Read once, because onDestroy can null the handler between the loop
						// test and this send.
						Handler handler = countdownHandler;
						if (handler != null) {
							handler.sendEmptyMessage(0);
						}
						// The tick at -1 sets stop after sending, so the loop exits after its
						// one-second sleep without counting further.
						if (seconds == -1) {
							stop = true;
						}
						Thread.sleep(1000L);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click before the cases below.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		// Both ids open the agreement screen with the same PaymentInfo.
		case R.id.tv_unyouni_view:
		case R.id.tv_cvvtwo:
			intent = new Intent(CommonPaySecondActivity.this, PaymentAgreementActivity.class);
			intent.putExtra("key_payment_info", paymentInfo);
			startActivity(intent);
			overridePendingTransition(R.anim.nb_pay_slide_left_in, R.anim.nb_pay_slide_left_out);
			break;
		case R.id.btn_comfirm_bottom:
			// Confirm can be clickable while fields are still unchecked, so validateInputs repeats
			// the checks and shows a toast on the first failure.
			if (!validateInputs()) {
				return;
			}
			intent = new Intent(CommonPaySecondActivity.this, CommonPayThreeActivity.class);
			intent.putExtra("self_nummber", getIntent().getBooleanExtra("self_nummber", false));
			intent.putExtra("key_payment_info", paymentInfo);
			EditTextHelper helper = new EditTextHelper();
			// The password put into the array comes from EditTextHelper.getPassword and replaces
			// the text read in validateInputs.
			password = helper.getPassword(passwordInput);

			// Array positions are 0 holder name, 1 CVN, 2 validity, 3 password, 4 check code.
			// Fields not read in this pass keep their earlier values, or null.
			paramsArray[0] = holderName;
			paramsArray[1] = cvn;
			paramsArray[2] = validity;
			paramsArray[3] = password;
			paramsArray[4] = checkCode;

			intent.putExtra("KEY_PARAMS_ARRAY", paramsArray);
			startActivity(intent);
			overridePendingTransition(R.anim.nb_pay_slide_left_in, R.anim.nb_pay_slide_left_out);
			break;
		case R.id.agreement_toggle:
			// Each click flips agreement by parity. Agreeing enables confirm only if all required
			// flags are true; disagreeing always disables it.
			agreementClickCount++;
			if (agreementClickCount % 2 != 0) {
				agreementToggle.setBackgroundResource(R.drawable.nb_pay_agreement_select_yes);
				agreementChecked = true;
				if (passwordValid &&  checkCodeValid
						&& holderNameValid && agreementChecked) {
					// Accounts of this type also need validity and CVN; if either is empty the
					// button keeps its current state.
					if (NetbankInterface.queryResult.isAcctTypeValid()) {
						if (validityValid && cvnValid) {
							confirmButton.setBackgroundResource(R.drawable.nb_pay_comfirm_button_selector);
							confirmButton.setEnabled(true);
							confirmButton.setClickable(true);							
						}
					} else {
						confirmButton.setBackgroundResource(R.drawable.nb_pay_comfirm_button_selector);
						confirmButton.setEnabled(true);
						confirmButton.setClickable(true);

					}
				}
			} else {
				agreementToggle.setBackgroundResource(R.drawable.nb_pay_agreement_select_no);
				confirmButton.setBackgroundResource(R.drawable.nt_cancel_normal);
				confirmButton.setEnabled(false);
				confirmButton.setClickable(false);
				agreementChecked = false;
			}
			break;	
		case R.id.et_get_smscode_button:
			// A request is allowed once the countdown reaches 0 or below; while it is between 1
			// and 60 the click does nothing. The check code field is cleared before the new
			// request.
			if (countdownSeconds <= 0 || countdownSeconds > 60) {
				checkCodeInput.setText("");
				new PaymentRequestTask(this).execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when every check for the current mode passes; each failure shows a toast
	 * and returns false.
	 */
	private boolean validateInputs() {
		// Holder name and password are checked only when the account views are shown.
		if (!skipCardDetails) {
			holderName = holderNameInput.getText().toString().trim();
			if (holderName.equals("")) {
				Toast.makeText(this, "请输入账户姓名！", Toast.LENGTH_SHORT).show();
				return false;
			}
			password = passwordInput.getText().toString().trim();
			if (password.equals("")) {
				Toast.makeText(this, "请输入账号密码！", Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		// The check code must be non-empty and at least six characters long; the cap set in
		// initViews limits it to six.
		checkCode = checkCodeInput.getText().toString().trim();
		if (checkCode.equals("")) {
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();			
		} else if (checkCode.length() < 6) {
			Toast.makeText(this, "请输入6位验证码！", Toast.LENGTH_SHORT).show();
		} else if (skipCardDetails || agreementClickCount % 2 != 0) {

			// Agreement is required unless card details are skipped; past that, card-type accounts
			// must also fill in validity and CVN.
			if (requiresCardExpiry) {
				validity = validityInput.getText().toString().trim();
				if (validity.equals("")) {
					Toast.makeText(this, "请输入有效期！", Toast.LENGTH_SHORT).show();
					return false;
				}
				cvn = cvnInput.getText().toString().trim();
				if (cvn.equals("")) {
					Toast.makeText(this, "请输入CVN2/CVV2/CVC2！", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			return true;			
		} else {
			Toast.makeText(this, "请选择是否同意服务协议！", Toast.LENGTH_SHORT).show();
		}
		// Reached after an empty or short check code, or when agreement is missing.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Nulling the handler stops the worker at its next loop test and makes it skip any further
		// sends.
		countdownHandler = null;
		super.onDestroy();
	}

	/**
	 * Filled in full on each confirm and sent as the KEY_PARAMS_ARRAY extra.
	 */
	private String[] paramsArray = new String[5];

	@Override
	protected void onResume() {
		super.onResume();

		// Flags are rebuilt from the current field text on each resume, including the first one
		// after onCreate, because watchers fire only on changes.
		checkCodeValid = ValidationUtils.hasText(checkCodeInput);
		holderNameValid = ValidationUtils.hasText(holderNameInput);
		passwordValid = ValidationUtils.hasText(passwordInput);
		validityValid = ValidationUtils.hasText(validityInput);
		cvnValid = ValidationUtils.hasText(cvnInput);
		if (agreementClickCount % 2 != 0) {
			agreementChecked = true;
		} else {
			agreementChecked = false;
		}
		
		Logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>flag::" + agreementClickCount);
		// Only clickability and background are updated here; the enabled state stays as initViews,
		// a watcher or the toggle last set it.
		if (checkCodeValid && holderNameValid
				&& passwordValid && agreementChecked) {
			if (NetbankInterface.queryResult.isAcctTypeValid()) {
				if (validityValid && cvnValid) {
					confirmButton.setClickable(true);
					confirmButton.setBackgroundResource(R.drawable.nb_pay_comfirm_button_selector);
				} else {
					confirmButton.setClickable(false);
					confirmButton.setBackgroundResource(R.drawable.nt_cancel_normal);
				}
			} else {
				confirmButton.setClickable(true);
				confirmButton.setBackgroundResource(R.drawable.nb_pay_comfirm_button_selector);
			}
		} else {
			confirmButton.setClickable(false);
			confirmButton.setBackgroundResource(R.drawable.nt_cancel_normal);

		}
	}

	/**
	 * Adds one watcher per input; each updates its own flag and recomputes the confirm button.
	 */
	private void bindTextWatchers() {

		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field disables confirm at once; entering text enables it only if
				// the other flags and the agreement allow it.
				if (!TextUtils.isEmpty(s)) {
					passwordValid = true;
					if (checkCodeValid 
							&& holderNameValid && agreementChecked) {
						if (NetbankInterface.queryResult.isAcctTypeValid()) {
							if (validityValid && cvnValid) {
								confirmButton.setEnabled(true);
								confirmButton.setClickable(true);
								confirmButton
										.setBackgroundResource(R.drawable.nb_pay_comfirm_button_selector);
							}
							else {
								confirmButton.setClickable(false);
								confirmButton.setEnabled(false);
								confirmButton
										.setBackgroundResource(R.drawable.nt_cancel_normal);
							}

						} else {
							confirmButton.setEnabled(true);
							confirmButton.setClickable(true);
							confirmButton
									.setBackgroundResource(R.drawable.nb_pay_comfirm_button_selector);
						}
					} else {
						confirmButton.setClickable(false);
						confirmButton.setEnabled(false);
						confirmButton
								.setBackgroundResource(R.drawable.nt_cancel_normal);
					}
				} else {
					passwordValid = false;
					confirmButton.setEnabled(false);
					confirmButton.setClickable(false);
					confirmButton.setBackgroundResource(R.drawable.nt_cancel_normal);
				}
			}
		});

		checkCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					checkCodeValid = true;
					if (passwordValid && holderNameValid
							&& agreementChecked) {
						if (NetbankInterface.queryResult.isAcctTypeValid()) {
							if (validityValid && cvnValid) {
								confirmButton.setEnabled(true);
								confirmButton.setClickable(true);
								confirmButton
										.setBackgroundResource(R.drawable.nb_pay_comfirm_button_selector);
							}
							else {
								confirmButton.setEnabled(false);
								confirmButton.setClickable(false);								
								confirmButton
										.setBackgroundResource(R.drawable.nt_cancel_normal);
							}

						} else {
							confirmButton.setEnabled(true);
							confirmButton.setClickable(true);
							confirmButton
									.setBackgroundResource(R.drawable.nb_pay_comfirm_button_selector);
						}
					} else {
						confirmButton.setEnabled(false);
						confirmButton.setClickable(false);
						confirmButton
								.setBackgroundResource(R.drawable.nt_cancel_normal);
					}
				} else {
					checkCodeValid = false;
					confirmButton.setEnabled(false);
					confirmButton.setClickable(false);
					confirmButton.setBackgroundResource(R.drawable.nt_cancel_normal);
				}
			}
		});

		holderNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					holderNameValid = true;
					if (passwordValid && checkCodeValid
							&& agreementChecked) {
						if (NetbankInterface.queryResult.isAcctTypeValid()) {
							if (validityValid && cvnValid) {
								confirmButton.setEnabled(true);
								confirmButton.setClickable(true);
								confirmButton
										.setBackgroundResource(R.drawable.nb_pay_comfirm_button_selector);
							}
							else {
								confirmButton.setEnabled(false);
								confirmButton.setClickable(false);
								confirmButton
										.setBackgroundResource(R.drawable.nt_cancel_normal);
							}

						} else {
							confirmButton.setEnabled(true);
							confirmButton.setClickable(true);
							confirmButton
									.setBackgroundResource(R.drawable.nb_pay_comfirm_button_selector);
						}
					} else {
						confirmButton.setEnabled(false);
						confirmButton.setClickable(false);
						confirmButton
								.setBackgroundResource(R.drawable.nt_cancel_normal);
					}
				} else {
					holderNameValid = false;
					confirmButton.setEnabled(false);
					confirmButton.setClickable(false);
					confirmButton.setBackgroundResource(R.drawable.nt_cancel_normal);
				}
			}
		});

		validityInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					validityValid = true;
					// Unlike the first three watchers, this one requires validity and CVN whatever
					// the account type.
					if (passwordValid && checkCodeValid
							&& holderNameValid && agreementChecked
							&& validityValid && cvnValid) {
						confirmButton.setEnabled(true);
						confirmButton.setClickable(true);
						confirmButton.setBackgroundResource(R.drawable.nb_pay_comfirm_button_selector);

					} else {
						confirmButton.setEnabled(false);
						confirmButton.setClickable(false);
						confirmButton.setBackgroundResource(R.drawable.nt_cancel_normal);

					}

				} else {
					validityValid = false;
					confirmButton.setEnabled(false);
					confirmButton.setClickable(false);
					confirmButton.setBackgroundResource(R.drawable.nt_cancel_normal);
				}
			}
		});

		cvnInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					cvnValid = true;
					// Uses the same full-set rule as the validity watcher.
					if (passwordValid && checkCodeValid
							&& holderNameValid && agreementChecked
							&& validityValid && cvnValid) {
						confirmButton.setEnabled(true);
						confirmButton.setClickable(true);
						confirmButton.setBackgroundResource(R.drawable.nb_pay_comfirm_button_selector);

					} else {
						confirmButton.setEnabled(false);
						confirmButton.setClickable(false);
						confirmButton.setBackgroundResource(R.drawable.nt_cancel_normal);

					}

				} else {
					cvnValid = false;
					confirmButton.setEnabled(false);
					confirmButton.setClickable(false);
					confirmButton.setBackgroundResource(R.drawable.nt_cancel_normal);
				}
			}
		});
	}

	/**
	 * Requests a new SMS check code off the main thread through LoadingAsyncTask and reports
	 * failures through publishProgress.
	 */
	private class PaymentRequestTask extends LoadingAsyncTask {

		public PaymentRequestTask(Activity activity) {
			super(activity);
		}

		@Override
		protected Object runInBackground(Object... params) {
			String acctNo = NetbankInterface.queryResult.acctNo;
			String bankType = NetbankInterface.queryResult.bankType;
			String last4 = NetbankInterface.queryResult.getMobileLast4();
			String netData = NetbankInterface.queryResult.ccbNetSignData;
			String phone = "";
			// The phone number from PaymentInfo is sent only for recharge payments; otherwise an
			// empty string is passed.
			if (paymentInfo.isRecharge()) {
				phone = paymentInfo.getPhoneNum();
			}
		
			NetBankResult.A26333Model result = NetbankInterface.requestA26333(getBaseContext(), acctNo, bankType, last4,
					netData, "", phone);
		
			// A null result publishes the no-response message, and an unsuccessful one publishes
			// its code and message on two lines. A successful result publishes nothing.
			if (result == null) {
				publishProgress(getString(R.string.pay_sms_no_response));
			} else {
				if (!result.success) {
					String errorInfo = result.errorCode + "\n" + result.errorMsg;
					publishProgress(errorInfo);
				}
				
			}
			// The result object goes unused; onSuccess only restarts the countdown.
			return null;
		}

		@Override
		protected void onSuccess(Object obj) {
			// Resets the countdown and shows 60 immediately, before the new thread's first tick
			// arrives. Any countdown thread still running stops at its next tick.
			countdownSeconds = 60;
			countdownHandler.sendEmptyMessage(0);
			startCountdown(); // 开始计时器
		}
	}
}
