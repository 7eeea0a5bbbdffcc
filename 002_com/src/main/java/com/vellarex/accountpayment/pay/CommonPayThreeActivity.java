/*
 * Shows a confirmation screen for a bill payment or a phone recharge described by the PaymentInfo
 * in the launching intent, optionally collects an SMS check code, and submits the payment through
 * a LoadingAsyncTask. onCreate reads the intent extras and calls initViews, which fills the panel
 * chosen by the recharge flag and txflag value, wires the buttons and, when the shared
 * NetbankInterface.queryResult asks for a code, starts a 60-second countdown thread that posts
 * ticks to countdownHandler. onResume places the button bar once layout sizes are known and sets
 * which buttons are enabled. Confirm runs SubmitPaymentTask, which picks one request call by
 * NetbankInterface.txFlag and then opens CommonPaySuccessActivity with every result; resend runs
 * ResendCodeTask, which restarts the countdown.
 */
package com.vellarex.accountpayment.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.common.listener.DensityUtil;
import com.symetor.common.log.Logger;
import com.brinolin.main.R;
import com.vellarex.accountpayment.pay.bean.PaymentInfo;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.accountpayment.pay.utils.LoadingAsyncTask;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.ValidationUtils;

/**
 * The activity is its own click listener: initViews passes this to setOnClickListener, and onClick
 * forwards to the base class before handling its own ids.
 */
public class CommonPayThreeActivity extends BasePayActivity {

    private PaymentInfo paymentInfo;
    /**
     * Set in initViews from queryResult.checkOpenFlag(); decides whether validateCheckCode reads
     * the input and whether SubmitPaymentTask sends the typed code or the values from extraParams.
     */
    private boolean needCheckCode;
    /**
     * Trimmed input stored by validateCheckCode and read later by SubmitPaymentTask; it is only
     * assigned when needCheckCode is true, so it stays null otherwise.
     */
    private String checkCode;
    private EditText checkCodeInput;
    private Button resendButton;
    private Button confirmButton;
    /**
     * Tracks whether the code input holds any text; written by the text watcher and again in
     * onResume, always together with the enabled state of the two submit buttons.
     */
    private boolean checkCodeFilled;
    /**
     * Seconds left before a resend is allowed. The worker thread writes 60 down to -1, and onClick
     * allows a resend only when the value is 0 or below, or above 60.
     */
    private int countdownSeconds = 60;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * activity, and handleMessage updates resendButton on that thread. onDestroy nulls it, which
     * is also the worker loop's stop signal.
     */
    private Handler countdownHandler;
    /**
     * Incremented by each startCountdown call; a worker thread captures the value it started with
     * and stops as soon as the field no longer matches, so only the newest thread updates
     * countdownSeconds.
     */
    private int countdownGeneration;
    /**
     * onCreate replaces this five-slot array with the intent's "KEY_PARAMS_ARRAY". Without a code
     * check, SubmitPaymentTask passes indexes 0 to 3 as the extra request fields and index 4 as
     * the verify code, so the array needs at least five entries then.
     */
    private String[] extraParams;
    /**
     * Stays 0 unless the "3" branch of SubmitPaymentTask matches branch code "442000000" with bill
     * code "400000010"; sent to the success screen as "isGameCard".
     */
    private int gameCardFlag;
    /**
     * Set to 1 by the "5" branch of SubmitPaymentTask and sent to the success screen as "shop".
     */
    private int shopFlag;
    /**
     * Each of these five result fields is assigned by exactly one txFlag branch of
     * SubmitPaymentTask; the others stay null, and onSuccess hands all of them to the success
     * screen.
     */
    private NetBankResult.A26209Model transferResult;
    private NetBankResult.A26306Model billResult;
    private NetBankResult.A26210Model shopResult;
    private NetBankResult.TransactionResult cardResult;
    private NetBankResult.TxStatusModel gameCardResult;
    /**
     * Assigned from NetbankInterface.queryResult at the start of each submit; onSuccess reads
     * acctNo and amount from it.
     */
    NetBankResult.A26203Model payRequest;

    public CommonPayThreeActivity() {
        needCheckCode = false;
        extraParams = new String[5];
        gameCardFlag = 0;
        shopFlag = 0;
        // Each empty message from the countdown thread reformats the resend button from the
        // current countdownSeconds.
        countdownHandler = new Handler() {
            public void handleMessage(Message message) {
                // Default label, used once the counter has gone below zero.
                String s = "重新获取";
                // From 60 down to 0 the button shows the remaining seconds on a gray background;
                // the worker's final tick writes -1, which restores the default label and the
                // selector background. For example, countdownSeconds 42 shows 42 inserted into
                // pay_resend_countdown, while -1 shows the default text.
                if (countdownSeconds >= 0) {
                    s = String.format(getString(R.string.pay_resend_countdown), new Object[] {
                        Integer.valueOf(countdownSeconds)
                    });
                    resendButton.setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
                } else {
                    resendButton.setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
                }
                resendButton.setText(s);
            }
        };
    }

