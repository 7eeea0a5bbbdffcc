/*
 * Drives the SMS code entry of a payment step from caller-supplied SmsVerificationOptions.
 * initCountdown arms the resend button without sending anything, while startCountdown shows the
 * sent notice and starts the countdown at once. Both install the same resend flow: a click locks
 * the button and runs options.requestCode through PaymentRequestManager. On success the flow
 * clears the input and restarts the countdown; on failure it unlocks the button and passes the
 * error to options.onError. The timer and the resend counter are fields shared by both paths.
 */
package com.solvodor.business.life.payment.component;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.business.life.payment.service2.CallbackArg;
import com.solvodor.business.life.payment.service2.DefaultCallback;
import com.solvodor.business.life.payment.service2.LoadingIndicator;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;

public class SmsVerificationCodeComponent extends CustomComponent {

	private static final String TAG = SmsVerificationCodeComponent.class.getSimpleName();
	
	/**
	 * Static, so one handler serves every instance. A no-argument Handler posts to the looper of
	 * the thread that first initializes this class.
	 */
	private static Handler handler = new Handler();
	
	private TextView noticeView = null;
	private EditText codeInput = null;
	private RadioButton resendRadio = null;
	private TextView labelView = null;
	
	private String label = null;

	public SmsVerificationCodeComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		label = attrs.getAttributeValue("http://schemas.symetor.com/custom", "label");
		if (label == null || label.length() == 0) label = "验证码";
		
