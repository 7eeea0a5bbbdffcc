/*
 * Shows a phone-bill payment screen. The bill name and phone number come from the PaymentInfo
 * passed in the intent, and an extra code is fetched in the background when the screen opens and
 * again on each refresh. The confirm button turns clickable when the account, phone-tail and
 * extra-code fields all hold text. On confirm, validateInput stores the trimmed field values, and
 * SubmitPaymentTask reads them in the background to call requestA26203 and then requestA26335. A
 * failure at either step clears the code and reloads it through refreshHandler. onSuccess opens
 * one of two follow-up screens, chosen by NetbankInterface.queryResult.
 */
package com.vellarex.accountpayment.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolin.main.R;
import com.vellarex.accountpayment.pay.bean.PaymentInfo;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.accountpayment.pay.utils.LoadingAsyncTask;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.ValidationUtils;

public class  PhoneRechargeActivity extends BasePayActivity{

	private TextView titleView, payeeView, refreshButton;
	private EditText accountInput, tailInput, attachCodeInput;
	private Button confirmButton;
	private String accountNumber, phoneTail, attachCode, phoneInfo;
	private PaymentInfo paymentInfo;

	/**
	 * These flags are static, so every instance of this screen shares them. The two text watchers
	 * and onResume update them from the fields, and make the button clickable when all three are
	 * true.
	 */
	public static boolean accountValid = false, attachCodeValid = false, phoneTailValid = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_phone_recharge);

		// 初始化view
		paymentInfo = getIntent().getParcelableExtra("key_payment_info");
		initTitleBar(paymentInfo.getTitle(), null);
		initViews();

		// Starts fetching the extra code straight away; LoadPhoneInfoTask.onSuccess writes the
		// fetched text onto refreshButton.
		new LoadPhoneInfoTask(this, getString(R.string.nb_ring_wait)).execute();
	}

	public void initViews() {
		accountInput = (EditText) findViewById(R.id.nb_account_number_input);
		refreshButton = (TextView) findViewById(R.id.nb_refresh_button);
		// refreshButton shows the fetched code rather than a fixed label, so its paint is set up
		// here for that text.
		TextPaint tp = refreshButton.getPaint();
		tp.setFakeBoldText(true);
		tp.setAntiAlias(true);
		tp.setFilterBitmap(true);
		tp.setLinearText(true);
		tp.setSubpixelText(true);
		refreshButton.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);

		titleView = (TextView) findViewById(R.id.account_number_input_title);
		titleView.setText(paymentInfo.getBillName());
		payeeView = (TextView) findViewById(R.id.account_number_input_payee);
		payeeView.setText(paymentInfo.getPhoneNum());

		tailInput = (EditText) findViewById(R.id.phone_number_tail_input);
		attachCodeInput = (EditText) findViewById(R.id.nb_refresh_code);
		confirmButton = (Button) findViewById(R.id.nb_confirm_button);
		
		//监听验证码变化
		attachCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty code always makes the button unclickable and gray. A non-empty code
				// enables the button only if the tail and account flags are already true, so
				// whichever field is filled last turns the button on.
				if(TextUtils.isEmpty(s)){
					attachCodeValid = false;
					confirmButton.setClickable(attachCodeValid);
					confirmButton.setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
				}else{
					attachCodeValid = true;
					if(phoneTailValid && accountValid){
						confirmButton.setClickable(true);
						confirmButton.setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
					}
				}
			}
		});
		
		//监听电话号码尾号
		tailInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Follows the same rule as the code watcher: an empty tail disables the button,
				// and a non-empty tail enables it only when the other two flags are set.
				if(TextUtils.isEmpty(s)){
					phoneTailValid = false;
					confirmButton.setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
					confirmButton.setClickable(phoneTailValid);
				}else{
					phoneTailValid = true;
					if(attachCodeValid && accountValid){
						confirmButton.setClickable(true);
						confirmButton.setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
					}
				}
			}
		});
		
		// Clears the typed code, which through the watcher above also disables confirm, and then
		// fetches a fresh code.
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attachCodeInput.setText("");
				new LoadPhoneInfoTask(PhoneRechargeActivity.this, getString(R.string.nb_ring_wait)).execute();
			}
		});

		// Posted to the main message queue, so it runs after onCreate and initViews have returned;
		// the keyboard-type values are passed to EditTextHelper as they stand.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				EditTextHelper editHelper = new EditTextHelper();
				editHelper.setKeyboardType(accountInput, -1);
				editHelper.setKeyboardType(tailInput, 4);
				editHelper.setKeyboardType(attachCodeInput, 5);
				ValidationUtils.bindDisableButton(accountInput, confirmButton);
				editHelper.requestFocusOn(PhoneRechargeActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Submission waits for validateInput, because that method also stores the trimmed
		// accountNumber, phoneTail and attachCode that SubmitPaymentTask sends.
		case R.id.nb_confirm_button:
			if (!validateInput())
				return;
			new SubmitPaymentTask(this).execute();
			break;
		case R.id.nb_refresh_button:
			attachCodeInput.setText("");
			// Does the same reset as refreshButton's listener, but routes the reload through
			// refreshHandler.
			refreshHandler.sendEmptyMessage(0);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The watchers fire only on edits, so each resume recomputes the shared flags from the
		// current field contents and reapplies the button state to match.
		accountValid = ValidationUtils.hasText(accountInput);
		attachCodeValid = ValidationUtils.hasText(attachCodeInput);
		phoneTailValid = ValidationUtils.hasText(tailInput);
		if(accountValid && attachCodeValid && phoneTailValid){
			confirmButton.setClickable(true);
			confirmButton.setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
		}else{
			confirmButton.setClickable(false);
			confirmButton.setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
		}
	}
	
	/**
	 * 验证
	 */
	private boolean validateInput() {
		// The checks run in order and stop at the first failure with a toast: account non-empty
		// after trimming, tail exactly four characters, code at least five. For example, a tail of
		// "123" fails with the four-digits message, and a code of "abcd" fails the code check.
		EditTextHelper editHelper = new EditTextHelper();
		accountNumber = editHelper.getTrimmedText(accountInput);

		if (accountNumber.equals("")) {
			Toast.makeText(this, "账号不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}

		phoneTail = tailInput.getText().toString().trim();
		if (phoneTail.equals("") || phoneTail.length() != 4) {
			Toast.makeText(this, "请输入手机后四位！", Toast.LENGTH_SHORT).show();
			return false;
		}

		attachCode = attachCodeInput.getText().toString().trim();
		if (TextUtils.isEmpty(attachCode) || attachCode.length() < 5) {
			Toast.makeText(this, "请输入正确的附加码！", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}

	/**
	 * Fetches a new extra code. The result goes into the phoneInfo field instead of being
	 * returned, and onSuccess displays it with a trailing space.
	 */
	private class LoadPhoneInfoTask extends LoadingAsyncTask {
		public LoadPhoneInfoTask(Activity activity, String label) {
			super(activity, label);
		}

		@Override
		protected Object runInBackground(Object... params) {
			// This local phoneTail shadows the field of the same name and holds the fetched code,
			// not the digits the user typed.
			String phoneTail = NetbankInterface.requestExtraCode(getBaseContext());
			// When the result is empty, the wait string is published as progress, but phoneInfo is
			// still overwritten with the empty result.
			if(TextUtils.isEmpty(phoneTail))
				publishProgress(getString(R.string.nb_ring_wait));
			phoneInfo = phoneTail;
			return null;
		}

		@Override
		protected void onFailure() {
			super.onFailure();
		}

		@Override
		protected void onSuccess(Object result) {
			refreshButton.setText(phoneInfo + " ");
		}
	}

	/**
	 * Created during construction on the main thread, so messages sent from background tasks run
	 * this clear-and-reload on the UI thread.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			attachCodeInput.setText("");
			new LoadPhoneInfoTask(PhoneRechargeActivity.this, getString(R.string.nb_ring_wait)).execute();
		};
	};

	private class SubmitPaymentTask extends LoadingAsyncTask {

		public SubmitPaymentTask(Activity activity) {
			super(activity);
		}

		@Override
		protected Object runInBackground(Object... params) {
			String cardOrder = paymentInfo.getOrderid();
			String branchId = null;
			String merchantId = null;
			String orderId = null;

			if (NetbankInterface.txFlag.equals("5")) {
				branchId = paymentInfo.getMerbranch();
				merchantId = paymentInfo.getMerchantid();
				orderId = paymentInfo.getOrderid();
			} else {
				branchId = paymentInfo.getMerbranch();
				merchantId = paymentInfo.getMerchantid();
				orderId = paymentInfo.getOrderid();
			}

			String phMerFlag = paymentInfo.getPhMerFlag();
			String billItem = paymentInfo.getBillItem();
			String billCode = paymentInfo.getBillCode();
			String accNo = paymentInfo.getBranchid();
			
			// The first request combines the validated account and code with bill, branch,
			// merchant and order data from paymentInfo; "01" is passed as it stands.
			NetBankResult.A26203Model resultDModel = NetbankInterface.requestA26203(
					getBaseContext(), 
					accountNumber,// 账户
					branchId, 
					billItem,// 代码billItem
					paymentInfo.getAmountText(),// 金额
					"01", 
					billCode,// 类型
					NetbankInterface.txFlag, // 支付渠道
					merchantId, 
					orderId, 
					attachCode, // 附加码
					accNo, 
					phMerFlag 
					);
			
			// A null result or success false clears and reloads the code and reports an error
			// through publishProgress. The second request is made only after the first one
			// succeeds.
			if (resultDModel == null) {
				refreshHandler.sendEmptyMessage(0);
				publishProgress(getString(R.string.nb_transcation_error));
			} else {
				if (!resultDModel.success) {
					refreshHandler.sendEmptyMessage(0);
					publishProgress(resultDModel.errorCode + "\n" + resultDModel.errorMsg);
				} else {
					// The phone number is sent only when paymentInfo is a recharge; otherwise an
					// empty string goes out.
					String phoneNumber = "";
					if(paymentInfo.isRecharge())
						phoneNumber = paymentInfo.getPhoneNum();
					String busiNo = resultDModel.businessNo;
	
					// The second request chains transactionId, businessNo and serialNo from the
					// first result with the four tail digits the user entered.
					NetBankResult.A26335Model resultKModel = NetbankInterface.requestA26335(
							getBaseContext(), 
							resultDModel.transactionId, 
							busiNo,
							phoneTail, 
							resultDModel.serialNo, 
							"", 
							phoneNumber);
					
					// Failures at this step take the same path as the first step: reload the code
					// and publish the message.
					if (resultKModel == null) {
						refreshHandler.sendEmptyMessage(0);
						publishProgress(getString(R.string.query_error));
					} else {
						if (!resultKModel.success) {
							refreshHandler.sendEmptyMessage(0);
							publishProgress(resultKModel.errorCode + "\n" + resultKModel.errorMsg);
						} 
					}
				}
			}

			// Always returns null; the outcome is conveyed only through publishProgress and
			// refreshHandler.
			return null;
		}

		@Override
		protected void onSuccess(Object result) {
			Intent intent = new Intent();
			// Chooses between CommonPayThreeActivity and CommonPaySecondActivity using static
			// state held in NetbankInterface.queryResult. The self_nummber flag and paymentInfo
			// are forwarded either way.
			if (NetbankInterface.queryResult.isConfirmed()) {
				intent.putExtra("self_nummber", getIntent().getBooleanExtra("self_nummber", false));
				intent.setClass(mContext, CommonPayThreeActivity.class);
			} else {
				intent.putExtra("self_nummber", getIntent().getBooleanExtra("self_nummber", false));
				intent.setClass(mContext, CommonPaySecondActivity.class);
			}
			intent.putExtra("key_payment_info", paymentInfo);
			startActivity(intent);
			overridePendingTransition(R.anim.in_zoom_enter, R.anim.out_zoom_exit);
		}
		
		@Override
		protected void onDismiss() {
			// Clears the code whenever the loading dialog closes, which leaves confirm disabled
			// until a new code is typed.
			attachCodeInput.setText("");
			super.onDismiss();
		}
	}
}
