/*
 * Shows a transfer between a payer account and a repay account for review, loads the fee and SMS
 * verification data, and submits the transfer with the SMS code the user types. onCreate reads the
 * transfer fields from the Intent and fills the views. onStartConn requests the fee and SMS info,
 * which starts the resend-button countdown. After a confirm is accepted, a non-cancelable query
 * dialog opens and queryStatusCallback polls the transfer status through queryHandler while
 * queryTicker counts the dialog down. Whether that dialog is still showing is the shared flag that
 * keeps polling alive and lets the success screen or an error dialog appear.
 */
package com.symetor.transfer.othertoccb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.creditcar.cash_installments.CashInstallmentApi;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * confirm the transfer info the client inputs.
 * need request fee and send sms code to finish this step
 */
public class TransferOtherToCCBConfirmActivity extends CcbBaseAct implements View.OnClickListener {

    /**
     * The payer and repay fields are copied once from the Intent in onCreate and are reused
     * unchanged by every request this screen sends.
     */
    private String payAccNo;// payer account
    private String payAccName;// payer account name
    private String payAccType;// payer account type
    private String payAccOpenBank;// payer account open bank

    private String payAccOpenBankNo;// payer account open bank no

    private String repayAccNo;//repay account no
    private String repayAccName;//repay account name

    private String accBranchCode;//repay account branch code
    private String repayOpenBankName;//repay account open bank name
    private String repayModeOfPayment;//repay mode of payment

    private String transferAccount;//transfer amount
    private String transferTips;//transfer tips

    private String fee;//fee

    /**
     * Seconds for the resend-button countdown, kept as the server's string; it is parsed each time
     * a countdown starts.
     */
    private String maxTime;//countdown time.

    private String custNo;//customer number

    /**
     * Starts at 0 and is incremented per resend, so presses one to four send a code and the fifth
     * press (wrongCount 4 > 3) shows the blocking dialog instead.
     */
    private int wrongCount = 0;// the sms resend count ;
    /**
     * Parsed from the fee reply's msgindex, then incremented before each resend so the hint and
     * the request both name the newest code.
     */
    private int smsIndex = 0;// the sms sequence
    private String smsBizType = null;//sms type
    private String resentCount = null;//sms allow resend count
    private String smsFlowNo = null;//sms serial number
    private String msgIndex = null;//msg sequence

    CashInstallmentApi cashInstallmentService = new CashInstallmentApi();

    /**
     * Compared with the configured "times" value to choose the polling delay.
     */
    private int queryCount = 0;//query request count

    /**
     * Created in initViews, so the status callbacks depend on initViews having run before any
     * query reply arrives.
     */
    private Handler queryHandler = null;//query request Handler

    /**
     * Both ids come from the confirm reply and are sent unchanged on every status query of that
     * run.
     */
    private String sysEvtTraceId = null;//system event trace id

    private String transactionSn = null;//transaction number

