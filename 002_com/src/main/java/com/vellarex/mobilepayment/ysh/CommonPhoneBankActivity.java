/*
 * Drives the confirmation step of a bill or phone-recharge payment: it shows the bill, the paying
 * account and the input fields, manages the SMS verification code and submits the payment. Data
 * comes in through intent extras and static NetbankInterface fields. NetbankInterface.txFlag
 * chooses both the layout and which of four payment tasks runs when either confirm button is
 * pressed. Each payment task stores its result in a field and then calls startPayment, which sends
 * one more request and opens CommonPaySuccessActivity with every stored result via putPayExtras.
 * SMS resends go through sendSmsCode and SendSmsTask, which restart the countdown; a failed resend
 * records nextStep 6 so onSessionValid can repeat it.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.common.listener.DensityUtil;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.brinolin.main.R;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.exception.ServiceException;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.accountpayment.pay.utils.LoadingAsyncTask;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.WorkerThread;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;
import com.vellarex.mobilepayment.ysh.util.BranchUtil;

import java.util.Map;

public class CommonPhoneBankActivity extends BaseActivity {
    /**
     * Payment request from the previous screen; it supplies the formatted amount, the title id and
     * the extras and headers maps that the tasks read.
     */
    private PaymentRequest rechargeInfo;
    /**
     * Merchant and bill record whose getters feed both the summary views and every payment
     * request; PhonePayTask and DefaultPayTask pass it to BranchUtil.fixBranch partway through
     * reading it.
     */
    private com.vellarex.mobilepayment.ysh.model.OrderInfo billMerchant;
    private com.symetor.common.ui.region.City city;
    private com.symetor.common.billicon.ServiceItem billType;
    private com.vellarex.mobilepayment.ysh.model.AuthInfo payConfig;

    /**
     * Paying account details. Its hasCardDetails and requiresPassword flags decide which input
     * rows are shown, which are validated and what the tasks send; when it is null, the card and
     * password rows stay hidden.
     */
    private NetBankResult.NY0001Model phoneAccountInfo = null;
    /**
     * Session data taken from the static NetbankInterface.payResult; its ccbNetSignData goes into
     * every payment and SMS request, and its nsKey into every payment request.
     */
    private NetBankResult.A26100Model sessionInfo = null;
    /**
     * SMS flow data from the intent, read by isSmsInfoValid, startCountdown, maskPhoneNo and the
     * game-card branch of the payment tasks.
     */
    private NetBankResult.NY0005Model smsInfo = null;

    /**
     * Replaced from smsInfo.timeoutSeconds in startCountdown before each timer starts.
     */
    private long countdownSeconds = 60;
    /**
     * Resend limit; it keeps 3 unless a valid smsInfo supplies maxSendCount in initViews.
     */
    private int maxSmsCount = 3;
    /**
     * Sequence number of the current code. It is raised by one per resend and lowered again if the
     * resend fails, and smsIndexText holds its two-character form.
     */
    private int smsIndex = 0;
    /**
     * Resends made so far, compared with maxSmsCount before each resend.
     */
    private int sentCount = 0;
    /**
     * Outcome of the last NY0006 request; it is written on the worker thread and read in onResult.
     */
    private boolean smsSent = false;
    /**
     * Last four characters of the trimmed mobile number, set by isSmsInfoValid and sent with the
     * A26333 SMS request.
     */
    private String phoneTail = "";
    private String smsIndexText = "";
    private String phoneNo = "";
    /**
     * Starts as the static NetbankInterface.smsResult and is overwritten by SendSmsTask when it
     * sends a request.
     */
    private NetBankResult.A26333Model smsResult = null;

    /**
     * Secure input whose text the payment tasks read decrypted through EditTextHelper.
     */
    private CcbSafePasswordEditText passwordEdit;
    private EditText securityCodeEdit;
    private EditText expiryDateEdit;
    private EditText checkCodeEdit;
    private TextView nameText;

    private TextView countdownText;
    private Button sendCodeButton;
    private Button confirmButton;
    /**
     * True when the inline confirm container has room under the content; it is set by the layout
     * listener in onResume.
     */
    private boolean fitsScreen;
    /**
     * Set in onCreate so that the layout measurement in onResume runs only on the first resume.
     */
    private boolean firstResume;
    /**
     * securityCode, expiryDate and smsCode are filled by validateInputs just before a task starts,
     * and that task then reads them on its background thread.
     */
    private String securityCode;
    private String expiryDate;
    private String password;
    private String smsCode;

    /** Step to repeat once the session has been checked again. **/
    private int nextStep;
    /**
     * Answer to the NY0008 request sent in startPayment, passed to the result page with the other
     * results.
     */
    private NetBankResult.NY0008Model payResult;

    /**
     * Each payment task sets only the one of these four fields that matches its request. The
     * others keep their earlier value, initially null, and all four are still put into the result
     * intent.
     */
    private NetBankResult.A26336Model defaultPayResult = null;
    private NetBankResult.A26308Model arrearsPayResult = null;
    private NetBankResult.TransactionResult phonePayResult = null;
    private NetBankResult.TxStatusModel contractPayResult = null;
    /**
     * Set to 1 by PhonePayTask or DefaultPayTask for the two merchant matches they check, and
     * passed to the result page as isGameCard and isQCard.
     */
    private int gameCardFlag = 0;
    private int qCardFlag = 0;

    /**
     * The order of setup steps matters: readIntentExtras must fill rechargeInfo before the title
     * bar reads it, and initViews reads every extra. Any exception in these steps is printed, and
     * the activity stays open with its views possibly only partly set up; in that case it is not
     * added to activityStack.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.brinolin.main.R.layout.nb_pay_confim_info);
        firstResume = true;
        try {
            readIntentExtras();
            initTitleBar(rechargeInfo.getRequestId(), null);
            initViews();
            activityStack.add(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a flow number, index, timeout, send limit and a mobile number longer than five
     * characters. As a side effect it stores mobileNo in phoneNo even when the check fails. On
     * success it trims the number and keeps the last four characters in phoneTail, so it must run
     * before anything reads phoneTail. Only emptiness is checked; the numeric fields are parsed
     * later with parseInt and parseLong, which expect digits.
     */
    private boolean isSmsInfoValid(NetBankResult.NY0005Model smsInfo) {
        boolean valid = false;
        if (smsInfo != null) {
            String smsFlowNo = smsInfo.smsFlowNo;
            String smsIndex = smsInfo.smsIndex;
            String timeout = smsInfo.timeoutSeconds;
            String count = smsInfo.maxSendCount;
            phoneNo = smsInfo.mobileNo;
            if (!TextUtils.isEmpty(smsFlowNo) //
                    && !TextUtils.isEmpty(smsIndex) //
                    && !TextUtils.isEmpty(timeout) //
                    && !TextUtils.isEmpty(count) //
                    && !TextUtils.isEmpty(phoneNo) //
                    && phoneNo.length() > 5) {
                phoneNo = phoneNo.trim();
                /** Last four digits of the phone number **/
                phoneTail = phoneNo.substring(phoneNo.length() - 4, phoneNo.length());
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Missing extras leave their fields null. The session and SMS results are not passed in the
     * intent; they come from the static NetbankInterface fields as they stand when this screen
     * opens.
     */
    private void readIntentExtras() {
        payConfig = new com.vellarex.mobilepayment.ysh.model.AuthInfo();
        payConfig.setRemembered(false);
        rechargeInfo = (PaymentRequest) getIntent().getSerializableExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA);
        city = (com.symetor.common.ui.region.City) getIntent().getSerializableExtra("city");
        billType = (com.symetor.common.billicon.ServiceItem) getIntent().getSerializableExtra("billtype");
        billMerchant = (com.vellarex.mobilepayment.ysh.model.OrderInfo) getIntent().getSerializableExtra("billMerchant");
        phoneAccountInfo = getIntent().getParcelableExtra("mPhoneAccountInfo");
        // Static state, so every later payment and SMS request uses whatever session
        // NetbankInterface held at this point.
        sessionInfo = NetbankInterface.payResult;
        smsInfo = getIntent().getParcelableExtra(NetBankResult.NY0005Model.class.getSimpleName());
        smsResult = NetbankInterface.smsResult;
    }

    /**
     * Shows where the code was sent and starts the resend countdown.
     */
    private void startCountdown() {
        // timeoutSeconds is a string of seconds: "60" gives a 60000 ms timer with a 1000 ms tick.
        // The send button is made unclickable first, and the timer is bound to that button and to
        // the countdown text. The hint is formatted with smsIndexText, so callers must update the
        // index text before calling this.
        countdownSeconds = Long.parseLong(smsInfo.timeoutSeconds);
        countdownText.setText("已经向" + maskPhoneNo() + "发送了验证码,请注意查收！");
        sendCodeButton.setClickable(false);
        new com.vellarex.mobilepayment.ysh.util.SmsCountDownTimer(countdownSeconds * 1000, 1000) //
                .bind(sendCodeButton, countdownText).start();
        checkCodeEdit.setHint(String.format(getResources().getString(R.string.ysh_nt_pay_input_code_tis), smsIndexText));
        checkCodeEdit.setText("");
    }

    /**
     * Fills the summary and input views. For txFlag "3", "B", "4" or "G" the address, company and
     * type rows are shown; "G" also hides delicacy_tv and gives the company row the top
     * background, a 51 dp height and no margins. Other flags leave those rows as the layout
     * defines them.
     */
    private void initViews() {
        if ("3".equals(NetbankInterface.txFlag) || "B".equals(NetbankInterface.txFlag)
                || "4".equals(NetbankInterface.txFlag) || "G".equals(NetbankInterface.txFlag)) {
            if ("G".equals(NetbankInterface.txFlag)) {
                findViewById(R.id.delicacy_tv).setVisibility(View.GONE);
                findViewById(R.id.companyandpay).setBackgroundResource(com.brinolin.main.R.drawable.nb_pay_item_top_bg);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.dpToPx(getBaseContext(), 51.0F));
                mLayoutParams.setMargins(0, 0, 0, 0);
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.companyandpay);
                relativeLayout.setLayoutParams(mLayoutParams);
            } else {
                findViewById(R.id.delicacy_tv).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.companyandpay).setVisibility(View.VISIBLE);
            findViewById(R.id.labelandpay).setVisibility(View.VISIBLE);
            TextView tv = (TextView) findViewById(R.id.tv_pay_belong_address);
            TextView tv1 = (TextView) findViewById(R.id.tv_pay_belong_company);
            TextView tv2 = (TextView) findViewById(R.id.tv_pay_belong_type);
            tv.setText(city.getEnglishName() + " " + city.getName());
            tv1.setText(billMerchant.getDisplayName());
            // The type row shows productName only when the merchant amount and order id both equal
            // the literals below and productName is non-empty. Otherwise "B" and "G" show the
            // contract_no header, and every other flag shows the bill_name extra.
            String productName = rechargeInfo.getExtras().get("productName");
            if (billMerchant.getAmount() != null && "400000010".equals(billMerchant.getAmount())
                    && billMerchant.getOrderId() != null && "02001".equals(billMerchant.getOrderId())
                    && productName != null && !"".equals(productName)) {
                ((TextView) findViewById(R.id.labeliv_1)).setText("充值卡类型:");
                tv2.setText(productName);
            } else if ("B".equals(NetbankInterface.txFlag) || "G".equals(NetbankInterface.txFlag)) {
                tv2.setText((CharSequence) rechargeInfo.getHeaders().get("contract_no"));
            } else {
                tv2.setText((CharSequence) rechargeInfo.getExtras().get("bill_name"));
            }
        } else {
            if ("3".equals(NetbankInterface.txFlag)) {
                findViewById(R.id.delicacy_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.companyandpay).setVisibility(View.GONE);
                findViewById(R.id.labelandpay).setVisibility(View.GONE);
                TextView tv = (TextView) findViewById(R.id.tv_pay_belong_address);
                tv.setText("");
            }
        }

        TextView moneyTextView = (TextView) findViewById(R.id.tv_pay_money_rmb);
        TextView accountNoTextView = (TextView) findViewById(R.id.tv_pay_out_account);
        // The formatted amount is inserted into an HTML string resource, and Html.fromHtml renders
        // that markup.
        moneyTextView.setText(Html.fromHtml(String.format(getString(R.string.ysh_nt_pay_account_rmb), rechargeInfo.getFormattedAmount())));
        TextView textViewTitle = (TextView) this.findViewById(R.id.tv_confirm_title);
        textViewTitle.setText("请确认您的缴费信息");

        checkCodeEdit = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
        passwordEdit = (CcbSafePasswordEditText) findViewById(R.id.et_pay_pass_word);
        securityCodeEdit = (EditText) findViewById(R.id.tv_card_security_code);
        expiryDateEdit = (EditText) findViewById(R.id.tv_card_validity);
        nameText = (TextView) findViewById(R.id.tv_account_name);
        sendCodeButton = (Button) findViewById(R.id.btn_pay_create_new_sms);
        // The activity itself listens for the resend button and both confirm buttons, so every
        // click goes through onClick.
        sendCodeButton.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setBackgroundDrawable(getResources().getDrawable(com.brinolin.main.R.drawable.ysh_nt_comfirm_button_selector));
        confirmButton.setClickable(true);

        Button confirmButton1 = (Button) findViewById(R.id.btn_confirm1);
        confirmButton1.setClickable(true);

        countdownText = (TextView) findViewById(R.id.tv_time_cout_down);
        countdownText.setVisibility(View.VISIBLE);

        // Only a valid smsInfo sets the limit and index and starts the countdown; otherwise
        // maxSmsCount stays 3 and no countdown runs. The index is padded to two characters, so 7
        // gives "07" and 12 gives "12". smsIndexText must be set before startCountdown builds the
        // hint from it.
        if (isSmsInfoValid(smsInfo)) {
            maxSmsCount = Integer.parseInt(smsInfo.maxSendCount);
            smsIndex = Integer.parseInt(smsInfo.smsIndex);
            if (smsIndex < 10) {
                smsIndexText = "0" + smsIndex;
            } else {
                smsIndexText = smsIndex + "";
            }
            startCountdown();
        }

        // With card details, the name, security code and expiry rows are shown, and validateInputs
        // and the tasks then require and send those values.
        if (phoneAccountInfo != null && phoneAccountInfo.hasCardDetails()) {
            findViewById(R.id.ll_account_name).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_card_security_code).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_card_validity).setVisibility(View.VISIBLE);
            nameText.setText(phoneAccountInfo.accountName);
        } else {
            findViewById(R.id.ll_account_name).setVisibility(View.GONE);
            findViewById(R.id.ll_card_security_code).setVisibility(View.GONE);
            findViewById(R.id.ll_card_validity).setVisibility(View.GONE);
        }
        // The password row is shown when requiresPassword() returns false, the same test
        // validateInputs uses. It then becomes the first item and gets the top background.
        if (phoneAccountInfo != null && !phoneAccountInfo.requiresPassword()) {
            findViewById(R.id.ll_bank_pwd).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_bank_pwd).setBackgroundResource(com.brinolin.main.R.drawable.nb_pay_item_top_bg);
        } else {
            findViewById(R.id.ll_bank_pwd).setVisibility(View.GONE);
        }

        // Configure the secure input fields once the views are laid out
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Keyboard types are applied only to fields made visible above, using the same two
                // flags, while the check code field always gets type 6. accountNo is formatted
                // into the account text, so phoneAccountInfo must be non-null by the time this
                // runs.
                EditTextHelper editTextHelper = new EditTextHelper();
                if (phoneAccountInfo != null && phoneAccountInfo.hasCardDetails()) {
                    editTextHelper.setKeyboardType(securityCodeEdit, 3);
                    editTextHelper.setKeyboardType(expiryDateEdit, 4);
                }
                if (phoneAccountInfo != null && !phoneAccountInfo.requiresPassword()) {
                    editTextHelper.setKeyboardType(passwordEdit, 6);
                    passwordEdit.setHint(R.string.ysh_nt_pay_input_password);
                }
                editTextHelper.setKeyboardType(checkCodeEdit, 6);
                editTextHelper.formatCardNumber(accountNoTextView, phoneAccountInfo.accountNo);
                editTextHelper.requestFocusOn(CommonPhoneBankActivity.this);
            }
        });
        confirmButton.setOnClickListener(this);
        confirmButton1.setOnClickListener(this);
    }

    /**
     * Both confirm buttons share one path: inputs are validated, then txFlag picks GamePayTask for
     * "G", ArrearsPayTask for "B" and PhonePayTask for "4". Any other flag, including "3", runs
     * DefaultPayTask. A resend is allowed while sentCount is at most maxSmsCount; with the default
     * 3, presses at counts 0 through 3 each send, and the next press disables the button and shows
     * a toast.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_confirm:
        case R.id.btn_confirm1:
            if (validateInputs()) {
                if (NetbankInterface.txFlag.equals("G")) {
                    new GamePayTask(CommonPhoneBankActivity.this).execute();
                } else if (NetbankInterface.txFlag.equals("B")) {
                    new ArrearsPayTask(CommonPhoneBankActivity.this).execute();
                } else if ("4".equals(NetbankInterface.txFlag)) {
                    new PhonePayTask(CommonPhoneBankActivity.this).execute();
                } else {
                    new DefaultPayTask(CommonPhoneBankActivity.this).execute();
                }
            }
            break;
        case R.id.btn_pay_create_new_sms:
            if (sentCount <= maxSmsCount) {
                checkCodeEdit.setText("");
                sendSmsCode();
            } else {
                sendCodeButton.setClickable(false);
                Toast.makeText(this, getText(R.string.ysh_nt_pay_exceed_max_sms_count), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.btn_pay_agree:
            // Opens the agreement page and passes it the same payment request.
            Intent intent = new Intent(mContext, PaymentAgreementActivity.class);
            intent.putExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA, rechargeInfo);
            startActivity(intent);
            applyForwardTransition();
            break;
        default:
            break;
        }
    }

    /**
     * Puts the payment data and results needed by the result page.
     * @param intent
     */
    public void putPayExtras(Intent intent) {
        // Copies the display data and all five result fields into the intent, whether or not they
        // are null. When the request has no headers, the CCBPARAM and contract number extras are
        // sent as empty strings instead. accNo is read without a check, so phoneAccountInfo must
        // be non-null.
        intent.putExtra("city", city);
        intent.putExtra("billtype", billType);
        intent.putExtra("billMerchant", billMerchant);
        intent.putExtra("accNo", phoneAccountInfo.accountNo);
        intent.putExtra("amount", rechargeInfo.getFormattedAmount());
        intent.putExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA, rechargeInfo);
        intent.putExtra(CommonPaySuccessActivity.a26336ModelExtra, defaultPayResult);
        intent.putExtra(CommonPaySuccessActivity.a26308ModelExtra, arrearsPayResult);
        intent.putExtra(CommonPaySuccessActivity.ny0008ModelExtra, payResult);
        intent.putExtra(CommonPaySuccessActivity.a26108ModelExtra, phonePayResult);
        intent.putExtra(CommonPaySuccessActivity.a26236ModelExtra, contractPayResult);
        Map<String, String> headers = rechargeInfo.getHeaders();
        if (headers != null) {
            intent.putExtra(CommonPaySuccessActivity.ccbParaExtra, headers.get("CCBPARAM"));
            intent.putExtra(CommonPaySuccessActivity.contractNoExtra, headers.get("contract_no"));
        } else {
            intent.putExtra(CommonPaySuccessActivity.ccbParaExtra, "");
            intent.putExtra(CommonPaySuccessActivity.contractNoExtra, "");
        }
        intent.putExtra("isGameCard", gameCardFlag);
        intent.putExtra("isQCard", qCardFlag);
    }

    /**
     * Requests a new verification code; the counters are rolled back if the request fails.
     */
    private void sendSmsCode() {
        // The increments happen in runInBackground before NY0006 is sent: with smsIndex 1 and
        // sentCount 0, the request carries "02" and "1". onResult then either fetches the new code
        // with SendSmsTask type 1 or undoes both increments and publishes an error. When smsInfo
        // is invalid, no request is sent and smsSent keeps its previous value.
        new WorkerThread(CommonPhoneBankActivity.this) {

            @Override
            protected Object runInBackground(Object... params) throws FrameworkException {
                if (isSmsInfoValid(smsInfo)) {
                    smsIndex += 1;
                    if (smsIndex < 10) {
                        smsIndexText = "0" + smsIndex;
                    } else {
                        smsIndexText = smsIndex + "";
                    }
                    sentCount += 1;
                    String temp = sentCount + "";

                    Logger.debug("CommonPhoneBankActivity smsFlowNo = " + smsInfo.smsFlowNo + ",smsIndex=" + smsIndexText + ",temp=" + temp);
                    smsSent = NetbankInterface.requestNY0006(getBaseContext(), smsInfo.smsFlowNo, //
                            smsIndexText, temp);
                }
                return null;
            }

            @Override
            protected void onResult(Object result) {
                if (smsSent) {
                    new SendSmsTask(CommonPhoneBankActivity.this, 1).execute();
                } else {
                    // Lowers both counters and rebuilds the padded text, so the next press asks
                    // again with the same index.
                    smsIndex -= 1;
                    sentCount -= 1;
                    if (smsIndex < 10) {
                        smsIndexText = "0" + smsIndex;
                    } else {
                        smsIndexText = smsIndex + "";
                    }
                    publishProgress(getString(R.string.ysh_nt_pay_set_trans_pass_get_volidate_error));
                }
            }

            @Override
            protected void onProgress(String message) {
                // The error path records step 6 and checks the session; onSessionValid maps 6 back
                // to sendSmsCode.
                nextStep = 6;
                checkSessionThenRun();
            }
        }.executeTask();
    }

    /**
     * Reads the entered values and checks that the required ones are present.
     */
    private boolean validateInputs() {
        // Checks run in display order and stop at the first gap with one toast. The security code
        // and expiry are checked only with card details, the password only when requiresPassword()
        // is false, and the check code always. Expiry must be at least four characters after
        // trimming, so "123" fails. Returns true only when every required value is present, and
        // the values read stay in fields for the task that follows.
        boolean valid = false;
        if (phoneAccountInfo != null && phoneAccountInfo.hasCardDetails()) {
            securityCode = securityCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(securityCode)) {
                Toast.makeText(this, "请输入安全码！", Toast.LENGTH_SHORT).show();
                return valid;
            }
            expiryDate = expiryDateEdit.getText().toString().trim();
            if (TextUtils.isEmpty(expiryDate)) {
                Toast.makeText(this, "请输入有效期！", Toast.LENGTH_SHORT).show();
                return valid;
            }
            if ((!TextUtils.isEmpty(expiryDate) && expiryDate.trim().length() < 4)) {
                Toast.makeText(this, "有效期至少为四位！", Toast.LENGTH_SHORT).show();
                return valid;
            }
        }
        if (phoneAccountInfo != null && !phoneAccountInfo.requiresPassword()) {
            password = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
                return valid;
            }
        }
        smsCode = checkCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Reads smsInfo.mobileNo directly, not the trimmed phoneNo. For eleven or more characters it
     * keeps the first three and the last four, with four asterisks between them. Shorter or empty
     * numbers give an empty string, so the countdown message then names no number.
     */
    private String maskPhoneNo() {
        String phoneNo = smsInfo.mobileNo;
        String masked = "";
        if (!TextUtils.isEmpty(phoneNo) && phoneNo.length() >= 11) {
            String tail = phoneNo.substring(phoneNo.length() - 4, phoneNo.length());
            masked = phoneNo.substring(0, 3) + "****" + tail;
        }
        return masked;
    }

    /**
     * On the first resume, a global layout listener measures the page once the views have real
     * sizes; later resumes reuse the stored fitsScreen. The listener removes itself first, so the
     * measurement runs only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            final View bankPagInfo = findViewById(R.id.ll_bank_pag_info);
            // Decide after layout whether the confirm button fits below the content
            bankPagInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    bankPagInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    View confirmMainView = findViewById(R.id.ll_comfirm_main);
                    // UNSPECIFIED specs measure the natural size of the view, not the size it was
                    // laid out with.
                    confirmMainView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int confirmMainViewHeight = confirmMainView.getMeasuredHeight();
                    int confirmMainViewWidth = confirmMainView.getMeasuredWidth();

                    View confirmBtnView = findViewById(R.id.btn_confirm);
                    confirmBtnView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int confirmBtnViewHeight = confirmBtnView.getMeasuredHeight();
                    int confirmBtnViewWidth = confirmBtnView.getMeasuredWidth();

                    Window window = getWindow();
                    Rect rect = new Rect();
                    View view = window.findViewById(android.R.id.content);
                    view.getDrawingRect(rect);
                    int contentHeight = rect.bottom - rect.top;

                    int bankPagInfoHeight = bankPagInfo.getMeasuredHeight();
                    int bankPagInfoWidth = bankPagInfo.getMeasuredWidth();

                    Context context = getBaseContext();
                    // Space left under the content is the content height minus the main view, a 31
                    // dp gap and the info block. The inline button is used if that leaves room for
                    // the button, 10 dp and another 64 px. For example, at 3 px per dp, content
                    // 1800, main 900 and info 300 give 1800 - (900 + 93 + 300) = 507. A 144 px
                    // button needs 144 + 30 + 64 = 238, so fitsScreen becomes true.
                    int delta = contentHeight - (confirmMainViewHeight + DensityUtil.dpToPx(context, 31.0F) + bankPagInfoHeight);
                    if (delta >= confirmBtnViewHeight + DensityUtil.dpToPx(context, 10.0F) + 64) {
                        fitsScreen = true;
                    } else {
                        fitsScreen = false;
                    }
                    updateBottomButton();
                }
            });
        } else {
            updateBottomButton();
        }
    }

    /**
     * One of the two confirm containers is shown at a time: the inline ll_comfirm_butom when
     * fitsScreen is true, otherwise ll_bottom_button. Both hold buttons that onClick treats alike.
     */
    private void updateBottomButton() {
        if (fitsScreen) {
            findViewById(R.id.ll_bottom_button).setVisibility(View.GONE);
            findViewById(R.id.ll_comfirm_butom).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_bottom_button).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_comfirm_butom).setVisibility(View.GONE);
        }
    }

    /**
     * Submits the bill payment and opens the result page whatever the outcome.
     */
    private void startPayment() {
        // Sends NY0008 with account, merchant and request fields and stores the answer in
        // payResult. A ServiceException is rethrown for WorkerThread to handle; any other
        // exception is printed, and payResult keeps its earlier value. onResult and onProgress
        // both open CommonPaySuccessActivity through putPayExtras.
        new WorkerThread(CommonPhoneBankActivity.this) {
            @Override
            protected Object runInBackground(Object... params) throws ServiceException {
                try {
                    Context context = getBaseContext();
                    String bankCodeTemp = phoneAccountInfo.bankCode;
                    String cmNbrTemp = phoneAccountInfo.accountType;
                    String accNumberTemp = phoneAccountInfo.accountNo;
                    String accNameTemp = phoneAccountInfo.bankName;
                    // The isCredit value is "1" when requiresPassword() is true and "0" otherwise.
                    String isCreditTemp = phoneAccountInfo.requiresPassword() ? "1" : "0";
                    String link_Man_CodeTemp = billMerchant.getTitle();
                    String servPwdTemp = billMerchant.getStatus();
                    String TrtGrupTemp = "";
                    // For txFlag "G" the group value is the contract_no header; for every other
                    // flag it is the bill_name extra.
                    if (NetbankInterface.txFlag.equals("G")) {
                        TrtGrupTemp = rechargeInfo.getHeaders().get("contract_no");
                    } else {
                        TrtGrupTemp = rechargeInfo.getExtras().get("bill_name");
                    }
                    String ogfpTemp = rechargeInfo.getFormattedAmount();
                    String ogfpTemp1 = billMerchant.getAmount();
                    String PayComp = billMerchant.getDisplayName();
                    String tellerNo = "01";
                    payResult = NetbankInterface.requestNY0008(context, bankCodeTemp, cmNbrTemp, accNumberTemp,
                            accNameTemp, isCreditTemp, link_Man_CodeTemp, servPwdTemp, TrtGrupTemp, tellerNo,
                            ogfpTemp, ogfpTemp1, PayComp);
                } catch (ServiceException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onResult(Object result) {
                Intent intent = new Intent(mContext, CommonPaySuccessActivity.class);
                putPayExtras(intent);
                startActivity(intent);
                applyForwardTransition();
            }

            @Override
            protected void onProgress(String message) {
                Intent intent = new Intent(CommonPhoneBankActivity.this, CommonPaySuccessActivity.class);
                putPayExtras(intent);
                startActivity(intent);
                applyForwardTransition();
            }
        }.executeTask();
    }

    /**
     * Repeats the step recorded in nextStep only when JumpUtils reports a valid session: 6 resends
     * the SMS code and 8 starts payment, while any other value does nothing.
     */
    @Override
    protected void onSessionValid() {
        if (JumpUtils.isSessionValid()) {
            switch (nextStep) {
            case 6:
                sendSmsCode();
                break;
            case 8:
                startPayment();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Used for txFlag "G". It sends A26236 with account, merchant, session and entered values plus
     * the CCBPARAM header, and keeps the answer in contractPayResult. A null answer publishes the
     * encryption error string, and a failed one publishes its error code and message on two lines.
     */
    private class GamePayTask extends LoadingAsyncTask {
        public GamePayTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Object runInBackground(Object... params) {
            String ogfpTemp = rechargeInfo.getFormattedAmount();
            String securityCodeTemp = securityCode;
            String expiryDateTemp = expiryDate;
            String bill_nameTemp = billMerchant.getTitle();
            String amoutTemp = billMerchant.getAmount();
            boolean hcdTemp = phoneAccountInfo.hasCardDetails();
            EditTextHelper helper = new EditTextHelper();
            String passwordTemp = helper.getDecryptedText(passwordEdit);
            String smsCodeTemp = smsCode;
            String phnocTemp = billMerchant.getOrderId();
            // CCBPARAM is read without a null check, so getHeaders() must return a map here.
            String big2d2UrlUTF8 = rechargeInfo.getHeaders().get("CCBPARAM");
            contractPayResult = NetbankInterface.requestA26236(
                    getBaseContext(),
                    phoneAccountInfo.accountNo,
                    phoneAccountInfo.bankName,
                    billMerchant.getPhone(),
                    sessionInfo.ccbNetSignData,
                    JumpUtils.getUserId(),
                    phoneAccountInfo.customerId,
                    null,
                    amoutTemp,
                    phnocTemp,
                    bill_nameTemp,
                    "3",
                    ogfpTemp,
                    "0.0",
                    phoneAccountInfo.accountType,
                    smsCodeTemp,
                    phoneAccountInfo.bankCode,
                    true,
                    "", "",
                    passwordTemp,
                    "non",
                    hcdTemp,
                    securityCodeTemp,
                    expiryDateTemp,
                    sessionInfo.nsKey,
                    big2d2UrlUTF8,
                    "0",
                    phoneAccountInfo.branchCode
            );
            if (contractPayResult == null) {
                publishProgress(getString(R.string.ysh_nt_encrypt_error));
            } else if (!contractPayResult.success) {
                publishProgress(contractPayResult.errorCode + "\n" + contractPayResult.errorMsg);
            }
            return null;
        }

        @Override
        protected void onSuccess(Object result) {
            // On a failed answer the check code field is cleared before startPayment runs, and the
            // result page is still opened afterwards.
            if (contractPayResult != null && !contractPayResult.success) {
                checkCodeEdit.setText("");
            }
            startPayment();
        }
    }

    /**
     * Used for txFlag "4". It builds A26208 from the same sources as DefaultPayTask, plus the
     * countCode and pay_count extras and the account currency code, and keeps the answer in
     * phonePayResult. Values are first read into locals and then adjusted for two merchant matches
     * before the call.
     */
    private class PhonePayTask extends LoadingAsyncTask {
        public PhonePayTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Object runInBackground(Object... params) {
            String ogfpTemp = rechargeInfo.getFormattedAmount();
            String securityCodeTemp = securityCode;
            String expiryDateTemp = expiryDate;
            String accountNameTemp = phoneAccountInfo.accountName;
            String billNameTemp = billMerchant.getTitle();
            String amoutTemp = billMerchant.getAmount();
            boolean hcdTemp = phoneAccountInfo.hasCardDetails();
            boolean mvaTemp = phoneAccountInfo.requiresPassword();
            EditTextHelper helper = new EditTextHelper();
            String passwordTemp = helper.getDecryptedText(passwordEdit);
            String smsCodeTemp = smsCode;
            String phncTemp2 = rechargeInfo.getExtras().get("bill_name");
            String phoneOrgTemp = billMerchant.getOrderId();
            String operatorTemp = billMerchant.getChannel();
            String phenoNoTemp = billMerchant.getCardNo();
            String arscTemp = rechargeInfo.getExtras().get("countCode");
            String via1Temp = rechargeInfo.getExtras().get("pay_count");

            // For order id "01009" with getPhone() equal to "310000000", the operator and card
            // number are sent empty.
            if ("01009".equals(phoneOrgTemp) && "310000000".equals(billMerchant.getPhone())) {
                operatorTemp = "";
                phenoNoTemp = "";
            }
            // When all three merchant literals match, the mobile number from smsInfo replaces the
            // bill_name value and the card number is sent empty. gameCardFlag is also set for the
            // result page.
            if ("442000000".equals(billMerchant.getPhone())
                    && "400000010".equals(billMerchant.getAmount())
                    && "游戏点卡".equals(billMerchant.getDisplayName())) {
                phncTemp2 = smsInfo.mobileNo;
                phenoNoTemp = "";
                gameCardFlag = 1;
            }
            if (billMerchant.getAmount().equals("300006") && billMerchant.getDisplayName().equals("Q币充值")) {
                qCardFlag = 1;
            }
            // fixBranch runs after the locals above were read, so any change it makes to
            // billMerchant reaches only the getters called in the request below, such as getStatus
            // and getPhone.
            BranchUtil.fixBranch(billMerchant);
            phonePayResult = NetbankInterface.requestA26208(
                    getBaseContext(),
                    "non",
                    phoneOrgTemp,
                    phoneAccountInfo.customerName,
                    phoneAccountInfo.customerId,
                    phoneAccountInfo.branchCode,
                    phoneAccountInfo.accountNo,
                    phoneAccountInfo.bankName,
                    billMerchant.getStatus(),
                    billNameTemp,
                    amoutTemp,
                    phncTemp2,
                    operatorTemp,
                    phenoNoTemp,
                    "01",
                    ogfpTemp,
                    phoneAccountInfo.bankCode,
                    phoneAccountInfo.bankCode,
                    "",
                    smsCodeTemp,
                    sessionInfo.ccbNetSignData,
                    billMerchant.getPhone(),
                    billMerchant.getPhone(),
                    "",
                    false,
                    "", "",
                    passwordTemp,
                    hcdTemp,
                    false,
                    securityCodeTemp,
                    expiryDateTemp,
                    arscTemp,
                    via1Temp,
                    JumpUtils.getUserId(),
                    phoneAccountInfo.currencyCode,
                    sessionInfo.nsKey,
                    "0.0",
                    "2"
            );
            if (phonePayResult == null) {
                publishProgress(getString(R.string.ysh_nt_encrypt_error));
            } else if (!phonePayResult.success) {
                publishProgress(phonePayResult.errorCode + "\n" + phonePayResult.errorMsg);
            }
            return null;
        }

        @Override
        protected void onSuccess(Object result) {
            // A failed answer clears the check code; startPayment then runs either way.
            if (phonePayResult != null && !phonePayResult.success) {
                checkCodeEdit.setText("");
            }
            startPayment();
        }

        @Override
        protected void onFailure() {
            super.onFailure();
        }
    }

    /**
     * Used for every txFlag other than "G", "B" and "4". It sends A26336 with the current txFlag
     * and the literal "A26333", and keeps the answer in defaultPayResult. It applies the same
     * merchant adjustments as PhonePayTask and reports a null or failed answer the same way.
     */
    private class DefaultPayTask extends LoadingAsyncTask {

        public DefaultPayTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Object runInBackground(Object... params) {
            String ogfpTemp = rechargeInfo.getFormattedAmount();
            String securityCodeTemp = securityCode;
            String expiryDateTemp = expiryDate;
            String accountNameTemp = phoneAccountInfo.accountName;
            String billNameTemp = billMerchant.getTitle();
            String amoutTemp = billMerchant.getAmount();
            boolean hcdTemp = phoneAccountInfo.hasCardDetails();
            boolean mvaTemp = phoneAccountInfo.requiresPassword();
            EditTextHelper helper = new EditTextHelper();
            String passwordTemp = helper.getDecryptedText(passwordEdit);
            String smsCodeTemp = smsCode;
            String phoneOrgTemp = billMerchant.getOrderId();
            String phncTemp2 = rechargeInfo.getExtras().get("bill_name");
            String operatorTemp = billMerchant.getChannel();
            String phenoNoTemp = billMerchant.getCardNo();
            if ("01009".equals(phoneOrgTemp) && "310000000".equals(billMerchant.getPhone())) {
                operatorTemp = "";
                phenoNoTemp = "";
            }
            if ("442000000".equals(billMerchant.getPhone()) && "400000010".equals(billMerchant.getAmount())
                    && "游戏点卡".equals(billMerchant.getDisplayName())) {
                phncTemp2 = smsInfo.mobileNo;
                phenoNoTemp = "";
                gameCardFlag = 1;
            }
            if (billMerchant.getAmount().equals("300006") && billMerchant.getDisplayName().equals("Q币充值")) {
                qCardFlag = 1;
            }
            // As in PhonePayTask, the earlier locals are read before fixBranch, while getPhone,
            // getPayer and getStatus below are read after it.
            BranchUtil.fixBranch(billMerchant);
            // Logged after fixBranch, so the phone and payer shown are the values sent in the
            // request.
            Logger.error("brand__" + billMerchant.getPhone() + "-------------------" + billMerchant.getPayer());
            defaultPayResult = NetbankInterface.requestA26336(
                    getBaseContext(),
                    sessionInfo.nsKey,
                    "non",
                    phoneOrgTemp,
                    JumpUtils.getUserId(),
                    phoneAccountInfo.customerName,
                    phoneAccountInfo.customerId,
                    accountNameTemp,
                    phoneAccountInfo.accountNo,
                    phoneAccountInfo.bankName,
                    billMerchant.getStatus(),
                    billNameTemp,
                    amoutTemp,
                    phncTemp2,
                    operatorTemp,
                    phenoNoTemp,
                    "01",
                    ogfpTemp,
                    phoneAccountInfo.bankCode,
                    securityCodeTemp,
                    expiryDateTemp,
                    null,
                    smsCodeTemp,
                    NetbankInterface.txFlag,
                    sessionInfo.ccbNetSignData,
                    "A26333",
                    billMerchant.getPhone(),
                    "2",
                    "1",
                    "", "",
                    hcdTemp,
                    mvaTemp,
                    passwordTemp,
                    billMerchant.getPayer(),
                    ""
            );
            if (defaultPayResult == null) {
                publishProgress(getString(R.string.ysh_nt_encrypt_error));
            } else if (!defaultPayResult.success) {
                publishProgress(defaultPayResult.errorCode + "\n" + defaultPayResult.errorMsg);
            }
            return null;
        }

        @Override
        protected void onSuccess(Object result) {
            if (defaultPayResult != null && !defaultPayResult.success) {
                checkCodeEdit.setText("");
            }
            startPayment();
        }

        @Override
        protected void onFailure() {
            super.onFailure();
        }
    }

    /**
     * Used for txFlag "B". It reads the contract number, EVT_TRACE_ID and nine array fields from
     * the request headers, sends them with A26308 and keeps the answer in arrearsPayResult.
     * getHeaders() must return a map, and a missing key is passed on as null.
     */
    private class ArrearsPayTask extends LoadingAsyncTask {

        public ArrearsPayTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Object runInBackground(Object... params) {
            String ogfpTemp = rechargeInfo.getFormattedAmount();
            String securityCodeTemp = securityCode;
            String expiryDateTemp = expiryDate;
            String accountNameTemp = phoneAccountInfo.accountName;
            String billNameTemp = billMerchant.getTitle();
            String amoutTemp = billMerchant.getAmount();
            boolean hcdTemp = phoneAccountInfo.hasCardDetails();
            boolean mvaTemp = phoneAccountInfo.requiresPassword();
            EditTextHelper helper = new EditTextHelper();
            String passwordTemp = helper.getDecryptedText(passwordEdit);
            String smsCodeTemp = smsCode;
            String phnoTemp = billMerchant.getOrderId();
            Map<String, String> m = rechargeInfo.getHeaders();
            String contarctNO = m.get("contract_no");
            String evtTraceId = m.get("EVT_TRACE_ID");
            String IDARR = m.get("IDARR");
            String IRR_AMTARR = m.get("IRR_AMTARR");
            String IRR_BHVARR = m.get("IRR_BHVARR");
            String IRR_IDARR = m.get("IRR_IDARR");
            String IRR_PLCARR = m.get("IRR_PLCARR");
            String IRR_SCORARR = m.get("IRR_SCORARR");
            String IRR_TMARR = m.get("IRR_TMARR");
            String LATEARR = m.get("LATEARR");
            String PBL_AMTARR = m.get("PBL_AMTARR");
            arrearsPayResult = NetbankInterface.requestA26308(
                    getBaseContext(),
                    sessionInfo.nsKey,
                    phoneAccountInfo.accountNo,
                    JumpUtils.getUserId(),
                    phoneAccountInfo.bankName,
                    billMerchant.getPhone(),
                    sessionInfo.ccbNetSignData,
                    phoneAccountInfo.customerName,
                    phoneAccountInfo.customerId,
                    contarctNO,
                    accountNameTemp,
                    null,
                    amoutTemp,
                    phnoTemp,
                    billNameTemp,
                    "3",
                    securityCodeTemp,
                    expiryDateTemp,
                    "non",
                    ogfpTemp,
                    "0.0",
                    evtTraceId,
                    IDARR, IRR_AMTARR, IRR_BHVARR, IRR_IDARR, IRR_PLCARR,
                    IRR_SCORARR, IRR_TMARR, LATEARR, PBL_AMTARR,
                    NetbankInterface.txFlag,
                    phoneAccountInfo.bankCode,
                    smsCodeTemp,
                    "A26333",
                    hcdTemp,
                    mvaTemp,
                    passwordTemp,
                    phoneAccountInfo.bankCode,
                    "2"

            );
            if (arrearsPayResult == null) {
                publishProgress(getString(R.string.ysh_nt_encrypt_error));
            } else if (!arrearsPayResult.success) {
                publishProgress(arrearsPayResult.errorCode + " \n" + arrearsPayResult.errorMsg);
            }
            return null;
        }

        @Override
        protected void onSuccess(Object result) {
            // Same handling as the other tasks: a failed answer clears the check code, then
            // startPayment runs.
            if (arrearsPayResult != null && !arrearsPayResult.success) {
                checkCodeEdit.setText("");
            }
            startPayment();
        }
    }

    /**
     * Fetches the new code once NY0006 has succeeded. Only smsType 1 sends A26333 with the
     * account, amount, phone tail, sign data and padded index; any other type only checks the
     * smsResult already held. An empty smsIndexText publishes the code error without sending
     * anything.
     */
    private class SendSmsTask extends LoadingAsyncTask {
        private int smsType;

        public SendSmsTask(Activity activity, int smsType) {
            super(activity);
            this.smsType = smsType;
        }

        @Override
        protected Object runInBackground(Object... params) {
            if (!TextUtils.isEmpty(smsIndexText)) {
                Logger.debug("CommonPhoneBankActivity SendMSMTask mSMSNO != null ");
                if (smsType == 1) {
                    Logger.debug("CommonPhoneBankActivity number = 1 ");
                    smsResult = NetbankInterface.requestA26333Sms(getBaseContext(), phoneAccountInfo.accountNo,
                            rechargeInfo.getFormattedAmount(), phoneTail, sessionInfo.ccbNetSignData, smsIndexText, "", "", "", "");
                }
                if (smsResult == null) {
                    publishProgress(getString(R.string.phone_bank_sms_no_response));
                } else if (!smsResult.success) {
                    publishProgress(smsResult.errorCode + "\n" + smsResult.errorMsg);
                }
            } else {
                Logger.debug("CommonPhoneBankActivity SendMSMTask mSMSNO == null ");
                publishProgress(getString(R.string.ysh_nt_pay_set_trans_pass_get_volidate_error));
            }
            return null;
        }

        @Override
        protected void onSuccess(Object result) {
            // startCountdown parses smsInfo.timeoutSeconds again, so every resend restarts the
            // full timeout, and it shows the new smsIndexText in the hint.
            startCountdown();
        }

        @Override
        protected void onFailure() {
            super.onFailure();
        }
    }
}