		// Skipped in the layout editor, which leaves the views null for the preview.
		if (!isInEditMode()) {
			inflate(getContext(), R.layout.component_sms_verification_code, this);
			noticeView = (TextView) findViewById(R.id.ccb_nt_payment_txt_accept_sms);
			labelView = (TextView) findViewById(R.id.ccb_nt_payment_lbl_verification_code);
			labelView.setText(label);
			codeInput = (EditText) findViewById(R.id.ccb_nt_payment_inp_verification_code);
			new EditTextHelper().setKeyboardType(codeInput, 6);
			resendRadio = (RadioButton) findViewById(R.id.ccb_nt_payment_rbtn_resend_sms);
		}
	}
	
	/**
	 * Counts successful resends for the life of this view and is only ever incremented. After
	 * getMaxResends resends, the button stays locked when a countdown ends.
	 */
	private int resendCount = 0;
	
	/**
	 * Caller-supplied settings and callbacks. requestCode runs for each resend and reports failure
	 * by throwing.
	 */
	public static interface SmsVerificationOptions {
		
		void onError(FrameworkException e);
		
		void requestCode() throws FrameworkException;
		
		String getPhoneNumber();
		
		String getHint();
		
		int getCountdownSeconds();
		
		int getMaxResends();
		
	}
	
	/**
	 * Leaves only requestCode and getPhoneNumber to implement: errors are ignored, the countdown
	 * is 60 seconds and up to 99 resends are allowed.
	 */
	public static abstract class DefaultSmsCallback implements SmsVerificationOptions {
		
		public void onError(FrameworkException e) {
			
		}

		public String getHint() {
			return "请输入验证码";
		}

		public int getMaxResends() {
			return 99;
		}

		public int getCountdownSeconds() {
			return 60;
		}

	}
	
	/**
	 * Replaced by each initCountdown or startCountdown call; the resend success path starts
	 * whichever timer is current.
	 */
	private CountDownTimer countDownTimer = null;
	
	public void initCountdown(final SmsVerificationOptions options) {
		if (options != null) {
			int seconds = options.getCountdownSeconds();
			// Zero or negative durations fall back to 60 seconds. The long multiplication turns 60
			// into 60000 ms, with a tick every 1000 ms.
			if (seconds <= 0) {
				seconds = 60;	// 默认倒计时为60秒 
			}
			countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {

				@Override
				public void onFinish() {
					// The button unlocks only while resends remain. With the default of 99, it
					// stays locked after the 99th successful resend.
					resendRadio.setText("重新获取");
					if (resendCount < options.getMaxResends()) {
						resendRadio.setChecked(false);
						resendRadio.setEnabled(true);
					}
				}

				@Override
				public void onTick(long time) {
					// Shows whole seconds left; for example, 45300 ms remaining displays 45.
					resendRadio.setText(String.format("重新获取(%s)", time/1000));
				}
				
			};

			noticeView.setText(null);
			codeInput.setHint(options.getHint());

			resendRadio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Checked and disabled while the request runs, so a second tap cannot send
					// again.
					resendRadio.setChecked(true);
					resendRadio.setEnabled(false);
					ToastUtil.cancel();
					PaymentRequestManager.getInstance().execute(new DefaultCallback(new LoadingIndicator() {
						
						@Override
						public void showExceptionIfError(FrameworkException e) {
							// Restores the button so the user can retry, then hands the error to
							// the caller.
							RadioButton resendRadio = (RadioButton) findViewById(R.id.ccb_nt_payment_rbtn_resend_sms);
							resendRadio.setChecked(false);
							resendRadio.setEnabled(true);
							if (options != null) {
								options.onError(e);
							}
						}
					}) {
						
						@Override
						protected void handle(CallbackArg arg) throws Exception {
							// If requestCode throws, both the counter increment and the timer
							// restart are skipped.
							options.requestCode();
							resendCount++;
							handler.post(new Runnable() {

								@Override
								public void run() {
									// restart the countdown on the UI thread once the code was sent
									codeInput.setText(null);
									countDownTimer.start();
								}

							});
						}
						
					});
				}
				
			});

			// Leaves the button ready, so the first code is sent only when the user taps it.
			resendRadio.setEnabled(true);
			resendRadio.setChecked(false);
		}
	}

	@SuppressWarnings("deprecation")
	public void startCountdown(final SmsVerificationOptions options) {
		if (options != null) {
			
			int seconds = options.getCountdownSeconds();
			if (seconds <= 0) {
				seconds = 60;	// 默认倒计时为60秒 
			}
			countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {

				@Override
				public void onFinish() {
					resendRadio.setText("重新获取");
					if (resendCount < options.getMaxResends()) {
						resendRadio.setChecked(false);
						resendRadio.setEnabled(true);
					}
				}

				@Override
				public void onTick(long time) {
					resendRadio.setText(String.format("重新获取(%s)", time/1000));
				}
				
			};
			
			// A number already containing "*" is shown by its last four characters, so it needs at
			// least four; for example, "138****5678" gives "5678". Any other number is masked by
			// CardNoFormatter, and null shows "****".
			if (options.getPhoneNumber() != null && options.getPhoneNumber().contains("*"))
				noticeView.setText(String.format("已向您后四位为%s的手机号码发送验证码", options.getPhoneNumber() == null ? "****" : options.getPhoneNumber().substring(options.getPhoneNumber().length() - 4)));
			else
				noticeView.setText(String.format("已向您%s的手机号发送验证码", options.getPhoneNumber() == null ? "****" : CardNoFormatter.mask(options.getPhoneNumber())));
			codeInput.setHint(options.getHint());

			resendRadio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					resendRadio.setChecked(true);
					resendRadio.setEnabled(false);
					ToastUtil.cancel();
					PaymentRequestManager.getInstance().execute(new DefaultCallback(new LoadingIndicator() {
						
						public void showExceptionIfError(FrameworkException e) {
							RadioButton resendRadio = (RadioButton) findViewById(R.id.ccb_nt_payment_rbtn_resend_sms);
							resendRadio.setChecked(false);
							resendRadio.setEnabled(true);
							if (options != null) {
								options.onError(e);
							}
						}
						
					}) {
						
						@Override
						protected void handle(CallbackArg arg) throws Exception {
							options.requestCode();
							resendCount++;
							handler.post(new Runnable() {

								@Override
								public void run() {
									// restart the countdown on the UI thread once the code was sent
									codeInput.setText(null);
									countDownTimer.start();
								}

							});
						}
						
					});
				}

			});

			// Unlike initCountdown, the button starts locked and the countdown runs right away.
			resendRadio.setEnabled(false);
			resendRadio.setChecked(true);
			countDownTimer.start();
		}
	}

	public String getLabel() {
		return label;
	}

	public String getSmsVerificationCode() {
		return codeInput.getText().toString();
	}

	public void setLabel(String label) {
		this.label = label;
		labelView.setText(label);
	}
	
	/**
	 * Clears the typed code and the notice, but leaves the timer and the resend counter untouched.
	 */
	public void clearInputs() {
		codeInput.setText(null);
		noticeView.setText(null);
	}

}