    /**
     * Its isShowing state decides whether polling continues, whether success opens and whether
     * showErrorDialog does anything.
     */
    private AlertDialog queryDialog;//query dialog
    /**
     * 交易结果
     * */
    EbsBaseHandler transferCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject obj) throws JSONException {
            if (obj != null) {
                // Every reply is read as response[0], with "status" beside a "result" object; only
                // status "01" counts as accepted.
                JSONObject jsonObjMsg = obj.getJSONArray("response").getJSONObject(0);
                JSONObject body = jsonObjMsg.getJSONObject("result");
                String status = jsonObjMsg.getString("status");
                if ("01".equals(status)) {
                    // Polling starts only when the reply carries a non-empty trace id.
                    if (!AppHelper.isNullOrEmpty(body.getString("SYS_EVT_TRACE_ID"))) {
                        if (!body.isNull("SYS_EVT_TRACE_ID")) {
                            sysEvtTraceId = body.getString("SYS_EVT_TRACE_ID");
                        }
                        if (!body.isNull("transaction_sn")) {
                            transactionSn = body.getString("transaction_sn");
                        }
                        // Resetting the count here makes each new confirm start with the short
                        // polling delay again.
                        queryCount = 0;
                        // The dialog must be showing before the first query, because the status
                        // callback and the 291 message only continue while it is visible.
                        showQueryDialog();
                        cashInstallmentService.submitRefund(TransferOtherToCCBConfirmActivity.this,
                                transactionSn, custNo, sysEvtTraceId, payAccNo, repayAccNo, transferAccount,queryStatusCallback);

                    }
                } else {
                    // Only error replies containing errCode are reported; any other non-"01" reply
                    // is dropped without feedback.
                    if(obj.toString().contains("errCode")){
                        this.handleDefaultErr(obj);
                    }
                }
            }
        }
    };

    /**
     * 后台定时查询转账状态
     * */
    EbsBaseHandler queryStatusCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject obj) throws JSONException {
            if (obj != null) {
                // This counts every reply that reaches here, whatever its status. It is reset
                // when a confirm starts a new query run.
                queryCount++;
                // Same envelope as the confirm reply; Rmt_StCd in the result selects the outcome.
                JSONObject jsonObjMsg = obj.getJSONArray("response").getJSONObject(0);
                JSONObject body = jsonObjMsg.getJSONObject("result");
                String status = jsonObjMsg.getString("status");
                if ("01".equals(status)) {
                    if (!AppHelper.isNullOrEmpty(body.getString("Rmt_StCd"))) {
                        String rmt_StCd = body.getString("Rmt_StCd");
                        // ZF01 schedules another query rather than finishing.
                        if (rmt_StCd != null && rmt_StCd.equals("ZF01")) {
                            // With defaults (times 3, delayTime 1, overDelayTime 10), replies one
                            // to three requery after 1 s and reply four onward after 10 s.
                            if (queryCount > cashInstallmentService.readJsonInt("zijinguiji_query_transfer", "times", 3)) {
                                queryHandler.sendEmptyMessageDelayed(291, cashInstallmentService.readJsonInt("zijinguiji_query_transfer", "overDelayTime", 10) * 1000);
                            } else {
                                queryHandler.sendEmptyMessageDelayed(291, cashInstallmentService.readJsonInt("zijinguiji_query_transfer", "delayTime", 1) * 1000);
                            }
                        } else if (rmt_StCd != null && rmt_StCd.equals("ZF02")) {
                            // Success opens only while the dialog is still up, so a reply arriving
                            // after the countdown expired does not open the success screen.
                            if (queryDialog != null && queryDialog.isShowing()) {
                                queryDialog.dismiss();
                                Intent intent = new Intent(TransferOtherToCCBConfirmActivity.this.mContext,TransferOtherToCCBSuccessActivity.class);
                                TransferOtherToCCBConfirmActivity.this.mContext.startActivity(intent);
                            }
                        } else if (rmt_StCd != null && rmt_StCd.equals("ZF03")) {
                            // ZF03, ZF04 and ZF05 each close the query dialog with their own
                            // message string. Any other code schedules nothing, and the dialog
                            // then stays until queryTicker reaches zero.
                            showErrorDialog(getResources().getString(R.string.transfer_err_zf03));
                        } else if (rmt_StCd != null && rmt_StCd.equals("ZF04")) {
                            showErrorDialog(getResources().getString(R.string.transfer_err_zf04));
                        } else if (rmt_StCd != null && rmt_StCd.equals("ZF05")) {
                            showErrorDialog(getResources().getString(R.string.transfer_err_zf05));
                        }
                    } else {
                        // An empty status code ends the query run with a generic failure message.
                        showErrorDialog("转账失败，请重新再试");
                    }
                } else {
                    if(obj.toString().contains("errCode")){
                        // The dialog is closed before the default error handling so it is not left
                        // over that error.
                        if (queryDialog != null && queryDialog.isShowing()) {
                            queryDialog.dismiss();
                        }
                        this.handleDefaultErr(obj);
                    }
                }
            }
        }
    };

    private TextView queryDialogContent;//query dialog content
    /**
     * Seconds left on the query dialog, set from the configured totalTime (default 60) in
     * showQueryDialog.
     */
    private int remainingSeconds;
    Handler uiHandler = new Handler();
    /**
     * Runs once a second on uiHandler, counting remainingSeconds down in the dialog text; e.g.
     * from 60 it shows 59, 58, and at 0 it calls showErrorDialog with the timeout text. That call
     * closes the dialog, which stops the next 291 query.
     */
    Runnable queryTicker = new Runnable() {
        public void run() {
            remainingSeconds--;
            queryDialogContent.setText("正在查询交易处理结果，请耐心等候..." + remainingSeconds);
            // It is not removed when the dialog closes on success, but showErrorDialog does
            // nothing once the dialog is gone, so a late zero shows no dialog.
            if (remainingSeconds > 0) {
                uiHandler.postDelayed(this, 1000L);
            } else {
                showErrorDialog(getResources().getString(R.string.transfer_time_out));
            }
        }
    };

    private TextView payAccNoText;// payer account info
    private TextView repayAccNoText;//repay account info

    private TextView payAccNameText;// payer account info
    private TextView payAccOpenBankText;// payer account info

    private TextView repayAccNameText;//repay account info
    private TextView amountText;//transfer amount
    private TextView noticeText;//instructions
    private TextView feeText;//fee
    private TextView transferTipsText;//transfer tips
    private View tipsDivider;//separator horizontal line

    private Button confirmButton;// confirm button

    private RelativeLayout tipsLayout;//transfer tips layout

    private Button resendButton;// resend sms button

    private TextView checkCodeInfo;//sms input tips info
    private MbsEditText checkCodeEdit;//sms input edit text

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every transfer field is a String extra; transfer_account must be present because
        // normalizeAmount calls startsWith on it.
        payAccNo = getIntent().getStringExtra("pay_acc_no");
        payAccName = getIntent().getStringExtra("pay_acc_name");
        payAccType = getIntent().getStringExtra("pay_acc_type");
        payAccOpenBank = getIntent().getStringExtra("pay_acc_open_bank");
        payAccOpenBankNo = getIntent().getStringExtra("pay_acc_open_bank_no");
        repayAccNo = getIntent().getStringExtra("repay_acc_no");
        repayAccName = getIntent().getStringExtra("repay_acc_name");
        accBranchCode = getIntent().getStringExtra("acc_branch_code");
        repayOpenBankName = getIntent().getStringExtra("repay_open_bank_name");
        repayModeOfPayment = getIntent().getStringExtra("repay_mode_of_payment");
        transferAccount = getIntent().getStringExtra("transfer_account");
        transferTips = getIntent().getStringExtra("transfer_tips");
        custNo = getIntent().getStringExtra("cust_no");
        // Views must be bound by initViews before the network callbacks write to feeText,
        // checkCodeInfo or resendButton.
        setContentView(R.layout.transfer_other_to_ccb_confirm_activity);
        initTitle();
        initViews();
    }

    @Override
    public void onStartConn() {
        // Each connection start sends the fee and SMS request again.
        loadFeeAndSmsInfo();//requests fee and sms info
    }

    @Override
    protected void onDestroy() {
        // All pending ticks, countdown steps and 291 queries are removed so none touch views after
        // the screen is destroyed.
        uiHandler.removeCallbacks(queryTicker);
        countdownHandler.removeCallbacksAndMessages(null);
        if (queryHandler != null) {
            queryHandler.removeCallbacksAndMessages(null);
        }
        if (queryDialog != null && queryDialog.isShowing()) {
            queryDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * load transfer fee and sms info
     */
    private void loadFeeAndSmsInfo() {
        EbsBaseHandler callBack = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject obj) throws JSONException {
                if (obj != null) {
                    JSONObject jsonObjMsg = obj.getJSONArray("response").getJSONObject(0);
                    JSONObject body = jsonObjMsg.getJSONObject("result");
                    String status = jsonObjMsg.getString("status");
                    if ("01".equals(status)) {
                        // Fee, flow number and message index use optString. resentcount, smsTitle
                        // and maxTime use getString, so a missing one throws JSONException and
                        // stops the rest of this branch.
                        fee = body.optString("fee");
                        feeText.setText(fee + "元");
                        smsFlowNo = body.optString("smsFlowNo");
                        msgIndex = body.optString("msgindex");
                        resentCount = body.getString("resentcount");
                        checkCodeInfo.setText(body.getString("smsTitle"));
                        maxTime = body.getString("maxTime");
                        if (maxTime != null && !"".equals(maxTime)) {
                            // msg.what carries the seconds left, so sending maxTime itself starts
                            // the countdown from that value.
                            countdownHandler.sendEmptyMessage(Integer
                                    .parseInt(maxTime));
                        }
                        // msgindex must be numeric text; it seeds smsIndex for the hint and for
                        // later resends.
                        smsIndex = Integer.parseInt(msgIndex);
                        showSmsCodeHint(smsIndex);
                        // doAfter200 gets true after a successful load and false before the
                        // default error handling.
                        doAfter200(true);
                    }else {
                        if(obj.toString().contains("errCode")){
                            doAfter200(false);
                            this.handleDefaultErr(obj);
                        }
                    }
                }
            }
        };
        // One request returns both the fee and the first SMS code data used by this screen.
        cashInstallmentService.submitPayeeTransfer(this, payAccNo, repayAccNo,repayAccName,transferAccount,accBranchCode, callBack);
    }

    /**
     * init all views
     */
    private void initViews() {
        TextAlignHelper.align(this);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        payAccNoText = (TextView) findViewById(R.id.tv_source_account);
        payAccNameText = (TextView) findViewById(R.id.tv_payer_name);
        payAccOpenBankText = (TextView) findViewById(R.id.tv_payer_open_bank);
        repayAccNoText = (TextView) findViewById(R.id.tv_ccb_card);
        repayAccNameText = (TextView) findViewById(R.id.tv_ccb_card_name);
        amountText = (TextView) findViewById(R.id.tv_transfer_amount);
        noticeText = (TextView) findViewById(R.id.tv_instructions);
        feeText = (TextView) findViewById(R.id.tv_fee);
        transferTipsText = (TextView) findViewById(R.id.tv_transfer_tips);
        tipsDivider = findViewById(R.id.view_data2);
        tipsLayout = (RelativeLayout) findViewById(R.id.re_transfer_tips);

        // The tips row and its divider are shown or hidden together, depending on whether a tip
        // was passed.
        if (AppHelper.isNullOrEmpty(transferTips)) {
            tipsLayout.setVisibility(View.GONE);
            tipsDivider.setVisibility(View.GONE);
        } else {
            tipsLayout.setVisibility(View.VISIBLE);
            tipsDivider.setVisibility(View.VISIBLE);
            transferTipsText.setText(transferTips);
        }
        // Both account numbers are shown through maskMiddleDigits rather than in full.
        payAccNoText.setText(AppHelper.maskMiddleDigits(payAccNo));
        payAccNameText.setText(payAccName);
        payAccOpenBankText.setText(payAccOpenBank);
        repayAccNoText.setText(AppHelper.maskMiddleDigits(repayAccNo));
        repayAccNameText.setText(repayAccName);
        // The amount is normalized before formatting, so ".5" is formatted as "0.5" and then gets
        // the 元 suffix.
        amountText.setText(AppHelper.formatMoney(normalizeAmount(transferAccount)) + "元");
        resendButton = (Button) findViewById(R.id.btn_resend);
        resendButton.setOnClickListener(this);
        checkCodeInfo = (TextView) findViewById(R.id.tv_checkcode_info);
        checkCodeEdit = (MbsEditText) findViewById(R.id.et_checkcode);
        ViewUtil.bind(findViewById(R.id.btn_change_keytype), checkCodeInfo);
        queryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 291 is the only message this handler acts on; queryStatusCallback posts it
                    // after each ZF01 reply.
                    case 291:
                        // Querying continues only while the dialog is visible. Otherwise
                        // showErrorDialog is called, and it also does nothing when no dialog is
                        // showing.
                        if (queryDialog != null && queryDialog.isShowing()) {
                            cashInstallmentService.submitRefund(TransferOtherToCCBConfirmActivity.this,
                                    transactionSn, custNo, sysEvtTraceId,payAccNo, repayAccNo, transferAccount,queryStatusCallback);
                        }else {
                            showErrorDialog(getResources().getString(R.string.transfer_time_out));
                        }
                        break;
                }
            }
        };
    }

    /**
     * init the title bar
     */
    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.esb_dbm_metro), false, true);// 设置标题
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:// confirm the transfer
                // Nothing is sent until the code field reports valid input; the field shows its
                // own error instead.
                if (!checkCodeEdit.isInputValid()) {// invalid input
                    checkCodeEdit.showInputError();
                    return;
                }
                // send sms checkCode to check
                submitTransfer();
                break;
            case R.id.btn_resend:// resend sms code
                checkCodeEdit.setText("");// empty the old code
                // Restarting at maxTime - 1 shows 59 immediately for a maxTime of "60". This runs
                // before the resend limit check, so the button counts down even when the limit
                // dialog appears.
                if (maxTime != null && !"".equals(maxTime)) {
                    countdownHandler.sendEmptyMessage(Integer.parseInt(maxTime) - 1);
                }
                if (wrongCount > 3) {// resend count exceeded
                    String title = null;
                    // The limit dialog is shown on MainActivity from CcbApplication, not on this
                    // screen. Its left button logs out and its right button finishes this screen.
                    MainActivity activity = CcbApplication.jsonResults().mainActivity;
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.warning);
                    String message = getString(R.string.smsError);
                    String buttonLeft = getString(R.string.smsReturn);
                    String buttonRight = getString(R.string.smsContinue);
                    DialogUtil.DialogButtonListener leftButton = new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dlg) {
                            dlg.dismiss();
                            CcbApplication.jsonResults().logout(false);
                        }
                    };
                    DialogUtil.DialogButtonListener rightButton = new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dlg) {
                            dlg.dismiss();
                            finish(null);
                        }
                    };
                    DialogUtil.showDialog(activity, false, title, drawable,
                            message, buttonLeft, leftButton, buttonRight,
                            rightButton);
                    return;
                }
                // Both counters move before the request, so the hint set in smsResendCallback uses
                // the new index.
                wrongCount++; // add resend count
                smsIndex++;// add resend index
                // smsBizType is never assigned on this screen, so it is passed as null.
                cashInstallmentService.requestSmsCode(this, smsFlowNo,""+smsIndex,
                        smsBizType, resentCount, null, CcbApplication.jsonResults().getMobileNo(),
                        CcbApplication.jsonResults().getLoginUserId(), smsResendCallback);
        }
    }

    /**
     * the sms resend request callback
     */
    private EbsBaseHandler smsResendCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject obj) throws JSONException {
            // Error replies go to the default handling. Otherwise the hint is refreshed only when
            // retValue is "0".
            if(obj.toString().contains("errCode")){
                handleDefaultErr(obj);
            }else {
                // The envelope is read as in the other callbacks, but only retValue from the
                // result is checked.
                JSONObject jsonObjMsg = (JSONObject) obj.getJSONArray("response").get(0);
                JSONObject body = jsonObjMsg.getJSONObject("result");
                if ("0".equals(body.getString("retValue"))) {
                    showSmsCodeHint(smsIndex);
                    Logger.debug("--------------------------->>>" + "重发短信成功");
                }
            }
        }
    };

    /**
     * submit transfer method
     */
    private void submitTransfer() {
        // The SMS code is read from the field at call time and sent with the stored fee and
        // smsFlowNo; the reply goes to transferCallback.
        cashInstallmentService.submitRemittance(this,custNo, payAccName,
                payAccNo, payAccOpenBankNo, payAccOpenBank, accBranchCode,
                repayOpenBankName, repayAccNo, repayAccName, transferAccount,
                fee, checkCodeEdit.getText().toString(), smsFlowNo,"1",
                repayModeOfPayment,"0",transferTips,transferCallback);
    }

    /**
     * the amount format method
     * we need append "0" to the original string,if the original string
     * starts with "."
     * @param original :the original transfer amount string
     * @return the format amount string
     */
    private String normalizeAmount(String original) {
        // A leading dot gets a zero before it, e.g. ".5" becomes "0.5". Any other string is
        // returned unchanged.
        if (original.startsWith(".")) {
            return "0" + original;
        }
        return original;
    }

    /**
     * the query result dialog
     */
    public void showQueryDialog() {
        // Built on MainActivity's instance, and made non-cancelable so the user cannot close it
        // and stop the polling.
        queryDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
        queryDialog.show();
        queryDialog.setCancelable(false);
        Window window = queryDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams
                (WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.mbs_comm_dlg,null);// 加载布局
        window.setContentView(view, lParams);
        TextView titleVw = (TextView) view.findViewById(R.id.tv_dlg_title);
        // The shared dialog layout is cut down to an icon and the countdown text by hiding its
        // title, middle part and both buttons.
        titleVw.setVisibility(View.GONE);
        Button leftBtn = (Button) view.findViewById(R.id.dlg_left_btn);
        leftBtn.setVisibility(View.GONE);
        View midVw = view.findViewById(R.id.mid_part);
        midVw.setVisibility(View.GONE);
        Button rightBtn = (Button) view.findViewById(R.id.dlb_right_btn);
        rightBtn.setVisibility(View.GONE);
        ImageView contentImg = (ImageView) view.findViewById(R.id.content_img);
        contentImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.warning));
        queryDialogContent = (TextView) view.findViewById(R.id.tv_dlg_content);
        // totalTime sets the overall wait, default 60 seconds.
        remainingSeconds = cashInstallmentService.readJsonInt("zijinguiji_query_transfer","totalTime", 60);
        queryDialogContent.setText("正在查询交易处理结果，请耐心等候..." + remainingSeconds);
        // Any earlier ticker is removed first, so repeated confirms do not run two countdowns at
        // once.
        uiHandler.removeCallbacks(queryTicker);
        uiHandler.postDelayed(queryTicker, 1000L);
    }

    /**
     * the error dialog need dismiss the query dialog
     * @param err :the error msg
     */
    public void showErrorDialog(String err) {
        // Acts only while the query dialog is showing: it closes it and then warns, unless err is
        // the literal text "null". Repeated calls after the first therefore do nothing.
        if (queryDialog != null && queryDialog.isShowing()) {
            queryDialog.dismiss();
            if(!err.equals("null")){
                showWarningDialog(null, err, getResources().getDrawable(R.drawable.warning));
            }
        }
    }

    /**
     * tell the client how to input the sms code
     *
     * @param smsIndex the sms sequence
     */
    private void showSmsCodeHint(int smsIndex) {
        // Pads the index to two digits, e.g. 7 gives "07" and 12 gives "12".
        String smsCode = smsIndex > 9 ? "" : "0";
        smsCode = smsCode + smsIndex;
        checkCodeEdit.setHint("请输入序号为" + smsCode + "的验证码");
    }

    /**
     * show dialog method
     *
     * @param title    dialog title
     * @param message  dialog content
     * @param drawable dialog picture
     */
    private void showWarningDialog(String title, String message,
                                   Drawable drawable) {
        // A single-button warning on MainActivity's instance; the button only closes it.
        DialogUtil.showDialog(MainActivity.getInstance(), false, title, drawable,
                message, null, null, "确定",
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dlg) {
                        dlg.dismiss();
                    }
                });
    }



    /**
     * msg.what is the number of seconds left. Each step shows it on a grey, unclickable resend
     * button and posts the next lower value a second later. For example, 3 shows 3, 2, 1, 0, and
     * then -1 makes the button clickable again with its normal style.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            int days = msg.what;
            if (days >= 0) {
                resendButton.setClickable(false);
                resendButton.setText("重新获取(" + days + ")");
                resendButton.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_normal_gray);
                countdownHandler.sendEmptyMessageDelayed(days - 1, 1000);
            } else {
                resendButton.setClickable(true);
                resendButton.setText("重新获取");
                resendButton.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_style);
            }
        }
    };

}
