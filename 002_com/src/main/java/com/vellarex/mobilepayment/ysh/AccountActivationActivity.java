/*
 * Screen that completes an account activation with an SMS code and a password. Setup reads the
 * NY0005 activation data, the payment request, the account details and the last A26333 send
 * result, then starts the resend countdown. Confirm checks the code through A26335 in
 * VerifyCodeTask, then submits the password through NY0002 and opens the success screen on "true".
 * Resend calls NY0006 and, when that succeeds, sends a fresh code through A26333 in SendSmsTask
 * and restarts the countdown. The worker threads' onProgress handlers record a step in
 * pendingAction and call checkSessionThenRun, and onSessionValid reruns that step.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.common.log.Logger;
import com.brinolin.main.R;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.utils.LoadingAsyncTask;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.accountpayment.pay.utils.WorkerThread;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;
import com.vellarex.mobilepayment.ysh.util.SmsCountDownTimer;
import com.vellarex.mobilepayment.ysh.util.TextUtils2;

public class AccountActivationActivity extends BaseActivity implements View.OnClickListener {

    private EditText codeEdit;
    private Button resendButton;
    private Button confirmButton;
    private TextView countdownText;
    private EditText passwordEdit;

    /**
     * Written only in the worker threads' onProgress handlers and read in onSessionValid.
     */
    private int pendingAction;
    private String phoneTail = "";
    private String phoneNumber = "";
    private PaymentRequest paymentInfo;

    /**
     * Result of the last code check; once it holds success, confirm skips A26335 and goes straight
     * to verifyAccount.
     */
    private NetBankResult.A26335Model verifyResult = null;
    private NetBankResult.NY0001Model accountInfo = null;
    /**
     * Seeded from NetbankInterface.smsResult and replaced by each mode-0 SendSmsTask; its
     * ccbNetSignData feeds the code check, and its success flag decides whether
     * VerifyCodeTask.onFailure disables confirm.
     */
    private NetBankResult.A26333Model sendResult = null;
    private NetBankResult.NY0005Model activationInfo = null;


    /**
     * Replaced by expireTime in startCountdown before any use.
     */
    private long countdownSeconds = 60;
    /**
     * Overwritten by the activation resendTime when the activation data is valid.
     */
    private int maxResendCount = 3;//最大重发次数
    private int resendCount = 0;
    /**
     * Seeded from remainderNo; each resend turns it into the padded smsIndex.
     */
    private int smsSendCount = 0;
    /**
     * Outcome of the last NY0006 call, set in the background and read in onResult.
     */
    private boolean smsSent = false;
    private String smsIndex = "";
    private String bindResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ysh_nt_account_activation);

        // initViews must run first, because valid activation data starts the countdown, which
        // writes to the countdown text and the resend button. Any exception is only printed,
        // leaving setup wherever it stopped.
        try {
            initViews();
            readIntentData();

            this.initTitleBar(paymentInfo.getRequestId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        resendButton = (Button) findViewById(R.id.bt_request_code_account);
        resendButton.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        countdownText = (TextView) findViewById(R.id.tv_countdow_account);
        passwordEdit = (EditText) findViewById(R.id.et_password_account);
        codeEdit = (EditText) findViewById(R.id.et_checkpay_account);
    }

    private void readIntentData() {
        activationInfo = getIntent().getParcelableExtra(NetBankResult.NY0005Model.class.getSimpleName());
        // The check also fills phoneNumber and phoneTail, and getMaskedPhone needs phoneNumber for
        // the countdown message.
        if (isActivationInfoValid(activationInfo)) {
            startCountdown();
            maxResendCount = Integer.parseInt(activationInfo.resendTime);
            smsSendCount = Integer.parseInt(activationInfo.remainderNo);
        }
        paymentInfo = (PaymentRequest) getIntent().getSerializableExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA);
        accountInfo = getIntent().getParcelableExtra("mPhoneAccountInfo");
        sendResult = NetbankInterface.smsResult;
    }

    private String getMaskedPhone() {
        String phone = this.phoneNumber;
        // Example: "12345678901" gives "123****8901". Numbers of six to ten characters pass
        // isActivationInfoValid but mask to an empty string here.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            String tail = phone.substring(phone.length() - 4, phone.length());
            String head = phone.substring(0, 3);
            return head + "****" + tail;
        } else {
            return "";
        }
    }

    private boolean validateInputs() {
        String password = passwordEdit.getText().toString();
        String code = codeEdit.getText().toString();

        // Password is checked before the code, so only the first missing field is reported.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.bt_request_code_account) {
            Logger.debug("AccountActivationActivity count=" + resendCount + ",intResentcount=" + maxResendCount);
            // The comparison is < and the counter increments only on a send, so with
            // maxResendCount 3 a resend is allowed while resendCount is below 3, giving three
            // resends before the button is disabled.
            if (resendCount < maxResendCount) {
                codeEdit.setText("");
                resendSms();
            } else {
                resendButton.setClickable(false);
                Toast.makeText(this, getText(R.string.ysh_nt_resetpwd_resend_sms), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.btn_confirm) {
            if (!validateInputs()) {
                return;
            } else {
                // After a successful code check, a later confirm, such as one after NY0002 answers
                // "false", resubmits only the password.
                if (verifyResult == null || !verifyResult.success) {
                    new VerifyCodeTask(this).execute();
                } else {
                    verifyAccount();
                }
            }
        }
    }

    private void navigateTo(Class targetClass) {
        Intent intent = new Intent(this.mContext, targetClass);
        this.copyExtrasTo(intent);
        this.startActivity(intent);
        applyForwardTransition();
    }

    public void copyExtrasTo(Intent intent) {
        // The defaults are true for flag and false for self_nummber when the incoming intent lacks
        // them.
        intent.putExtra("flag", getIntent().getBooleanExtra("flag", true));
        intent.putExtra("city", getIntent().getSerializableExtra("city"));
        intent.putExtra("billtype", getIntent().getSerializableExtra("billtype"));
        intent.putExtra("billMerchant", getIntent().getSerializableExtra("billMerchant"));
        intent.putExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA, this.paymentInfo);
        intent.putExtra(NetBankResult.NY0005Model.class.getSimpleName(), activationInfo);
        intent.putExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA, this.paymentInfo);
        intent.putExtra("mPhoneAccountInfo", this.accountInfo);
        intent.putExtra("A26100Model", getIntent().getSerializableExtra("A26100Model"));
        intent.putExtra("self_nummber", getIntent().getBooleanExtra("self_nummber", false));

        Logger.debug("AccountActivationActivity--self_nummber" + getIntent().getBooleanExtra("self_nummber", false));
        Logger.debug("AccountActivationActivity--city" + getIntent().getSerializableExtra("city"));
        Logger.debug("AccountActivationActivity--billType" + getIntent().getSerializableExtra("billtype"));
        Logger.debug("AccountActivationActivity--billMerchant" + getIntent().getSerializableExtra("billMerchant"));
        Logger.debug("AccountActivationActivity--paymentInfo" + paymentInfo.toString());
    }

    private void resendSms() {
        new WorkerThread(this) {
            @Override
            protected Object runInBackground(Object... params) throws FrameworkException {
                // The counters move only when the activation data is valid; otherwise no request
                // is made.
                if (isActivationInfoValid(activationInfo)) {
                    smsSendCount++;
                    // Two-digit index: a count of 3 gives "03", a count of 12 gives "12".
                    if (smsSendCount < 10) {
                        smsIndex = "0" + smsSendCount;
                    } else {
                        smsIndex = smsSendCount + "";
                    }

                    resendCount++;
                    String temp = resendCount + "";

                    Logger.debug("AccountActivationActivity smsFlowNo = " + activationInfo.smsFlowNo + ",smsIndex=" + smsIndex + ",temp=" + temp);
                    // Sends the activation smsFlowNo, the padded index and the resend count as a
                    // string.
                    smsSent = NetbankInterface.requestNY0006(getBaseContext(), activationInfo.smsFlowNo, smsIndex, temp);
                }
                return null;
            }

            @Override
            protected void onResult(Object result) {
                // Success chains into SendSmsTask for the actual code. Failure undoes both
                // increments, so the attempt does not count toward maxResendCount, and rebuilds
                // smsIndex from the restored count.
                if (smsSent) {
                    new SendSmsTask(AccountActivationActivity.this, 0).execute();
                } else {
                    smsSendCount--;
                    resendCount--;
                    if (smsSendCount < 10) {
                        smsIndex = "0" + smsSendCount;
                    } else {
                        smsIndex = smsSendCount + "";
                    }
                    publishProgress(getString(R.string.ysh_nt_reg_sms_send_fail));
                }
            }

            @Override
            protected void onProgress(String message) {
                pendingAction = 16;
                checkSessionThenRun();
            }
        }.execute2();
    }

    private void verifyAccount() {
        new WorkerThread(this) {
            @Override
            protected Object runInBackground(Object... params) throws FrameworkException {
                if (validateInputs()) {
                    TextUtils2 textUtils = new TextUtils2();
                    // The password text, formatted by TextUtils2, is what NY0002 receives along
                    // with the account number.
                    String amount = textUtils.format(passwordEdit.getText().toString());

                    Logger.debug("AccountActivationActivity smsFlowNo = " + activationInfo.smsFlowNo + ",password=***");

                    bindResult = NetbankInterface.requestNY0002(getBaseContext(), accountInfo.accountNo, amount);
                }

                return null;
            }

            @Override
            protected void onResult(Object result) {
                // bindResult stays null if validation failed in the background; null or any value
                // other than "true" or "false" produces no reaction.
                if ("true".equals(bindResult)) {
                    navigateTo(AccountActivationSuccessActivity.class);
                } else if ("false".equals(bindResult)) {
                    codeEdit.setText("");
                    publishProgress(getString(R.string.ysh_nt_verify_code_error));
                }

            }

            @Override
            protected void onProgress(String message) {
                pendingAction = 12;
                checkSessionThenRun();
            }
        }.execute2();
    }

    private boolean isActivationInfoValid(NetBankResult.NY0005Model accountInfo) {
        // The parameter hides the accountInfo field and holds the NY0005 activation model.
        // phoneNumber is assigned before the checks, so it changes even when this returns false.
        if (accountInfo != null) {
            String smsFlowNo = accountInfo.smsFlowNo;
            String rmainderNO = accountInfo.remainderNo;
            String excepirtTime = accountInfo.expireTime;
            String resendTime = accountInfo.resendTime;
            phoneNumber = accountInfo.phoneNumber;
            // Length is tested before trimming, so surrounding spaces count toward the
            // more-than-five rule. Six or more characters make the four-character tail below
            // possible.
            if (!TextUtils.isEmpty(smsFlowNo) &&
                    !TextUtils.isEmpty(rmainderNO) &&
                    !TextUtils.isEmpty(excepirtTime) &&
                    !TextUtils.isEmpty(resendTime) &&
                    !TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 5) {
                phoneNumber = phoneNumber.trim();
                // Example: "12345678901" gives phoneTail "8901".
                phoneTail = phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
                return true;
            }
        }
        return false;
    }

    private void startCountdown() {
        // expireTime is in seconds: "60" gives a 60000 ms countdown that ticks every 1000 ms.
        countdownSeconds = Long.parseLong(activationInfo.expireTime);
        countdownText.setText("已经向" + getMaskedPhone() + "发送了验证码,请注意查收！");
        // The resend button stays unclickable once the timer starts; the timer is bound to this
        // button and the countdown text.
        resendButton.setClickable(false);
        resendButton.setBackgroundResource(R.drawable.ysh_nt_comfirm_button_selector);

        new SmsCountDownTimer(countdownSeconds * 1000, 1000).bind(resendButton, countdownText).start();
    }

    @Override
    protected void onSessionValid() {
        // The pending step is rerun only when JumpUtils reports a valid session; otherwise nothing
        // happens.
        if (JumpUtils.isSessionValid()) {
            // 12: retry the account verification, 16: retry the SMS resend
            switch (pendingAction) {
                case 12:
                    verifyAccount();
                    break;
                case 16:
                    resendSms();
                    break;
                default:
                    break;
            }
        }
    }

    private class VerifyCodeTask extends LoadingAsyncTask {

        public VerifyCodeTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Object runInBackground(Object... params) {
            // The field is read again here, so an empty code publishes a prompt instead of calling
            // A26335.
            String code = codeEdit.getText().toString();
            if (!TextUtils.isEmpty(code)) {
                // Dereferences accountInfo, paymentInfo and sendResult, so readIntentData or an
                // earlier send must have set all three.
                verifyResult = NetbankInterface.requestA26335(getBaseContext(), accountInfo.accountNo, paymentInfo.getFormattedAmount(), code, sendResult.ccbNetSignData, NetbankInterface.txFlag, "");

                if (verifyResult == null) {
                    publishProgress(getString(R.string.ysh_nt_verify_code_verify_fail));
                } else if (!verifyResult.success) {
                    publishProgress(verifyResult.errorCode + "\n" + verifyResult.errorMsg);
                }
            } else {
                publishProgress("请输入验证码！");
            }
            return null;
        }

        @Override
        protected void onSuccess(Object result) {
            // Password submission follows the code check only when a send result exists.
            if (sendResult != null) {
                verifyAccount();
            }
        }

        @Override
        protected void onFailure() {
            super.onFailure();

            // A failed last send leaves no code worth checking, so confirm is disabled until a
            // successful SendSmsTask enables it again.
            if (sendResult != null && !sendResult.success) {
                confirmButton.setEnabled(false);
            }
        }
    }

    private class SendSmsTask extends LoadingAsyncTask {

        private int mode;

        public SendSmsTask(Activity activity, int number) {
            super(activity);
            mode = number;
        }

        @Override
        protected Object runInBackground(Object... params) {
            if (!TextUtils.isEmpty(smsIndex)) {
                Logger.debug("AccountActivationActivity SendMSMTask mSMSNO != null ");
                // Only mode 0 issues a new A26333 request; any other mode re-examines the existing
                // sendResult. resendSms is the only caller here, and it passes 0.
                if (mode == 0) {
                    Logger.debug("AccountActivationActivity number = 0 ");
                    sendResult = NetbankInterface.requestA26333Sms(getBaseContext(), accountInfo.accountNo, paymentInfo.getFormattedAmount(), phoneNumber, "", smsIndex, NetbankInterface.txFlag, "", "1", "");
                }
                if (sendResult == null) {
                    publishProgress(getString(R.string.ysh_nt_verify_code_send_fail));
                } else if (!sendResult.success) {
                    publishProgress(sendResult.errorCode + "\n" + sendResult.errorMsg);
                }
            } else {
                Logger.debug("AccountActivationActivity SendMSMTask mSMSNO == null ");
                publishProgress(getString(R.string.ysh_nt_reg_sms_send_fail));
            }
            return null;
        }

        @Override
        protected void onSuccess(Object result) {
            // A successful send restarts the countdown from expireTime and enables confirm again,
            // undoing any disable from VerifyCodeTask.onFailure.
            startCountdown();
            confirmButton.setClickable(true);
            confirmButton.setEnabled(true);
        }

        @Override
        protected void onFailure() {
            super.onFailure();
        }
    }
}
