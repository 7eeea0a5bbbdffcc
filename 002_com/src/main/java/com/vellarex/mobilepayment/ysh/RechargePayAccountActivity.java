/*
 * Confirms a recharge payment from a bank account. onCreate reads the city, bill type, merchant,
 * payment request and SMS data from the launching intent. initViews fills in the order number and
 * amount, and shows the credit-card and password rows only when the account needs them. Submitting
 * validates the inputs and runs SubmitTask, which sends A26338 when the "self_nummber" extra is
 * true and A26336 otherwise. SubmitTask's onSuccess then calls submitPayment, which requests
 * NY0008 and opens PhoneRechargeSuccessActivity. Resending a code runs requestSmsCode (NY0006),
 * then SendSmsTask (A26333), then a new countdown, with the shared state held in fields that
 * worker threads write and UI callbacks read.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import CCB.NETBANK.SAFE.Net;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.listener.DensityUtil;
import com.symetor.common.log.Logger;
import com.symetor.common.safe.SafeHelper;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.region.City;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.accountpayment.pay.utils.LoadingAsyncTask;
import com.vellarex.accountpayment.pay.utils.NetBankResult.A26100Model;
import com.vellarex.accountpayment.pay.utils.NetBankResult.A26333Model;
import com.vellarex.accountpayment.pay.utils.NetBankResult.A26336Model;
import com.vellarex.accountpayment.pay.utils.NetBankResult.NY0001Model;
import com.vellarex.accountpayment.pay.utils.NetBankResult.NY0005Model;
import com.vellarex.accountpayment.pay.utils.NetBankResult.NY0008Model;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.WorkerThread;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;
import com.vellarex.mobilepayment.ysh.util.AppLogger;
import com.vellarex.mobilepayment.ysh.util.SmsCountDownTimer;
import com.brinolin.main.R;
import android.view.Gravity;

public class RechargePayAccountActivity extends BaseActivity
{
    private TextView accountNameText;
    private TextView accountNoText;
    /**
     * Account used for payment, loaded in initFromIntent from the "mPhoneAccountInfo" extra.
     * Submission, the SMS request and the success screen read its fields, so those steps need it
     * set.
     */
    private NY0001Model accountInfo;
    private TextView amountText;
    /**
     * Copied from the static NetbankInterface.payResult in initViews. Its flowNo and tranCode are
     * sent with the A26333, A26336 and A26338 requests.
     */
    private A26100Model payModel;
    /**
     * SMS session data: flow number, index, countdown, max count and mobile number. isValidSmsInfo
     * must accept it before a countdown starts or a resend is sent.
     */
    private NY0005Model smsInfo;
    private TextView orderNoText;
    private ServiceItem billType;
    private City city;
    /**
     * Countdown length in seconds. It stays at 60 until startSmsCountdown replaces it with the
     * parsed smsInfo.countdown.
     */
    private long smsTimeout;
    /**
     * Resend limit checked in onClick before the counter is incremented. With maxRetries 3 and
     * smsSendCount starting at 1, resends run at counts 1, 2 and 3, reaching 4. The fourth click
     * disables the button.
     */
    private int maxRetries;
    /**
     * Number of the SMS last sent, seeded from smsInfo.smsIndex. smsIndex holds its two-digit
     * string form.
     */
    private int smsSendCount;
    /**
     * Resends made on this screen, sent to NY0006 as a decimal string. It is rolled back together
     * with smsSendCount when a resend fails.
     */
    private int smsRetryCount;
    private TextView smsHintText;
    private EditText smsCodeInput;
    private Button smsButton;
    private CcbSafePasswordEditText passwordInput;
    private EditText securityCodeInput;
    private EditText expiryInput;
    private OrderInfo billMerchant;
    private PaymentRequest paymentRequest;
    private Button submitButton;
    private String securityCode;
    private String expiry;
    private String password;
    private String smsCode;
    /**
     * Outcome of the last NY0006 call. It is written on the worker thread and read in onResult on
     * the UI side.
     */
    private boolean smsSent;
    /**
     * Last four characters of the trimmed mobile number, set by isValidSmsInfo and passed to
     * A26333.
     */
    private String cardTail;
    /**
     * Zero-padded below 10, so count 7 gives "07" and count 12 gives "12". While it is empty,
     * SendSmsTask reports a send failure instead of calling the server.
     */
    private String smsIndex;
    /**
     * Holds smsInfo.mobileNo as set by isValidSmsInfo, and is trimmed only when validation passes.
     */
    private String accountNo;
    /**
     * Seeded from the static NetbankInterface.smsResult and replaced by each A26333 reply.
     */
    private A26333Model smsResult;
    /**
     * Reply to A26336 or A26338, passed on to the success screen under summaryKey.
     */
    private A26336Model submitResult;
    /**
     * NY0008 reply. It keeps its earlier value if the request throws an exception other than
     * FrameworkException.
     */
    private NY0008Model rechargeResult;
    private RelativeLayout selfNumberLayout;
    /**
     * Step onSessionValid reruns: 6 calls requestSmsCode and 8 calls submitPayment. Any other
     * value does nothing.
     */
    private int pendingAction;

    /**
     * Defaults are a 60-second countdown, 3 resends, zeroed counters and empty SMS strings. Until
     * SMS data is loaded, the SMS steps therefore find no session to work with.
     */
    public RechargePayAccountActivity() {
        this.accountInfo = null;
        this.payModel = null;
        this.smsInfo = null;
        this.smsTimeout = 60L;
        this.maxRetries = 3;
        this.smsSendCount = 0;
        this.smsRetryCount = 0;
        
        this.smsSent = false;
        this.cardTail = "";
        this.smsIndex = "";
        this.accountNo = "";
        this.smsResult = null;
        this.submitResult = null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_recharge_pay_account);
        this.submitButton = (Button)this.findViewById(R.id.btn_submit);
        // Any exception while reading extras or building views is only printed. For example, a
        // missing payment request throws at initTitleBar, which skips initViews and the stack
        // registration.
        try {
            this.city = (City)this.getIntent().getSerializableExtra("city");
            this.billType = (ServiceItem)this.getIntent().getSerializableExtra("billtype");
            this.billMerchant = (OrderInfo)this.getIntent().getSerializableExtra("billMerchant");
            this.paymentRequest = (PaymentRequest)this.getIntent().getSerializableExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA);
            this.smsInfo = (NY0005Model)this.getIntent().getParcelableExtra(NY0005Model.class.getSimpleName());
            // The payment request's id becomes the title-bar text.
            this.initTitleBar(this.paymentRequest.getRequestId(), null);
            this.initViews();
            // Added to the shared activity stack only after the views were built without error.
            BaseActivity.activityStack.add(this);
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when flow number, index, countdown, max count and mobile number are all
     * non-empty and the number has more than five characters. As a side effect it overwrites
     * accountNo even on failure. On success it trims the number and keeps its last four characters
     * in cardTail, so a number ending in 5678 gives "5678".
     */
    private boolean isValidSmsInfo(final NY0005Model ny0005Model) {
        boolean valid = false;
        if (ny0005Model != null) {
            final String flowNo = ny0005Model.smsFlowNo;
            final String index = ny0005Model.smsIndex;
            final String countdown = ny0005Model.countdown;
            final String maxCount = ny0005Model.maxCount;
            this.accountNo = ny0005Model.mobileNo;
            if (!TextUtils.isEmpty(flowNo) && !TextUtils.isEmpty(index) && !TextUtils.isEmpty(countdown) && !TextUtils.isEmpty(maxCount) && !TextUtils.isEmpty(this.accountNo) && this.accountNo.length() > 5) {
                valid = true;
                this.accountNo = this.accountNo.trim();
                // The length check above runs before trimming, so a short number padded with
                // spaces can still pass.
                this.cardTail = this.accountNo.substring(this.accountNo.length() - 4, this.accountNo.length());
            }
        }
        return valid;
    }

    /**
     * Skipped for self-number flows, which use no SMS code. Otherwise it parses maxCount and
     * smsIndex into the counters and starts the countdown. parseInt throws on non-numeric text;
     * onCreate catches that and leaves the rest of the setup undone.
     */
    private void initFromIntent() {
        if (!this.getIntent().getBooleanExtra("self_nummber", false)) {
            this.smsInfo = (NY0005Model)this.getIntent().getParcelableExtra(NY0005Model.class.getSimpleName());
            if (this.isValidSmsInfo(this.smsInfo)) {
                this.maxRetries = Integer.parseInt(this.smsInfo.maxCount);
                this.smsSendCount = Integer.parseInt(this.smsInfo.smsIndex);
                // Pads single digits so the index always has two characters: 3 becomes "03".
                if (this.smsSendCount < 10) {
                    this.smsIndex = "0" + this.smsSendCount;
                }
                else {
                    this.smsIndex = this.smsSendCount + "";
                }
                this.startSmsCountdown();
            }
        }
        // Re-reads the payment request that onCreate already loaded.
        this.paymentRequest = (PaymentRequest)this.getIntent().getSerializableExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA);
        this.accountInfo = (NY0001Model)this.getIntent().getParcelableExtra("mPhoneAccountInfo");
        // Calls toString on accountInfo, so a missing "mPhoneAccountInfo" extra throws here and
        // onCreate catches it.
        Logger.debug("RechargePayAccountActivity " + this.accountInfo.toString());
        // Starts from the static A26333 result until SendSmsTask replaces it.
        this.smsResult = NetbankInterface.smsResult;
    }

    /**
     * initFromIntent runs midway because startSmsCountdown needs smsHintText, smsButton and
     * smsCodeInput already bound. The visibility checks after it need accountInfo loaded.
     */
    private void initViews() {
        this.payModel = NetbankInterface.payResult;
        this.orderNoText = (TextView)this.findViewById(R.id.tv_recharge_confirm_orderno);
        this.orderNoText.setText(this.paymentRequest.getOrderNo());
        this.amountText = (TextView)this.findViewById(R.id.tv_recharge_confirm_amount);
        this.amountText.setText(this.paymentRequest.getFormattedAmount());
        this.smsHintText = (TextView)this.findViewById(R.id.billslip_tv_get_sms_hint);
        (this.smsButton = (Button)this.findViewById(R.id.billslip_btn_repeat_get_sms)).setOnClickListener(this);
        this.smsCodeInput = (EditText)this.findViewById(R.id.billslip_et_sms_pwd);
        this.selfNumberLayout = (RelativeLayout)this.findViewById(R.id.rl_bill_slip_receive_self_number);
        // Self-number flows need no SMS code, so the code row and hint are hidden.
        if (this.getIntent().getBooleanExtra("self_nummber", false)) {
            this.selfNumberLayout.setVisibility(View.GONE);
            this.smsHintText.setVisibility(View.GONE);
        }
        this.securityCodeInput = (EditText)this.findViewById(R.id.et_safe_code);
        this.expiryInput = (EditText)this.findViewById(R.id.et_safe_code_term);
        this.passwordInput = (CcbSafePasswordEditText)this.findViewById(R.id.et_pay_account_card_pwd);
        this.accountNameText = (TextView)this.findViewById(R.id.tv_recharge_confirm_account_name);
        this.initFromIntent();
        // Only credit-card accounts show the name, security-code and expiry rows with their
        // divider lines. Other account types, or a null account, hide all six.
        if (this.accountInfo != null && this.accountInfo.isCreditCard()) {
            this.accountNameText.setText(this.accountInfo.accountName);
            this.findViewById(R.id.rl_account_name).setVisibility(View.VISIBLE);
            this.findViewById(R.id.account_name_line).setVisibility(View.VISIBLE);
            this.findViewById(R.id.rl_safe_code).setVisibility(View.VISIBLE);
            this.findViewById(R.id.safecode_line).setVisibility(View.VISIBLE);
            this.findViewById(R.id.rl_safe_code_term).setVisibility(View.VISIBLE);
            this.findViewById(R.id.safecode_term_line).setVisibility(View.VISIBLE);
        }
        else {
            this.findViewById(R.id.rl_account_name).setVisibility(View.GONE);
            this.findViewById(R.id.account_name_line).setVisibility(View.GONE);
            this.findViewById(R.id.rl_safe_code).setVisibility(View.GONE);
            this.findViewById(R.id.safecode_line).setVisibility(View.GONE);
            this.findViewById(R.id.rl_safe_code_term).setVisibility(View.GONE);
            this.findViewById(R.id.safecode_term_line).setVisibility(View.GONE);
        }
        // The password row appears unless the account is password-free. The support hint under it
        // is shown only outside the self-number flow.
        if (this.accountInfo != null && !this.accountInfo.isPasswordFree()) {
            this.findViewById(R.id.line_account_pwd).setVisibility(View.VISIBLE);
            if (this.getIntent().getBooleanExtra("self_nummber", false)) {
                this.findViewById(R.id.tv_card_pwd_error_support).setVisibility(View.GONE);
            }
            else {
                this.findViewById(R.id.tv_card_pwd_error_support).setVisibility(View.VISIBLE);
            }
        }
        else {
            this.findViewById(R.id.line_account_pwd).setVisibility(View.GONE);
            this.findViewById(R.id.tv_card_pwd_error_support).setVisibility(View.GONE);
        }
        this.accountNoText = (TextView)this.findViewById(R.id.tv_recharge_confirm_account_no);
        // Posted to the main looper so it runs after the current onCreate pass finishes. The
        // secure-keyboard setup then finds the inflated fields.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final EditTextHelper editTextHelper = new EditTextHelper();
                if (RechargePayAccountActivity.this.accountInfo != null && RechargePayAccountActivity.this.accountInfo.isCreditCard()) {
                    // Keyboard type codes come from EditTextHelper. Security code and expiry get
                    // theirs only for credit cards, matching the rows shown above.
                    editTextHelper.setKeyboardType(RechargePayAccountActivity.this.securityCodeInput, 3);
                    editTextHelper.setKeyboardType(RechargePayAccountActivity.this.expiryInput, 4);
                }
                if (RechargePayAccountActivity.this.accountInfo != null && !RechargePayAccountActivity.this.accountInfo.isPasswordFree()) {
                    editTextHelper.setKeyboardType(RechargePayAccountActivity.this.passwordInput, 6);
                }
                editTextHelper.setKeyboardType(RechargePayAccountActivity.this.smsCodeInput, 6);
                // Formats accountInfo.accountNo into accountNoText, so it needs accountInfo set.
                editTextHelper.formatCardNumber(RechargePayAccountActivity.this.accountNoText, RechargePayAccountActivity.this.accountInfo.accountNo);
                editTextHelper.requestFocusOn(RechargePayAccountActivity.this);
            }
        });
        // Both submit buttons share one handler. onResume decides which of them is visible.
        this.findViewById(R.id.btn_anim_dialog).setOnClickListener(this);
        this.findViewById(R.id.btn_submit_bottom).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        final int id = view.getId();
        switch (id) {
            case R.id.btn_anim_dialog:
            case R.id.btn_submit_bottom:
                // validateInput stores the trimmed inputs in fields, and SubmitTask then reads
                // them on its worker thread.
                if (this.validateInput()) {
                	 new SubmitTask(this).execute();
                }
                break;
            case R.id.billslip_btn_repeat_get_sms:
                // The check runs before requestSmsCode increments the counter, so the last allowed
                // resend moves smsSendCount to maxRetries + 1.
                if (this.smsSendCount <= this.maxRetries) {
                    // Clears the previous code so an old value is not submitted with the new SMS.
                    this.smsCodeInput.setText("");
                    this.requestSmsCode();
                    break;
                }
                // Once the limit is passed the button stays unclickable for the rest of this
                // screen's life.
                this.smsButton.setClickable(false);
                Toast.makeText(this, this.getText(R.string.billslip_sms_fetch_total_out_title), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * On a worker thread it runs only if smsInfo is still valid. It increments both counters,
     * rebuilds smsIndex and calls NY0006 with the flow number, index and retry count. onResult
     * then either starts SendSmsTask for the A26333 step or undoes the counters.
     */
    private void requestSmsCode() {
        new WorkerThread(this) {
            @Override
            protected Object runInBackground(final Object... array) throws FrameworkException {
                if (RechargePayAccountActivity.this.isValidSmsInfo(RechargePayAccountActivity.this.smsInfo)) {
                    // Example: a count of 9 becomes 10, giving index "10" with no padding.
                    ++RechargePayAccountActivity.this.smsSendCount;
                    if (RechargePayAccountActivity.this.smsSendCount < 10) {
                        RechargePayAccountActivity.this.smsIndex = "0" + RechargePayAccountActivity.this.smsSendCount;
                    }
                    else {
                        RechargePayAccountActivity.this.smsIndex = RechargePayAccountActivity.this.smsSendCount + "";
                    }
                    // The retry count is sent as plain decimal text, with no padding.
                    ++RechargePayAccountActivity.this.smsRetryCount;
                    final String retryText = RechargePayAccountActivity.this.smsRetryCount + "";
                    AppLogger.info("RechargePayAccountActivity", "smsFlowNo = " + RechargePayAccountActivity.this.smsInfo.smsFlowNo + ",smsIndex=" + RechargePayAccountActivity.this.smsIndex + ",temp=" + retryText);
                    RechargePayAccountActivity.this.smsSent = NetbankInterface.requestNY0006(RechargePayAccountActivity.this.getBaseContext(), RechargePayAccountActivity.this.smsInfo.smsFlowNo, RechargePayAccountActivity.this.smsIndex, retryText);
                }
                return null;
            }

            @Override
            protected void onResult(final Object o) {
                // smsSent is written on the worker thread above and read here after it finishes.
                if (RechargePayAccountActivity.this.smsSent) {
                    new SendSmsTask(RechargePayAccountActivity.this, 1).execute();
                }
                else {
                    // Rolls both counters back so the next attempt reuses the same number. A
                    // failed send at 4 returns to 3 and restores index "03".
                    RechargePayAccountActivity.this.smsSendCount--;
                    RechargePayAccountActivity.this.smsRetryCount--;
                    if (RechargePayAccountActivity.this.smsSendCount < 10) {
                        RechargePayAccountActivity.this.smsIndex = "0" + RechargePayAccountActivity.this.smsSendCount;
                    }
                    else {
                        RechargePayAccountActivity.this.smsIndex = RechargePayAccountActivity.this.smsSendCount + "";
                    }
                    this.publishProgress(new String[] { RechargePayAccountActivity.this.getString(R.string.billslip_sms_fetch_send_failed_title) });
                }
            }

            @Override
            protected void onProgress(final String s) {
                // The message text is ignored. Storing 6 makes onSessionValid call requestSmsCode
                // again after checkSessionThenRun.
                RechargePayAccountActivity.this.pendingAction = 6;
                RechargePayAccountActivity.this.checkSessionThenRun();
            }
        }.launch();
    }

    /**
     * Checks run in order and the first failure shows a toast and returns false. Credit cards need
     * a security code and an expiry of at least four characters, so "123" fails the third check.
     * Non-password-free accounts need a password, and an SMS code is required unless the flow is
     * self-number. Values pass into fields for SubmitTask.
     */
    private boolean validateInput() {
        boolean b = false;
        if (this.accountInfo != null && this.accountInfo.isCreditCard()) {
            this.securityCode = this.securityCodeInput.getText().toString().trim();
            if (TextUtils.isEmpty(this.securityCode)) {
                Toast.makeText(this, "\u8bf7\u8f93\u5165\u5b89\u5168\u7801\uff01", Toast.LENGTH_SHORT).show();
                return false;
            }
            this.expiry = this.expiryInput.getText().toString().trim();
            if (TextUtils.isEmpty(this.expiry)) {
                Toast.makeText(this, "\u8bf7\u8f93\u5165\u6709\u6548\u671f\uff01", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!TextUtils.isEmpty(this.expiry) && this.expiry.trim().length() < 4) {
                Toast.makeText(this, "\u6709\u6548\u671f\u81f3\u5c11\u4e3a\u56db\u4f4d\uff01", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (this.accountInfo != null && !this.accountInfo.isPasswordFree()) {
            // Only this emptiness check uses the plain text. SubmitTask reads the password again
            // through EditTextHelper.
            this.password = this.passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(this.password)) {
                Toast.makeText(this, "\u8bf7\u8f93\u5165\u5bc6\u7801\uff01", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        this.smsCode = this.smsCodeInput.getText().toString().trim();
        // In the self-number flow an empty code still passes, and SubmitTask replaces it with a
        // fixed value.
        if (!this.getIntent().getBooleanExtra("self_nummber", false) && TextUtils.isEmpty(this.smsCode)) {
            Toast.makeText(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801\uff01", Toast.LENGTH_SHORT).show();
        }
        else {
            b = true;
        }
        return b;
    }

    /**
     * Keeps the first three and last four characters with four asterisks between, so "12345678901"
     * becomes "123****8901". Numbers shorter than 11 characters give an empty string.
     */
    private String maskedPhone() {
        String masked = "";
        final String phone = this.smsInfo.mobileNo;
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            masked = phone.substring(phone.length() - 4, phone.length());
            masked = phone.substring(0, 3) + "****" + masked;
        }
        return masked;
    }

    /**
     * Called from initFromIntent and from SendSmsTask.onSuccess. It reads smsInfo.countdown as
     * seconds and scales it to milliseconds, so "60" gives a 60000 ms timer ticking every 1000 ms.
     * The timer is bound to the button and hint. The code hint shows the current smsIndex and the
     * input is cleared.
     */
    private void startSmsCountdown() {
        this.smsTimeout = Long.parseLong(this.smsInfo.countdown);
        // The hint is hidden for self-number flows, but its text is still set below.
        if (this.getIntent().getBooleanExtra("self_nummber", false)) {
            this.smsHintText.setVisibility(View.GONE);
        }
        this.smsHintText.setText("\u5df2\u7ecf\u5411" + this.maskedPhone() + "\u53d1\u9001\u4e86\u9a8c\u8bc1\u7801,\u8bf7\u6ce8\u610f\u67e5\u6536\uff01");
        // The button stays disabled while the timer runs, which blocks resends during the
        // countdown.
        this.smsButton.setClickable(false);
        new SmsCountDownTimer(this.smsTimeout * 1000L, 1000L).bind(this.smsButton, this.smsHintText).start();
        this.smsCodeInput.setHint(String.format(this.getResources().getString(R.string.billslip_sms_pwd_send_content_too), this.smsIndex));
        this.smsCodeInput.setText("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On a worker thread it gathers account, merchant and bill fields and requests NY0008.
     * FrameworkException is rethrown for WorkerThread to handle, while any other exception is only
     * printed. onResult and onProgress both open the success screen with the same set of extras.
     */
    private void submitPayment() {
        new WorkerThread(this) {
            @Override
            protected Object runInBackground(final Object... array) throws FrameworkException {
                try {
                    final Context baseContext = RechargePayAccountActivity.this.getBaseContext();
                    final String currency = RechargePayAccountActivity.this.accountInfo.currency;
                    final String branchNo = RechargePayAccountActivity.this.accountInfo.branchNo;
                    final String accNo = RechargePayAccountActivity.this.accountInfo.accountNo;
                    final String accountType = RechargePayAccountActivity.this.accountInfo.accountType;
                    // The flag sent to NY0008 is "1" for password-free accounts and "0" otherwise.
                    final String passwordFlag = RechargePayAccountActivity.this.accountInfo.isPasswordFree() ? "1" : "0";
                    final String merchantId = RechargePayAccountActivity.this.billMerchant.getMerchantId();
                    final String merchantName = RechargePayAccountActivity.this.billMerchant.getMerchantName();
                    // The bill name comes from the payment request's extras under the "bill_name"
                    // key.
                    final String billName = RechargePayAccountActivity.this.paymentRequest.getExtras().get("bill_name");
                    final String formattedAmount = RechargePayAccountActivity.this.paymentRequest.getFormattedAmount();
                    final String productCode = RechargePayAccountActivity.this.billMerchant.getProductCode();
                    final String productName = RechargePayAccountActivity.this.billMerchant.getProductName();
                    RechargePayAccountActivity.this.rechargeResult = NetbankInterface.requestNY0008(baseContext, currency, branchNo, accNo, accountType, passwordFlag, merchantId, merchantName, billName, "01", formattedAmount, productCode, productName);
                }
                catch (FrameworkException ex) {
                    throw ex;
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onResult(final Object o) {
                // Carries the payment request, both server replies, merchant, city, bill type,
                // account number and amount to the success screen.
                final Intent intent = new Intent(RechargePayAccountActivity.this.mContext, PhoneRechargeSuccessActivity.class);
                intent.putExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA, RechargePayAccountActivity.this.paymentRequest);
                intent.putExtra(PhoneRechargeSuccessActivity.resultKey, RechargePayAccountActivity.this.rechargeResult);
                intent.putExtra(PhoneRechargeSuccessActivity.summaryKey, RechargePayAccountActivity.this.submitResult);
                intent.putExtra("billMerchant", RechargePayAccountActivity.this.billMerchant);
                intent.putExtra("city", RechargePayAccountActivity.this.city);
                intent.putExtra("billType", RechargePayAccountActivity.this.billType);
                intent.putExtra("accNo", RechargePayAccountActivity.this.accountInfo.accountNo);
                intent.putExtra("amount", RechargePayAccountActivity.this.paymentRequest.getFormattedAmount());
                RechargePayAccountActivity.this.startActivity(intent);
                RechargePayAccountActivity.this.applyForwardTransition();
            }

            @Override
            protected void onProgress(final String s) {
                // Same intent as onResult, so a progress message from the worker also leads to the
                // success screen.
                final Intent intent = new Intent(RechargePayAccountActivity.this, PhoneRechargeSuccessActivity.class);
                intent.putExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA, RechargePayAccountActivity.this.paymentRequest);
                intent.putExtra(PhoneRechargeSuccessActivity.resultKey, RechargePayAccountActivity.this.rechargeResult);
                intent.putExtra(PhoneRechargeSuccessActivity.summaryKey, RechargePayAccountActivity.this.submitResult);
                intent.putExtra("billMerchant", RechargePayAccountActivity.this.billMerchant);
                intent.putExtra("city", RechargePayAccountActivity.this.city);
                intent.putExtra("billType", RechargePayAccountActivity.this.billType);
                intent.putExtra("accNo", RechargePayAccountActivity.this.accountInfo.accountNo);
                intent.putExtra("amount", RechargePayAccountActivity.this.paymentRequest.getFormattedAmount());
                RechargePayAccountActivity.this.startActivity(intent);
                RechargePayAccountActivity.this.applyForwardTransition();
            }
        }.launch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final View viewById = this.findViewById(R.id.tv_title_bar_1);
        // A listener is added on every resume and removes itself on first layout. The height
        // measurement therefore runs once per resume, after the title bar has been laid out.
        viewById.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewById.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                final View contentView = RechargePayAccountActivity.this.findViewById(R.id.ll_content_step1);
                // Mode 0 is UNSPECIFIED, so the content reports its natural height without the
                // parent's limits.
                contentView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                final int measuredHeight = contentView.getMeasuredHeight();
                contentView.getMeasuredWidth();
                final Window window = RechargePayAccountActivity.this.getWindow();
                final Rect rect = new Rect();
                window.findViewById(android.R.id.content).getDrawingRect(rect);
                // Available height is the size of the window's content area.
                final int availableHeight = rect.bottom - rect.top;
                final int titleHeight = viewById.getMeasuredHeight();
                // Free space is the content area minus the content height, the title bar and two
                // dp margins (37 and 25). It must reach two more dp amounts (30 and 37) plus 64
                // raw pixels. If dip2px gives 74, 50 and 60, a 1200 px area with 600 px of content
                // and a 100 px title leaves 376 px. That is at least 198, so the bottom bar is
                // used.
                final Context baseContext = RechargePayAccountActivity.this.getBaseContext();
                // Keep the submit button at the bottom only when the content leaves enough free space
                if (availableHeight - (measuredHeight + DensityUtil.dip2px(baseContext, 37.0F) + titleHeight + DensityUtil.dip2px(baseContext, 25.0F)) >= DensityUtil.dip2px(baseContext, 30.0F) + DensityUtil.dip2px(baseContext, 37.0F) + 64) {
                    // Enough room: the inline button is hidden and the bottom bar is shown.
                    RechargePayAccountActivity.this.findViewById(R.id.b_submit).setVisibility(View.GONE);
                    RechargePayAccountActivity.this.findViewById(R.id.ll_submit_bottom).setVisibility(View.VISIBLE);
                }
                else {
                    // Not enough room: the inline button is shown with its text centred and the
                    // bottom bar is hidden.
                    RechargePayAccountActivity.this.findViewById(R.id.b_submit).setVisibility(View.VISIBLE);
                    ((TextView)RechargePayAccountActivity.this.findViewById(R.id.btn_anim_dialog)).setGravity(Gravity.CENTER);
                    RechargePayAccountActivity.this.findViewById(R.id.ll_submit_bottom).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onSessionValid() {
        // Nothing runs unless JumpUtils reports a valid session.
        if (JumpUtils.isSessionValid()) {
            switch (this.pendingAction) {
                case 6: {
                    this.requestSmsCode();
                    break;
                }
                case 8: {
                    this.submitPayment();
                    break;
                }
            }
        }
    }

    /**
     * Runs the A26333 step after NY0006 succeeds. An empty smsIndex reports a send failure without
     * calling the server. A null reply publishes the busy message, and an unsuccessful reply
     * publishes its error code and text. onSuccess restarts the countdown for the new SMS.
     */
    private class SendSmsTask extends LoadingAsyncTask
    {
        /**
         * Only mode 1 sends A26333, and this file always passes 1. Any other mode would reuse the
         * previous smsResult.
         */
        private int mode;

        public SendSmsTask(final Activity activity, final int mode) {
            super(activity);
            this.mode = mode;
        }

        @Override
        protected Object runInBackground(final Object... array) {
            if (!TextUtils.isEmpty(RechargePayAccountActivity.this.smsIndex)) {
                AppLogger.info("RechargePayAccountActivity", "SendMSMTask mSMSNO != null ");
                if (this.mode == 1) {
                    AppLogger.info("RechargePayAccountActivity", "number = 1 ");
                    // Sends the account number, amount, cardTail, payModel.flowNo and current
                    // smsIndex together with the order number.
                    RechargePayAccountActivity.this.smsResult = NetbankInterface.requestA26333Sms(RechargePayAccountActivity.this.getBaseContext(), RechargePayAccountActivity.this.accountInfo.accountNo, RechargePayAccountActivity.this.paymentRequest.getFormattedAmount(), RechargePayAccountActivity.this.cardTail, RechargePayAccountActivity.this.payModel.flowNo, RechargePayAccountActivity.this.smsIndex, "", "", "", RechargePayAccountActivity.this.paymentRequest.getOrderNo());
                }
                if (RechargePayAccountActivity.this.smsResult == null) {
                    this.publishProgress(RechargePayAccountActivity.this.getString(R.string.billslip_sms_send_busy_content));
                }
                else if (!RechargePayAccountActivity.this.smsResult.success) {
                    this.publishProgress(RechargePayAccountActivity.this.smsResult.errorCode + " \n" + RechargePayAccountActivity.this.smsResult.errorMsg);
                }
            }
            else {
                AppLogger.info("RechargePayAccountActivity", "SendMSMTask mSMSNO == null ");
                this.publishProgress(RechargePayAccountActivity.this.getString(R.string.billslip_sms_fetch_send_failed_title));
            }
            return null;
        }

        @Override
        protected void onSuccess(final Object o) {
            // Restarts the countdown so the hint shows the new smsIndex and resends stay blocked
            // until it ends.
            RechargePayAccountActivity.this.startSmsCountdown();
        }

        @Override
        protected void onFailure() {
            super.onFailure();
        }
    }
    /**
     * Sends the confirmation built from the fields validateInput filled. The self-number flow uses
     * A26338 with a fixed verification value, while the SMS flow uses A26336 with the typed code.
     * A null reply publishes the busy message and an unsuccessful one publishes its error code and
     * text. onSuccess clears the code after a failed reply and then calls submitPayment.
     */
    private class SubmitTask extends LoadingAsyncTask {
        public SubmitTask(final Activity activity) {
            super(activity);
        }

        @Override
        protected Object runInBackground(final Object... array) {
            final String formattedAmount = RechargePayAccountActivity.this.paymentRequest.getFormattedAmount();
            final String securityCode = RechargePayAccountActivity.this.securityCode;
            final String expiry = RechargePayAccountActivity.this.expiry;
            final String accountName = RechargePayAccountActivity.this.accountInfo.accountName;
            final String merchantId = RechargePayAccountActivity.this.billMerchant.getMerchantId();
            final String productCode = RechargePayAccountActivity.this.billMerchant.getProductCode();
            final boolean creditCard = RechargePayAccountActivity.this.accountInfo.isCreditCard();
            final boolean passwordFree = RechargePayAccountActivity.this.accountInfo.isPasswordFree();
            // Password text comes through EditTextHelper.getDecryptedText from the secure field.
            // It is sent alongside the passwordFree flag whatever that flag's value.
            final String encryptedPassword = new EditTextHelper().getDecryptedText(RechargePayAccountActivity.this.passwordInput);
            String verifyCode = RechargePayAccountActivity.this.smsCode;
            if (RechargePayAccountActivity.this.getIntent().getBooleanExtra("self_nummber", false)) {
                verifyCode = "QGBJCZ";
            }
            final String userId = JumpUtils.getUserId();
            AppLogger.debug("A26336Model", "phone mds:" + userId);
            // Device string joins, with "|", the SafeHelper-encrypted user id, the fixed segments
            // "0760" and "01", the package name and Net.getVersion.
            final String deviceInfo = SafeHelper.encrypt(userId) + "|0760" + "|01" + "|" + RechargePayAccountActivity.this.getPackageName() + "|" + Net.getVersion();
            if (RechargePayAccountActivity.this.getIntent().getBooleanExtra("self_nummber", false)) {
                // The A26338 and A26336 calls take the same argument list, including the literal
                // "A26333", NetbankInterface.txFlag and payModel.flowNo.
                RechargePayAccountActivity.this.submitResult = NetbankInterface.requestA26338(RechargePayAccountActivity.this.getBaseContext(),
                        RechargePayAccountActivity.this.payModel.tranCode,
                        "non", RechargePayAccountActivity.this.billMerchant.getChannelNo(), JumpUtils.getUserId(),
                        RechargePayAccountActivity.this.accountInfo.certType,
                        RechargePayAccountActivity.this.accountInfo.certNo,
                        accountName, RechargePayAccountActivity.this.accountInfo.accountNo,
                        RechargePayAccountActivity.this.accountInfo.accountType,
                        RechargePayAccountActivity.this.billMerchant.getMerchantName(),
                        merchantId, productCode,
                        RechargePayAccountActivity.this.paymentRequest.getOrderNo(), "", "", "01", formattedAmount,
                        RechargePayAccountActivity.this.accountInfo.currency, securityCode, expiry, null, verifyCode,
                        NetbankInterface.txFlag, RechargePayAccountActivity.this.payModel.flowNo, "A26333", RechargePayAccountActivity.this.billMerchant.getPayMode(),
                        "2", "1", "", "", creditCard, passwordFree, encryptedPassword, "", deviceInfo);
                if (RechargePayAccountActivity.this.submitResult == null) {
                    this.publishProgress(RechargePayAccountActivity.this.getString(R.string.common_service_busy_content));
                }
                else if (!RechargePayAccountActivity.this.submitResult.success) {
                    this.publishProgress(RechargePayAccountActivity.this.submitResult.errorCode + "\n" + RechargePayAccountActivity.this.submitResult.errorMsg);
                }
            } else {
                // Same arguments as the self-number branch except the typed SMS code, and its
                // error text puts a space before the line break.
                RechargePayAccountActivity.this.submitResult = NetbankInterface.requestA26336(RechargePayAccountActivity.this.getBaseContext(),
                        RechargePayAccountActivity.this.payModel.tranCode,
                        "non", RechargePayAccountActivity.this.billMerchant.getChannelNo(),
                        JumpUtils.getUserId(),
                        RechargePayAccountActivity.this.accountInfo.certType,
                        RechargePayAccountActivity.this.accountInfo.certNo,
                        accountName, RechargePayAccountActivity.this.accountInfo.accountNo,
                        RechargePayAccountActivity.this.accountInfo.accountType,
                        RechargePayAccountActivity.this.billMerchant.getMerchantName(),
                        merchantId, productCode,
                        RechargePayAccountActivity.this.paymentRequest.getOrderNo(),
                        "", "",
                        "01", formattedAmount, RechargePayAccountActivity.this.accountInfo.currency,
                        securityCode, expiry, null, verifyCode,
                        NetbankInterface.txFlag, RechargePayAccountActivity.this.payModel.flowNo,
                        "A26333", RechargePayAccountActivity.this.billMerchant.getPayMode(),
                        "2", "1",
                        "", "", creditCard, passwordFree, encryptedPassword, "", deviceInfo);
                if (RechargePayAccountActivity.this.submitResult == null) {
                    this.publishProgress(RechargePayAccountActivity.this.getString(R.string.common_service_busy_content));
                } else if (!RechargePayAccountActivity.this.submitResult.success) {
                    this.publishProgress(RechargePayAccountActivity.this.submitResult.errorCode + " \n" + RechargePayAccountActivity.this.submitResult.errorMsg);
                }
            }
            return null;
        }

        @Override
        protected void onSuccess(final Object o) {
            // Clears the SMS code after a failed reply so a fresh one must be entered.
            // submitPayment follows either way.
            if (RechargePayAccountActivity.this.submitResult != null && !RechargePayAccountActivity.this.submitResult.success) {
                RechargePayAccountActivity.this.smsCodeInput.setText("");
            }
            RechargePayAccountActivity.this.submitPayment();
        }

        @Override
        protected void onFailure() {
            super.onFailure();
        }
    }
}