    /**
     * Fills the screen from paymentInfo and the shared queryResult, then wires the buttons and the
     * check-code input. NetbankInterface.queryResult must already be set, since acctNo,
     * checkOpenFlag() and mobile are read from it here.
     */
    private void initViews() {
        TextView titleView = (TextView)findViewById(R.id.common_pay_three_title_view);
        // The code input comes from a different resource class than the rest of the layout ids;
        // validateCheckCode looks it up by the same id.
        checkCodeInput = (EditText)findViewById(com.symetor.android.mif.R.id.et_checkcode);
        // Bill payments show the bill panel and choose rows by the txflag value; recharges take
        // the else branch with the phone number. Any txflag not matched below still gets the
        // amount, title and card number.
        if (!paymentInfo.isRecharge()) {
            findViewById(R.id.pay_three_bill_panel).setVisibility(View.VISIBLE);
            findViewById(R.id.pay_three_recharge_panel).setVisibility(View.GONE);
            // Flag "3" shows all three rows; the contact row holds either the product name or the
            // contact number.
            if ("3".equals(paymentInfo.getTxflag())) {
                findViewById(R.id.pay_three_order_row).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_three_pro_city_row).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_three_unit_row).setVisibility(View.VISIBLE);
                TextView proCityView = (TextView)findViewById(R.id.pro_city_view);
                TextView unitView = (TextView)findViewById(R.id.unit_view);
                TextView contactView = (TextView)findViewById(R.id.contact_view);
                proCityView.setText(paymentInfo.getProCity());
                unitView.setText(paymentInfo.getUnit());
                String s = paymentInfo.getParams().get("productName");
                // The label is replaced and the product name shown only when bill_code is
                // "400000010", bill_item is "02001" and productName is non-empty; any other
                // combination shows getContactNo().
                if (paymentInfo.getParams().get("bill_code") != null && "400000010".equals(paymentInfo.getParams().get("bill_code")) && paymentInfo.getParams().get("bill_item") != null && "02001".equals(paymentInfo.getParams().get("bill_item")) && s != null && !"".equals(s)) {
                    ((TextView)findViewById(R.id.pay_three_bill_item_text)).setText("充值卡类型:");
                    contactView.setText(s);
                } else {
                    contactView.setText(paymentInfo.getContactNo());
                }
            } else if ("5".equals(paymentInfo.getTxflag())) {
                findViewById(R.id.pay_three_order_row).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_three_pro_city_row).setVisibility(View.GONE);
                findViewById(R.id.pay_three_unit_row).setVisibility(View.GONE);
                TextView orderLabelView = (TextView)findViewById(R.id.order_label_view);
                TextView orderIdView = (TextView)findViewById(R.id.pro_city_view);
                if (paymentInfo.isComplete()) {
                    orderLabelView.setText("\u8BA2\u5355\u53F7:");
                }
                orderIdView.setText(paymentInfo.getOrderid());
            } else if ("B".equals(paymentInfo.getTxflag())) {
                findViewById(R.id.pay_three_order_row).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_three_pro_city_row).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_three_unit_row).setVisibility(View.VISIBLE);
                TextView proCityView = (TextView)findViewById(R.id.pro_city_view);
                TextView unitView = (TextView)findViewById(R.id.unit_view);
                TextView contractView = (TextView)findViewById(R.id.contact_view);
                proCityView.setText(paymentInfo.getProCity());
                unitView.setText(paymentInfo.getUnit());
                contractView.setText(paymentInfo.getContractNo());
            } else if ("4".equals(paymentInfo.getTxflag())) {
                findViewById(R.id.pay_three_order_row).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_three_pro_city_row).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_three_unit_row).setVisibility(View.VISIBLE);
                TextView proCityView = (TextView)findViewById(R.id.pro_city_view);
                TextView unitView = (TextView)findViewById(R.id.unit_view);
                TextView contactView = (TextView)findViewById(R.id.contact_view);
                proCityView.setText(paymentInfo.getProCity());
                unitView.setText(paymentInfo.getUnit());
                contactView.setText(paymentInfo.getContactNo());
            } else if ("G".equals(paymentInfo.getTxflag())) {
                findViewById(R.id.pay_three_order_row).setVisibility(View.GONE);
                findViewById(R.id.pay_three_pro_city_row).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_three_pro_city_row).setBackgroundResource(R.drawable.nb_pay_item_top_bg);
                // Width -1 is MATCH_PARENT; the height is 51dp converted to pixels for the device
                // density, with all margins cleared below.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DensityUtil.dipToPx(getBaseContext(), 51F));
                layoutParams.setMargins(0, 0, 0, 0);
                ((RelativeLayout)findViewById(R.id.pay_three_pro_city_row)).setLayoutParams(layoutParams);
                findViewById(R.id.pay_three_unit_row).setVisibility(View.VISIBLE);
                TextView proCityView = (TextView)findViewById(R.id.pro_city_view);
                TextView unitView = (TextView)findViewById(R.id.unit_view);
                TextView contractView = (TextView)findViewById(R.id.contact_view);
                proCityView.setText(paymentInfo.getProCity());
                unitView.setText(paymentInfo.getUnit());
                contractView.setText(paymentInfo.getContractNo());
            }
            TextView amountView = (TextView)findViewById(R.id.common_pay_three_amount_view);
            TextView cardNoView = (TextView)findViewById(R.id.common_pay_three_card_no_view);
            // The amount text is inserted into an HTML string resource, and Html.fromHtml turns
            // its markup into styled text.
            amountView.setText(Html.fromHtml(String.format(getString(R.string.pay_agreement_text), new Object[] {
                paymentInfo.getAmountText()
            })));
            titleView.setText("\u8BF7\u786E\u8BA4\u60A8\u7684\u7F34\u8D39\u4FE1\u606F");
            (new EditTextHelper()).formatCardNumber(cardNoView, NetbankInterface.queryResult.acctNo);
        } else {
            findViewById(R.id.pay_three_bill_panel).setVisibility(View.GONE);
            findViewById(R.id.pay_three_recharge_panel).setVisibility(View.VISIBLE);
            TextView cardNoView = (TextView)findViewById(R.id.common_pay_three_card_no_view_2);
            TextView phoneView = (TextView)findViewById(R.id.phone_view);
            TextView amountView = (TextView)findViewById(R.id.common_pay_three_amount_view_2);
            phoneView.setText(paymentInfo.getPhoneNum());
            amountView.setText(Html.fromHtml(String.format(getString(R.string.pay_agreement_text), new Object[] {
                paymentInfo.getAmountText()
            })));
            titleView.setText("\u8BF7\u786E\u8BA4\u60A8\u7684\u5145\u503C\u4FE1\u606F");
            (new EditTextHelper()).formatCardNumber(cardNoView, NetbankInterface.queryResult.acctNo);
        }
        resendButton = (Button)findViewById(R.id.resend_button);
        resendButton.setOnClickListener(this);
        confirmButton = (Button)findViewById(R.id.common_pay_three_confirm_button);
        confirmButton.setOnClickListener(this);
        // The separate check-code button submits exactly like the confirm button; onClick routes
        // both ids to the same case.
        findViewById(R.id.pay_three_check_code_button).setOnClickListener(this);
        // Whether an SMS code is required comes from the shared query result, not from
        // paymentInfo.
        needCheckCode = NetbankInterface.queryResult.checkOpenFlag();
        if (needCheckCode) {
            findViewById(R.id.pay_three_check_code_panel).setVisibility(View.VISIBLE);
            TextView mobileHintView = (TextView)findViewById(R.id.mobile_hint_view);
            String mobile = NetbankInterface.queryResult.mobile;
            // Only an 11-digit mobile number is shown partially masked
            if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                // Keeps the first three and the last four digits, e.g. "12345678901" becomes
                // "123****8901" (substring(0, 3) is "123", substring(7) is "8901").
                mobile = (new StringBuilder(String.valueOf(mobile.substring(0, 3)))).append("****").append(mobile.substring(7)).toString();
            } else {
                // Empty, null or any length other than 11 shows only the mask.
                mobile = "****";
            }
            mobileHintView.setText(String.format(getString(R.string.pay_masked_phone), new Object[] {
                mobile
            }));
            // The countdown starts as soon as the code panel appears, so resend stays blocked for
            // the first 60 seconds on this screen.
            startCountdown();
        } else {
            findViewById(R.id.pay_three_check_code_panel).setVisibility(View.GONE);
        }
        (new Handler()).post(new Runnable() {

            // Posted to a handler on the current thread, so it runs only after onCreate has
            // returned and the views are attached, then sets the input's keyboard type and
            // requests focus.
            public void run() {
                EditTextHelper helper = new EditTextHelper();
                helper.setKeyboardType(checkCodeInput, 6);
                helper.requestFocusOn(CommonPayThreeActivity.this);
            }
        });
        // Enables or disables both submit buttons as the input becomes non-empty or empty;
        // onResume repeats the same check because it can run after text was restored.
        checkCodeInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            // Any non-empty text enables the buttons here; the six-character minimum is only
            // checked by validateCheckCode when a button is pressed.
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    checkCodeFilled = false;
                    findViewById(R.id.common_pay_three_confirm_button).setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
                    findViewById(R.id.pay_three_check_code_button).setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
                    findViewById(R.id.common_pay_three_confirm_button).setClickable(false);
                    findViewById(R.id.pay_three_check_code_button).setClickable(false);
                } else {
                    checkCodeFilled = true;
                    findViewById(R.id.common_pay_three_confirm_button).setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
                    findViewById(R.id.pay_three_check_code_button).setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
                    findViewById(R.id.common_pay_three_confirm_button).setClickable(true);
                    findViewById(R.id.pay_three_check_code_button).setClickable(true);
                }
            }
        });
    }

    /**
     * Starts a fresh one-second timer thread. Bumping the generation and resetting the counter
     * under the activity lock makes any thread already running see a mismatch at its next tick and
     * quit, so two resends in a row never leave two timers writing countdownSeconds.
     */
    private void startCountdown() {
        final int generation;
        synchronized (this) {
            generation = ++countdownGeneration;
            countdownSeconds = 60;
        }
        (new Thread(new Runnable() {
            public void run() {
                int seconds = 60;
                boolean flag = false;
                try {
                    // Ticks run for seconds 60, 59, ... 0, -1: 62 messages about one second apart,
                    // with the first sent immediately. The loop also ends once countdownHandler
                    // has been nulled by onDestroy.
                    while (seconds >= -1 && !flag && countdownHandler != null) {
                        // This field is written from this worker thread and read on the UI thread
                        // by the handler and by onClick. A resend starts a new thread, and any
                        // earlier thread still running stops writing here.
                        synchronized (CommonPayThreeActivity.this) {
                            if (generation != countdownGeneration) {
                                break;
                            }
                            countdownSeconds = seconds;
                        }
                        // Copied to a local so that onDestroy clearing the field between the check
                        // and the send cannot make this thread call a null handler.
                        Handler handler = countdownHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                        // -1 is the last value written; the flag ends the loop after this tick's
                        // sleep, and this value is what restores the resend button's label.
                        if (seconds == -1) {
                            flag = true;
                        }
                        Thread.sleep(1000L);
                        seconds--;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        })).start();
    }

    /**
     * Registers a one-shot layout listener that chooses between the inline and bottom button bars,
     * then re-derives the submit buttons' enabled state.
     */
    protected void onResume() {
        super.onResume();
        final View rootView = findViewById(R.id.pay_three_root);
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call so the measurement runs once per registration; each
                // onResume registers a new listener.
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                View view = findViewById(R.id.pay_three_bottom_space);
                // UNSPECIFIED specs measure the view at its natural size, independent of its
                // parent's constraints.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(widthSpec, heightSpec);
                int includeHeight = view.getMeasuredHeight();
                Logger.debug((new StringBuilder("include layout Height = ")).append(includeHeight).append(" Weight = ").append(view.getMeasuredWidth()).toString());
                View buttonView = findViewById(R.id.common_pay_three_confirm_button);
                int buttonWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int buttonHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                buttonView.measure(buttonWidthSpec, buttonHeightSpec);
                int buttonHeight = buttonView.getMeasuredHeight();
                Logger.debug((new StringBuilder("button Height = ")).append(buttonHeight).append(" Weight = ").append(buttonView.getMeasuredWidth()).toString());
                Window window = getWindow();
                Rect rect = new Rect();
                // The content view's drawing rect gives the height available to the layout, below
                // the status and title bars.
                window.findViewById(android.R.id.content).getDrawingRect(rect);
                int totalHeight = rect.bottom - rect.top;
                Logger.debug((new StringBuilder("TotalHeight = ")).append(totalHeight).toString());
                int rootHeight = rootView.getMeasuredHeight();
                rootView.getMeasuredWidth();
                Logger.debug((new StringBuilder(">>>> Height = ")).append(DensityUtil.dipToPx(getBaseContext(), 31F) + includeHeight + rootHeight).toString());
                // Free space is totalHeight minus (included height + 31dp + rootHeight); it must
                // be at least 10dp + buttonHeight + 64 raw pixels. At density 2 with total 1800,
                // include 200 and root 1200 the free space is 1800 - 1462 = 338, and a 96 px
                // button needs 20 + 96 + 64 = 180, so the bottom bar is used.
                Context baseContext = getBaseContext();
                // Enough room below the content: show the bottom button instead of the inline ones
                if (totalHeight - (includeHeight + DensityUtil.dipToPx(baseContext, 31F) + rootHeight) >= DensityUtil.dipToPx(baseContext, 10F) + buttonHeight + 64) {
                    findViewById(R.id.pay_three_button_bar_top).setVisibility(View.GONE);
                    findViewById(R.id.pay_three_button_bar_divider).setVisibility(View.GONE);
                    findViewById(R.id.pay_three_button_bar_bottom).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.pay_three_button_bar_top).setVisibility(View.VISIBLE);
                    findViewById(R.id.pay_three_button_bar_divider).setVisibility(View.VISIBLE);
                    findViewById(R.id.pay_three_button_bar_bottom).setVisibility(View.GONE);
                }
            }
        });
        // With a code required, the buttons are enabled only if the input already holds text;
        // without one, both are enabled unconditionally.
        if (NetbankInterface.queryResult.checkOpenFlag()) {
            checkCodeFilled = ValidationUtils.hasText(checkCodeInput);
            if (checkCodeFilled) {
                findViewById(R.id.common_pay_three_confirm_button).setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
                findViewById(R.id.pay_three_check_code_button).setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
                findViewById(R.id.common_pay_three_confirm_button).setClickable(true);
                findViewById(R.id.pay_three_check_code_button).setClickable(true);
            } else {
                findViewById(R.id.common_pay_three_confirm_button).setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
                findViewById(R.id.pay_three_check_code_button).setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
                findViewById(R.id.common_pay_three_confirm_button).setClickable(false);
                findViewById(R.id.pay_three_check_code_button).setClickable(false);
            }
        } else {
            findViewById(R.id.common_pay_three_confirm_button).setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
            findViewById(R.id.pay_three_check_code_button).setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
            findViewById(R.id.common_pay_three_confirm_button).setClickable(true);
            findViewById(R.id.pay_three_check_code_button).setClickable(true);
        }
    }

    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            default:
                break;

            case R.id.common_pay_three_confirm_button: 
            case R.id.pay_three_check_code_button: 
                // Submits only after validateCheckCode passes; the task is built on the
                // application's current activity rather than on this one directly.
                if (validateCheckCode()) {
                    (new SubmitPaymentTask(CcbApplication.jsonResults().currentActivity)).execute(new Object[0]);
                    return;
                }
                break;

            case R.id.pay_three_agreement_link: 
                // Opens the agreement page with the same PaymentInfo under the key this activity
                // itself was started with.
                Intent intent = new Intent(mContext, PaymentAgreementActivity.class);
                intent.putExtra("key_payment_info", paymentInfo);
                startActivity(intent);
                overridePendingTransition(R.anim.nb_pay_slide_left_in, R.anim.nb_pay_slide_left_out);
                return;

            case R.id.resend_button: 
                // Resend is accepted at 0 or -1, or above 60; any value from 1 to 60, e.g. 30, is
                // ignored. The input is cleared before the new code is requested.
                if (countdownSeconds <= 0 || countdownSeconds > 60) {
                    checkCodeInput.setText("");
                    (new ResendCodeTask(CcbApplication.jsonResults().currentActivity)).execute(new Object[0]);
                    return;
                }
                break;
            }
    }

    /**
     * Returns true right away when no code is needed. Otherwise it stores the trimmed input in
     * checkCode: empty input or fewer than six characters shows a toast and returns false, e.g. "
     * 12345 " trims to "12345" (length 5) and fails, while six or more characters pass.
     */
    private boolean validateCheckCode() {
        boolean flag = false;
        if (!needCheckCode) {
            flag = true;
        } else {
            checkCode = ((EditText)findViewById(com.symetor.android.mif.R.id.et_checkcode)).getText().toString().trim();
            if (checkCode.equals("")) {
                Toast.makeText(mContext, "\u8BF7\u8F93\u5165\u9A8C\u8BC1\u7801\uFF01", Toast.LENGTH_SHORT).show();
            } else
            if (checkCode.length() < 6) {
                Toast.makeText(mContext, "\u8BF7\u8F93\u51656\u4F4D\u9A8C\u8BC1\u7801\uFF01", Toast.LENGTH_SHORT).show();
            } else {
                flag = true;
            }
        }
        return flag;
    }

    protected void onDestroy() {
        // Nulling the handler first stops the countdown thread at its next loop check and keeps it
        // from posting to a destroyed screen.
        countdownHandler = null;
        super.onDestroy();
    }

    public void onCreate(Bundle bundle) {
        // The layout must be set before initViews looks up views, and paymentInfo must be read
        // before initTitleBar and initViews use it.
        super.onCreate(bundle);
        setContentView(R.layout.nb_pay_activity_common_pay_three);
        Intent intent = getIntent();
        paymentInfo = (PaymentInfo)intent.getParcelableExtra("key_payment_info");
        extraParams = intent.getStringArrayExtra("KEY_PARAMS_ARRAY");
        initTitleBar(paymentInfo.getTitle(), null);
        // Any exception from initViews is printed and swallowed, so the screen stays up with
        // whatever was set before the failure.
        try {
            initViews();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * runInBackground sends one payment request chosen by NetbankInterface.txFlag and stores the
     * result in the matching field; errors are reported as text through publishProgress. onSuccess
     * then opens the success screen with all result fields.
     */
    private class SubmitPaymentTask extends LoadingAsyncTask {

        @Override
        protected Object runInBackground(Object... params) {
            // These stay null when the user typed a code; in that case the requests get checkCode
            // and null mobile and extras.
            String mobile = null;
            String firstExtra = null;
            String secondExtra = null;
            String thirdExtra = null;
            String fourthExtra = null;
            payRequest = NetbankInterface.queryResult;
            String verifyCode = checkCode;
            // Without an SMS check the values passed from the previous page are used instead
            if (!needCheckCode) {
                // Without a code check, the mobile number comes from the query result and the
                // verify code from extraParams[4].
                mobile = payRequest.mobile;
                firstExtra = extraParams[0];
                secondExtra = extraParams[1];
                thirdExtra = extraParams[2];
                fourthExtra = extraParams[3];
                verifyCode = extraParams[4];
            }
            boolean payFlag = payRequest.isPayFlag();
            String billItem = paymentInfo.getBillItem();
            // The branch is chosen by NetbankInterface.txFlag, not by paymentInfo.getTxflag() that
            // initViews used, so both need to agree for the shown panel to match the request.
            if (NetbankInterface.txFlag.equals("3")) {
                String netuserId = paymentInfo.getNetuserId();
                String funcCode = paymentInfo.getFuncCode();
                String billCode = paymentInfo.getBillCode();
                String contactNo = paymentInfo.getContactNo();
                String remark1 = paymentInfo.getRemark1();
                String remark2 = paymentInfo.getRemark2();
                String flowno = paymentInfo.getFlowno();
                String branchId = paymentInfo.getBranchid();
                String branchCode = paymentInfo.getBranchcode();
                String busnFlag = paymentInfo.getBusnFlag();
                String secBranch = paymentInfo.getSecBranch();
                // For bill item "01009" with branch id "310000000", both remarks are sent empty.
                if ("01009".equals(billItem) && "310000000".equals(branchId)) {
                    remark1 = "";
                    remark2 = "";
                }
                // For branch code "442000000" with bill code "400000010", the query's mobile
                // replaces the contact number, remark2 is cleared and gameCardFlag becomes 1.
                if ("442000000".equals(branchCode) && "400000010".equals(billCode)) {
                    contactNo = payRequest.mobile;
                    remark2 = "";
                    gameCardFlag = 1;
                }
                transferResult = NetbankInterface.requestA26209(getBaseContext(), netuserId, billItem, payRequest.certNo, payRequest.certType, payRequest.userName, payRequest.acctNo, payRequest.acctType, busnFlag, funcCode, billCode, contactNo, remark1, remark2, "01", payRequest.amount, payRequest.cashFlag, payRequest.currencyType, flowno, verifyCode, payRequest.branchNo, branchId, branchCode, payRequest.userId, "", "", needCheckCode, mobile, firstExtra, fourthExtra, payFlag, secondExtra, thirdExtra, secBranch);
                // A null result reports the no-response string; a failed one reports the error
                // code and message joined by a newline, e.g. "E01\nmessage". Every branch below
                // reports the same way.
                if (transferResult == null) {
                    publishProgress(new Object[] {
                        getString(R.string.audio_pay_no_response)
                    });
                } else if (!transferResult.success) {
                    publishProgress(new Object[] {
                        (new StringBuilder(String.valueOf(transferResult.errorCode))).append("\n").append(transferResult.errorMsg).toString()
                    });
                }
            } else if (NetbankInterface.txFlag.equals("5")) {
                // Marks this as the "5" flow for the success screen before the request is sent.
                shopFlag = 1;
                String netuserId = paymentInfo.getNetuserId();
                String merchantId = paymentInfo.getMerchantid();
                String postId = paymentInfo.getPostid();
                String branchCode = paymentInfo.getBranchcode();
                String orderId = paymentInfo.getOrderid();
                String branchId = paymentInfo.getBranchid();
                String clientIp = paymentInfo.getClientip();
                String proInfo = paymentInfo.getProinfo();
                String regInfo = paymentInfo.getReginfo();
                String phMerFlag = paymentInfo.getPhMerFlag();
                String remark1 = paymentInfo.getRemark1();
                String remark2 = paymentInfo.getRemark2();
                // The transaction flag itself is passed through as NetbankInterface.txFlag; the
                // two null-free extras are passed in third-then-second order in this call.
                shopResult = NetbankInterface.requestA26210(getBaseContext(), netuserId, billItem, payRequest.userName, payRequest.certNo, payRequest.acctNo, payRequest.acctType, merchantId, postId, branchCode, orderId, "01", payRequest.amount, thirdExtra, secondExtra, payRequest.cashFlag, mobile, verifyCode, NetbankInterface.txFlag, payRequest.branchNo, payRequest.userId, firstExtra, branchId, remark1, remark2, payRequest.currencyType, clientIp, proInfo, regInfo, null, phMerFlag, fourthExtra, needCheckCode, payFlag);
                if (shopResult == null) {
                    publishProgress(new Object[] {
                        getString(R.string.audio_pay_no_response)
                    });
                } else if (!shopResult.success) {
                    publishProgress(new Object[] {
                        (new StringBuilder(String.valueOf(shopResult.errorCode))).append("\n").append(shopResult.errorMsg).toString()
                    });
                }
            } else if (NetbankInterface.txFlag.equals("B")) {
                String acctNo = payRequest.acctNo;
                String acctType = payRequest.acctType;
                String branchCode = paymentInfo.getBranchcode();
                String branchNo = payRequest.branchNo;
                String certNo = payRequest.certNo;
                String certType = payRequest.certType;
                String billCode = paymentInfo.getBillCode();
                String billItemB = paymentInfo.getBillItem();
                String funcCode = paymentInfo.getFuncCode();
                String levyType = paymentInfo.getLevytype();
                String amountText = paymentInfo.getAmountText();
                String currencyType = payRequest.currencyType;
                String cashFlag = payRequest.cashFlag;
                String contractNo = paymentInfo.getContractNo();
                String evtTraceId = paymentInfo.getEvtTraceId();
                String idArr = paymentInfo.getIdArr();
                String irrAmtArr = paymentInfo.getIrrAmtArr();
                String irrBhvArr = paymentInfo.getIrrBhvArr();
                String irrIdArr = paymentInfo.getIrrIdArr();
                String irrPlcArr = paymentInfo.getIrrPlcArr();
                String irrScorArr = paymentInfo.getIrrScorArr();
                String irrTmArr = paymentInfo.getIrrTmArr();
                String lateArr = paymentInfo.getLateArr();
                String pblAmtArr = paymentInfo.getPblAmtArr();
                // Sends the B-flow request built from the account data in payRequest and the
                // per-item array strings in paymentInfo; "0.00" and "non" are fixed arguments.
                billResult = NetbankInterface.requestA26306(getBaseContext(), acctNo, acctType, branchCode, branchNo, certNo, certType, contractNo, payRequest.userName, null, billCode, billItemB, funcCode, levyType, amountText, "0.00", evtTraceId, idArr, irrAmtArr, irrBhvArr, irrIdArr, irrPlcArr, irrScorArr, irrTmArr, lateArr, pblAmtArr, currencyType, verifyCode, cashFlag, needCheckCode, mobile, firstExtra, fourthExtra, "non", payFlag, secondExtra, thirdExtra);
                if (billResult == null) {
                    publishProgress(new Object[] {
                        getString(R.string.audio_pay_no_response)
                    });
                } else if (!billResult.success) {
                    publishProgress(new Object[] {
                        (new StringBuilder(String.valueOf(billResult.errorCode))).append("\n").append(billResult.errorMsg).toString()
                    });
                }
            } else if ("4".equals(NetbankInterface.txFlag)) {
                String netuserId = paymentInfo.getNetuserId();
                String funcCode = paymentInfo.getFuncCode();
                String billCode = paymentInfo.getBillCode();
                String contactNo = paymentInfo.getContactNo();
                String remark1 = paymentInfo.getRemark1();
                String remark2 = paymentInfo.getRemark2();
                String flowno = paymentInfo.getFlowno();
                String branchId = paymentInfo.getBranchid();
                String branchCode = paymentInfo.getBranchcode();
                String busnFlag = paymentInfo.getBusnFlag();
                String countCode = paymentInfo.getCountCode();
                String extraInfo = paymentInfo.getExtraInfo();
                // The "4" flow stores its response in cardResult, which onSuccess sends under
                // EXTRA_A26108_MODEL; the trailing literals are fixed arguments.
                cardResult = NetbankInterface.requestA26208(getBaseContext(), netuserId, billItem, payRequest.certNo, payRequest.certType, payRequest.userName, payRequest.acctNo, payRequest.acctType, busnFlag, funcCode, billCode, contactNo, remark1, remark2, "01", payRequest.amount, payRequest.cashFlag, payRequest.currencyType, flowno, verifyCode, payRequest.branchNo, branchId, branchCode, payRequest.userId, needCheckCode, mobile, firstExtra, fourthExtra, payFlag, true, secondExtra, thirdExtra, countCode, extraInfo, "", "1", "", "0.0", "1");
                if (cardResult == null) {
                    publishProgress(new Object[] {
                        getString(R.string.audio_pay_no_response)
                    });
                } else if (!cardResult.success) {
                    publishProgress(new Object[] {
                        (new StringBuilder(String.valueOf(cardResult.errorCode))).append("\n").append(cardResult.errorMsg).toString()
                    });
                }
            } else if (NetbankInterface.txFlag.equals("G")) {
                String acctNo = payRequest.acctNo;
                String acctType = payRequest.acctType;
                String branchCode = paymentInfo.getBranchcode();
                String branchNo = payRequest.branchNo;
                String certNo = payRequest.certNo;
                String certType = payRequest.certType;
                String billCode = paymentInfo.getBillCode();
                String billItemG = paymentInfo.getBillItem();
                String funcCode = paymentInfo.getFuncCode();
                String levyType = paymentInfo.getLevytype();
                String amountText = paymentInfo.getAmountText();
                String currencyType = payRequest.currencyType;
                String cashFlag = payRequest.cashFlag;
                String ccbParam = paymentInfo.getCcbParam();
                String userName = payRequest.userName;
                // The G-flow request also carries payRequest.cardType and paymentInfo's ccb
                // parameter, which onSuccess later forwards to the success screen.
                gameCardResult = NetbankInterface.requestA26236(getBaseContext(), acctNo, acctType, branchCode, branchNo, certNo, certType, null, billCode, billItemG, funcCode, levyType, amountText, "0.00", currencyType, verifyCode, cashFlag, needCheckCode, mobile, firstExtra, fourthExtra, "non", payFlag, secondExtra, thirdExtra, payRequest.cardType, ccbParam, "1", userName);
                if (gameCardResult == null) {
                    publishProgress(new Object[] {
                        getString(R.string.audio_pay_no_response)
                    });
                } else if (!gameCardResult.success) {
                    publishProgress(new Object[] {
                        (new StringBuilder(String.valueOf(gameCardResult.errorCode))).append("\n").append(gameCardResult.errorMsg).toString()
                    });
                }
            }
            // Nothing is returned; the outcome travels only through the result fields and the
            // flags set above.
            return null;
        }

        @Override
        protected void onSuccess(Object obj) {
            // A failed B, 4 or G result clears the typed code so a new one must be entered; failed
            // A26209 or A26210 results leave the input as it is.
            if (billResult != null && !billResult.success) {
                checkCodeInput.setText("");
            }
            if (cardResult != null && !cardResult.success) {
                checkCodeInput.setText("");
            }
            if (gameCardResult != null && !gameCardResult.success) {
                checkCodeInput.setText("");
            }
            // Outside the 1..60 range the counter is reset to 60 and the timer thread is
            // restarted.
            if (countdownSeconds <= 0 || countdownSeconds > 60) {
                countdownSeconds = 60;
                startCountdown();
            }
            // The success screen is started after these checks; every result field is attached,
            // and those still null are put as null extras.
            Intent intent = new Intent(CommonPayThreeActivity.this.mContext, CommonPaySuccessActivity.class);
            // Only the A26209 result is skipped when null; the other result extras are put
            // regardless.
            if (transferResult != null) {
                intent.putExtra(CommonPaySuccessActivity.EXTRA_A26209_MODEL, transferResult);
            }
            intent.putExtra("key_payment_info", paymentInfo);
            intent.putExtra("isGameCard", gameCardFlag);
            intent.putExtra("accNo", payRequest.acctNo);
            intent.putExtra("amount", payRequest.amount);
            intent.putExtra("shop", shopFlag);
            intent.putExtra(CommonPaySuccessActivity.EXTRA_A26210_MODEL, shopResult);
            intent.putExtra(CommonPaySuccessActivity.EXTRA_A26108_MODEL, cardResult);
            intent.putExtra(CommonPaySuccessActivity.EXTRA_A26236_MODEL, gameCardResult);
            // The ccb parameter and contract number are sent only when a G result exists;
            // otherwise both extras are empty strings.
            if (paymentInfo != null && gameCardResult != null) {
                intent.putExtra(CommonPaySuccessActivity.EXTRA_CCB_PARA, paymentInfo.getCcbParam());
                intent.putExtra(CommonPaySuccessActivity.EXTRA_CONTRAC_NO, paymentInfo.getContractNo());
            } else {
                intent.putExtra(CommonPaySuccessActivity.EXTRA_CCB_PARA, "");
                intent.putExtra(CommonPaySuccessActivity.EXTRA_CONTRAC_NO, "");
            }
            CommonPayThreeActivity.this.startActivity(intent);
            CommonPayThreeActivity.this.overridePendingTransition(R.anim.nb_pay_slide_left_in, R.anim.nb_pay_slide_left_out);
        }

        public SubmitPaymentTask(Activity activity) {
            super(activity);
        }
    }


    /**
     * Requests a new SMS code for the current account and amount, then restarts the countdown in
     * onSuccess.
     */
    private class ResendCodeTask extends LoadingAsyncTask {

        @Override
        protected Object runInBackground(Object... params) {
            NetBankResult.A26203Model queryInfo = NetbankInterface.queryResult;
            String amount = queryInfo.amount;
            // A phone number is sent only for recharges; bill payments send an empty string.
            String phoneNum = paymentInfo.isRecharge() ? paymentInfo.getPhoneNum() : "";
            // Uses the query result's sub mobile and branch number; the empty string is a fixed
            // argument.
            NetBankResult.A26333Model codeResult = NetbankInterface.requestA26333(getBaseContext(), queryInfo.acctNo, amount, queryInfo.getSubMobile(), queryInfo.branchNo, "", phoneNum);
            if (codeResult == null) {
                publishProgress(new Object[] {
                    getString(R.string.pay_sms_no_response)
                });
            } else if (!codeResult.success) {
                publishProgress(new Object[] {
                    (new StringBuilder(String.valueOf(codeResult.errorCode))).append("\n").append(codeResult.errorMsg).toString()
                });
            }
            return null;
        }

        @Override
        protected void onSuccess(Object obj) {
            // Resets the counter and sends one tick so the button shows 60 at once, then
            // startCountdown bumps the generation, which makes any earlier timer thread stop.
            countdownSeconds = 60;
            countdownHandler.sendEmptyMessage(0);
            startCountdown();
        }

        public ResendCodeTask(Activity activity) {
            super(activity);
        }
    }

}
