/*
 * Runs a card top-up as a series of NFC exchanges between the tapped card and a remote server.
 * Scripts built from the parcelled app info are run on the tag, and their responses are checked
 * and packed by buildCommand. processStep sends them as a BEGIN request, and each accepted reply
 * is parsed by parseServerResponse into new scripts that are run on the tag again. This repeats
 * until an END sequence leads to a final data request and finishTrade. The integer tradeStep, the
 * shared scripts list and tradeSeq carry state between the NFC handler, the response handler and
 * processStep, while two static flags control a background thread that pings the card while
 * reading is active.
 */
package com.symetor.mobilepay.hangyechongzhi;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bytes.NfcTagHolder;
import com.symetor.app.AppContext;
import com.symetor.helper.AmountFormat;
import com.symetor.helper.DialogHelper;
import com.symetor.helper.HexUtil;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.hangyechongzhi.parser.CardDataParser;
import com.symetor.mobilepay.hangyechongzhi.parser.HangYeParserFactory;
import com.symetor.mobilepay.message.PosRequestSender;
import com.symetor.mobilepay.message.TransactionMessageBuilder;
import com.symetor.mobilepay.message.XmlResponseParser;
import com.symetor.nfc.NfcCardChannel;
import com.symetor.nfc.bean.HangYeAppInfo;
import com.symetor.nfc.bean.HangYeScript;
import com.symetor.nfc_activity.CardDialog;
import com.symetor.nfc_activity.NFCBaseActivity;
import com.symetor.payment.PaymentSettings;
import com.symetor.utils.AppHelper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import com.brinolin.main.R;

public class HangYeChongZhiOkXiuGai extends NFCBaseActivity {

    /**
     * Static keep-alive thread. Every onCreate replaces it with a new KeepAliveThread, and
     * processStep starts it only while keepAliveStarted is still false.
     */
    protected static Thread keepAliveThread2 = null;
    /**
     * Set to true by the keep-alive thread when its run begins and cleared in onDestroy. Because
     * it is static, every instance of this activity shares it.
     */
    private static boolean keepAliveStarted = false;
    /**
     * Loop condition of the keep-alive thread. processStep sets it to true, and onDestroy sets it
     * to false, which ends the loop after the current sleep.
     */
    private static boolean cardReadActive = false;
    /**
     * Amount sent by the server with a FILBG sequence. It starts as "0", and showResult displays
     * it instead of amount only when it parses to a number above zero.
     */
    private String overrideAmount;
    private View progressPanel = null;
    private View resultPanel = null;
    private TextView titleText;
    private Button backButton6;
    private LinearLayout hiddenLayout;
    private ImageView stepIcon;
    private TextView step1Text;
    private TextView step2Text;
    private TextView step3Text;
    private TextView step4Text;
    private TextView step5Text;
    private TextView cardNoText;
    private TextView amountText;
    private TextView balanceText;
    /**
     * Set by handleFilbgResponse. When true, showResult hands off to HangYeBuDengOk instead of
     * filling in this screen.
     */
    private boolean budengOk;
    /**
     * True when appInfo.budeng is "1". In this mode a failure resets the trade and asks for
     * another tap so the result can be checked, instead of closing the screen.
     */
    private boolean supplementMode = false;
    /**
     * Receives the results of requests sent by processStep. what 0 and what 2 show a timeout or
     * service-error text, and what 1 carries the response package.
     */
    Handler responseHandler;
    HangYeAppInfo appInfo = null;
    private String payCard = "";
    /**
     * Protocol position. It is 0 before BEGIN is sent, 1 once BEGIN has gone out, 2 during
     * intermediate exchanges and 3 after the final data request. processStep and
     * parseServerResponse both read and change it.
     */
    private int tradeStep = 0;
    private TextView hintView = null;
    private String amount = "";
    /**
     * Balances decoded by cardParser before and after the top-up. finishTrade compares the two
     * strings to decide whether the top-up reached the card.
     */
    private String balanceBefore = "";
    private String balanceAfter = "";
    private String cardNo = "";
    private String cardType = "";
    private String branchNo = "";
    private String txLogNo = "";
    /**
     * Set when a reply has Result_Flag "1". Together with an END sequence it makes processStep
     * send the final data request instead of finishing at once.
     */
    boolean resultFlag = false;
    String statusText = "";
    /**
     * Holds either the Base64 packet to send, built by buildCommand, or, inside
     * parseServerResponse, the hex string of commands received from the server.
     */
    private String commandData = null;
    /**
     * Sequence marker taken from the server's Trade_IC_Seq. It is null until the first accepted
     * script reply and is compared against "begin", "END" and "FILBG".
     */
    private String tradeSeq = null;
    /**
     * Card number the caller expects. Step 0 stops only when both this value and the number read
     * from the card are non-empty and differ.
     */
    private String expectedCardNo = null;
    private CardDataParser cardParser = null;
    /**
     * Set by parseServerResponse for response codes 38 and FF. The response handler then shows the
     * text in a dialog that closes the screen.
     */
    private boolean abnormalTrade = false;
    /**
     * Set when the NFC handler receives what 2997 and cleared in onResume. With it set,
     * processStep sends "UNKNOWN" as the final card data and finishTrade reports an uncertain
     * result.
     */
    private boolean resultUncertain = false;
    /**
     * Script check saved just before the step-3 request clears scripts, because at step 3
     * finishTrade no longer has those responses to check.
     */
    private boolean finalScriptsOk = false;

    /**
     * Reads the launch extras, sets up views, handlers and the initial scripts, then starts the
     * first card read. The onNewIntent call comes last because card results reach handler and
     * drive processStep, which needs appInfo, cardParser, scripts and both handlers in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nfc_recharge_success_yuetong_card);
        initViews3();
        bindViews();
        this.dialogCallback = new CardDialog.DialogListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                finish();
            }
        };

        tradeType = 0;
        payCard = getIntent().getStringExtra("paycard");
        String card = getIntent().getStringExtra("title");
        // A null or empty title falls back to the generic bank card prompt.
        if ("".equals(card) || card == null) {
            Logger.logInfo("请将银行卡贴在手机背面");
            showDialog("请将", "银行卡", "贴在手机背面");
        } else {
            Logger.logInfo("请将" + card + "贴在手机背面");
            showDialog("请将", card, "贴在手机背面");
        }

        this.amount = getIntent().getStringExtra("amount");
        // appInfo is dereferenced from here on with no null check (hangyeName, budeng, idx1), so
        // the caller must pass the hangyeinfo parcelable.
        appInfo = getIntent().getParcelableExtra("hangyeinfo");
        cardType = getIntent().getStringExtra("CARD_TYPE");
        branchNo = getIntent().getStringExtra("BRH_NO");
        txLogNo = getIntent().getStringExtra("TX_LOG_NO");
        expectedCardNo = getIntent().getStringExtra("hangyecardno");

        // The parser chosen by hangyeName decodes the card number and balance for extractCardNo
        // and extractBalance.
        cardParser = HangYeParserFactory.create(appInfo.hangyeName);

        setupStepViews();

        budengOk = false;
        // The comparison ignores case. Only "1" turns supplement mode on, and any other value
        // leaves it off.
        if (appInfo.budeng.equalsIgnoreCase("1")) {
            supplementMode = true;
        } else {
            supplementMode = false;
        }
        titleText.setText(appInfo.hangyeName + "充值");
        backButton6 = (Button) findViewById(R.id.back_button6);
        backButton6.setText("返回");
        TextView balanceLabel = (TextView) findViewById(R.id.ok_xiu_gai_balance_label);
        balanceLabel.setText(appInfo.hangyeName + "余额：");
        TextView cardLabel = (TextView) findViewById(R.id.card_label);
        cardLabel.setText(appInfo.hangyeName + "卡号：");

        backButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext.finishAll();
            }
        });


        createNfcHandler();

        createResponseHandler();

        loadScripts(appInfo);

        // A new thread object is created per instance because a Thread can be started only once.
        keepAliveThread2 = new KeepAliveThread();

        tradeStep = 0;
        // With "0", showResult falls back to amount unless a FILBG reply replaces this value.
        overrideAmount = "0";

        Logger.logInfo("ReadingCard on create");
        // Starts the first read with the launch intent's tag, or with the tag kept in NfcTagHolder
        // when the intent carries none.
        onNewIntent(getIntent());

    }

    /**
     * Clears resultUncertain on every resume, so an uncertain flag from an earlier read does not
     * carry into the next tap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resultUncertain = false;
    }

    /**
     * Fills the step indicator according to the distingguish extra. "chongzhi" labels three steps
     * and only looks up the second and fourth, while any other value labels all five. The extra
     * must be present because equals is called on it, and appInfo must already be set because the
     * labels use hangyeName.
     */
    private void setupStepViews() {
        String distingguish = getIntent().getStringExtra("distingguish");
        if (distingguish.equals("chongzhi")) {
            hiddenLayout = (LinearLayout) findViewById(R.id.hidden_layout);
            hiddenLayout.setVisibility(View.GONE);

            stepIcon = (ImageView) findViewById(R.id.step_icon);
            stepIcon.setImageDrawable(getResources().getDrawable(com.brinolin.main.R.drawable.navigation_32));

            step1Text = (TextView) findViewById(R.id.step1_text);
            step1Text.setVisibility(View.VISIBLE);
            step1Text.setText("读银行卡");
            step1Text.setTextColor(getResources().getColor(R.color.lanshai));

            step2Text = (TextView) findViewById(R.id.step2_text);

            step3Text = (TextView) findViewById(R.id.step3_text);
            step3Text.setVisibility(View.VISIBLE);
            step3Text.setText("填写信息");
            step3Text.setTextColor(getResources().getColor(R.color.lanshai));

            step4Text = (TextView) findViewById(R.id.step4_text);

            step5Text = (TextView) findViewById(R.id.step5_text);
            step5Text.setVisibility(View.VISIBLE);
            step5Text.setText("充" + appInfo.hangyeName);
        } else {
            hiddenLayout = (LinearLayout) findViewById(R.id.hidden_layout);
            hiddenLayout.setVisibility(View.GONE);

            stepIcon = (ImageView) findViewById(R.id.step_icon);
            stepIcon.setImageDrawable(getResources().getDrawable(com.brinolin.main.R.drawable.navigation_54));

            step1Text = (TextView) findViewById(R.id.step1_text);
            step1Text.setVisibility(View.VISIBLE);
            step1Text.setText("读" + appInfo.hangyeName);
            step1Text.setTextColor(getResources().getColor(R.color.lanshai));

            step2Text = (TextView) findViewById(R.id.step2_text);
            step2Text.setVisibility(View.VISIBLE);
            step2Text.setText("确认充值");
            step2Text.setTextColor(getResources().getColor(R.color.lanshai));

            step3Text = (TextView) findViewById(R.id.step3_text);
            step3Text.setVisibility(View.VISIBLE);
            step3Text.setText("读银行卡");
            step3Text.setTextColor(getResources().getColor(R.color.lanshai));

            step4Text = (TextView) findViewById(R.id.step4_text);
            step4Text.setVisibility(View.VISIBLE);
            step4Text.setText("填写信息");
            step4Text.setTextColor(getResources().getColor(R.color.lanshai));

            step5Text = (TextView) findViewById(R.id.step5_text);
            step5Text.setVisibility(View.VISIBLE);
            step5Text.setText("充" + appInfo.hangyeName);
        }
    }

    /**
     * Looks up the views used by both panels and sets the close button to finish with a slide-out
     * animation. titleText and the result fields are filled later by onCreate and showResult.
     */
    private void initViews3() {
        super.bindViews();
        Button closeButton = (Button) findViewById(R.id.ok_xiu_gai_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                HangYeChongZhiOkXiuGai.this.overridePendingTransition(0, R.anim.push_right_out);
            }
        });
        progressPanel = findViewById(R.id.progress_panel);
        resultPanel = findViewById(R.id.result_panel);

        titleText = (TextView) findViewById(R.id.base_fragment_title_text);
        cardNoText = (TextView) findViewById(R.id.card_no_text);
        amountText = (TextView) findViewById(R.id.ok_xiu_gai_amount_text);
        balanceText = (TextView) findViewById(R.id.ok_xiu_gai_balance_text);
    }

    /**
     * Resets the shared scripts list to the initial card commands: first an optional idx2 script
     * with tag "00", then the scripts resolved from the idx1 TLV data. The idx2 entry is
     * recognised later by comparing its text with appInfo.idx2, which lets allScriptsSucceeded and
     * buildCommand skip it.
     */
    private void loadScripts(HangYeAppInfo app) {
        String tlvData = app.idx1;
        scripts.clear();
        if (app.idx2 != null && !app.idx2.isEmpty()) {
            scripts.add(new HangYeScript("00", app.idx2));
        }
        ArrayList<HangYeScript> another = HangYeScript.resolveScript(tlvData);
        scripts.addAll(another);
    }

    /**
     * Builds the handler for server replies. A failed request gets a text that asks for a re-tap
     * in supplement mode. An accepted reply at step 3 moves processStep on, and any other error
     * text is passed to showMessage.
     */
    private void createResponseHandler() {
        responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String displayMsg = null;
                switch (msg.what) {
                    case 0:
                        String fail1 = "网络连接超时，请稍候再试！";
                        if (supplementMode) {
                            fail1 = "网络连接超时，请您重新贴卡确认交易结果";
                        }
                        displayMsg = fail1;
                        break;
                    case 1:
                        Object data = msg.obj;
                        // A null or empty extracted payload ends handling without showing any
                        // message.
                        String extracted = PosRequestSender.parseResponsePkg(HangYeChongZhiOkXiuGai.this, (String) data);
                        if (extracted == null || extracted.isEmpty()) {
                            return;
                        }
                        // Flag 2 is Base64.NO_WRAP, the same flag buildCommand uses for outgoing
                        // data.
                        byte[] decoded = Base64.decode(extracted, 2);
                        String cleaned = new String(decoded).trim();
                        Logger.logInfo(cleaned);
                        // This call may itself change tradeStep, scripts and tradeSeq and start a
                        // new card read. It returns an error text, or null when the reply was
                        // accepted.
                        String result = parseServerResponse(cleaned);
                        // Codes 38 and FF end the screen here, so the supplement-mode reset in
                        // showMessage does not run for them.
                        if (abnormalTrade) {
                            dismissDialog();
                            DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            };
                            DialogHelper.showWithCallback(HangYeChongZhiOkXiuGai.this, result, exitListener);
                            return;
                        }
                        boolean isEmpty = result == null || result.isEmpty();
                        // An accepted reply at step 3 answers the final data request, so
                        // processStep goes on to finishTrade. At steps 1 and 2 progress comes from
                        // the card read that parseServerResponse started.
                        if (isEmpty && tradeStep == 3) {
                            processStep();
                        }
                        displayMsg = result;
                        break;
                    case 2:
                        String fail2 = "服务异常，请稍候再试!";
                        if (supplementMode) {
                            fail2 = "服务异常，请您重新贴卡确认交易结果";
                        }
                        displayMsg = fail2;
                        break;
                }
                // A null result means the reply was accepted, so no dialog is shown.
                if (displayMsg != null) {
                    showMessage(displayMsg);
                }
            }
        };
    }

    /**
     * Starts a read thread on the tag. When the intent has no tag, as when parseServerResponse
     * reuses the launch intent, the tag held in NfcTagHolder is used and readCancelled is set. A
     * Thread can start only once, so readThread must be a new, unstarted thread after
     * startTagThread each time.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.logInfo("trade_type = " + tradeType + ",  step = " + tradeStep);
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tagFromIntent == null) {
            tagFromIntent = NfcTagHolder.tag;
            readCancelled = true;
        }
        NfcTagHolder.tag = tagFromIntent;
        this.startTagThread(tagFromIntent);
        this.readThread.start();
    }

    /**
     * Builds the handler for card-read messages. 1001 and 39321 only update the prompt. 2000
     * advances the protocol through processStep, and 2997 does the same after marking the result
     * as uncertain. 9997 shows an NFC error that closes the screen, and any other code is ignored.
     */
    private void createNfcHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1001:
                        updateDialogMessage("发现卡片，请勿移动卡片！");
                        return;
                    case 39321:
                        updateDialogMessage("卡已离开，请将卡移走后重新贴在手机背面");
                        Toast.makeText(HangYeChongZhiOkXiuGai.this, "卡已离开！", Toast.LENGTH_LONG).show();
                        return;
                    case 2997:
                        resultUncertain = true;
                        processStep();
                        return;
                    case 2000:
                        processStep();
                        return;
                    case 9997:
                        dismissDialog();
                        DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        };
                        DialogHelper.showWithCallback(HangYeChongZhiOkXiuGai.this, "NFC连接异常，可能您的设备不支持此类卡的充值", exitListener);
                        return;
                    default:
                        return;
                }
            }
        };
    }

    /**
     * Moves the top-up forward by one step after each card read or accepted final reply, choosing
     * the step from tradeStep. Step 0 checks the initial scripts and sends BEGIN. Steps 1 and 2
     * send the latest card responses with the current tradeSeq, or send the final data request
     * after END with resultFlag set. Step 3 finishes the trade.
     */
    protected void processStep() {
        // Marks reading as active and starts the keep-alive thread if its run has not begun.
        // keepAliveStarted turns true only inside that run.
        cardReadActive = true;
        if (!keepAliveStarted) {
            keepAliveThread2.start();
        }

        boolean scriptsOk;
        String pkg;
        switch (tradeStep) {
            case 0:
                // The step moves to 1 before the checks because replies to BEGIN are parsed at
                // step 1, which sends them to script handling in parseServerResponse.
                tradeStep = 1;
                Logger.logError("BEGIN");
                scriptsOk = allScriptsSucceeded(scripts);
                // On a failed check the step goes back to 0, so the next tap repeats step 0.
                if (!scriptsOk) {
                    updateDialog("当前卡片不是" + appInfo.hangyeName + "，请更换为", appInfo.hangyeName, "");
                    tradeStep = 0;
                    return;
                }
                updateDialogMessage("正在验证" + appInfo.hangyeName + "信息，请勿移开" + appInfo.hangyeName);
                // Example: if the card yields 123 and expectedCardNo is 456, a dialog closes the
                // screen. If either value is null or empty, the check is skipped.
                cardNo = extractCardNo(scripts);
                if (cardNo != null && !cardNo.isEmpty() &&
                        expectedCardNo != null && !expectedCardNo.isEmpty() &&
                        !cardNo.equals(expectedCardNo)) {
                    DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    };
                    DialogHelper.showWithCallback(this, appInfo.hangyeName + "卡号不一致，请重试", retryListener);
                    return;
                }
                // Read before the server sends any commands, so it is the baseline for
                // finishTrade's comparison. buildCommand has to run before scripts.clear because
                // it reads the responses.
                balanceBefore = extractBalance(scripts);
                commandData = buildCommand(scripts);
                scripts.clear();
                pkg = TransactionMessageBuilder.buildIcTradeRequest(
                        "",
                        PaymentSettings.generateTraceNo(),
                        appInfo.areaCode,
                        appInfo.type,
                        "08",
                        PaymentSettings.merchantId,
                        payCard,
                        amount,
                        branchNo,
                        txLogNo,
                        "BEGIN",
                        commandData);
                PosRequestSender.sendPosRequest(this, PaymentSettings.generateTraceNo(), PaymentSettings.merchantId, pkg, responseHandler);
                return;
            // Step 1 only adds a progress text and then runs the step-2 logic.
            case 1:
                updateDialogDetail("", "正在充值,请勿移开" + appInfo.hangyeName);
                // falls through to send the card's responses
            case 2:
                // No accepted reply has supplied a sequence yet, so the top-up is reported as
                // failed. In supplement mode the trade is reset both now and on confirm, so the
                // next tap starts again at step 0.
                if (tradeSeq == null) {
                    if (!supplementMode) {
                        dismissDialog();
                    } else {
                        resetTrade();
                    }
                    DialogInterface.OnClickListener failListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (!supplementMode) {
                                finish();
                            } else {
                                resetTrade();
                            }
                        }
                    };
                    DialogHelper.showWithCallback(this, "充值不成功，请您稍候再试！", failListener);
                    return;
                }
                // This test ignores case, unlike the lowercase "begin" test in
                // parseServerResponse.
                boolean isEndStep = tradeSeq.equalsIgnoreCase("END");
                // END with Result_Flag 1 reads the balance after the top-up, saves the script
                // check for finishTrade and sends the final data request as step 3.
                if (resultFlag && isEndStep) {
                    balanceAfter = extractBalance(scripts);
                    commandData = buildCommand(scripts);
                    finalScriptsOk = checkScriptResults(scripts);
                    // With an uncertain result the packed responses are replaced by the Base64 of
                    // "UNKNOWN". balanceAfter and finalScriptsOk still come from the real
                    // responses.
                    if (resultUncertain) {
                        commandData = new String(Base64.encode("UNKNOWN".getBytes(), 2));
                    }
                    scripts.clear();
                    tradeStep = 3;
                    pkg = TransactionMessageBuilder.buildIcDataRequest(
                            "",
                            PaymentSettings.generateTraceNo(),
                            appInfo.areaCode,
                            appInfo.type,
                            "08",
                            PaymentSettings.merchantId,
                            payCard,
                            amount,
                            txLogNo,
                            commandData);
                } else if (!resultFlag && isEndStep) {
                    // END without Result_Flag ends the trade now, judged by finishTrade from the
                    // balances or the scripts.
                    finishTrade();
                    return;
                } else {
                    // For any other sequence value, the card responses are sent back with that
                    // value and the step stays at 2 for the next round.
                    commandData = buildCommand(scripts);
                    scripts.clear();
                    tradeStep = 2;
                    String seq = tradeSeq;
                    String tmp = TransactionMessageBuilder.buildIcTradeRequest(
                            "",
                            PaymentSettings.generateTraceNo(),
                            appInfo.areaCode,
                            appInfo.type,
                            "08",
                            PaymentSettings.merchantId,
                            payCard,
                            amount,
                            branchNo,
                            txLogNo,
                            seq,
                            commandData);
                    pkg = tmp;
                }
                PosRequestSender.sendPosRequest(this, PaymentSettings.generateTraceNo(), PaymentSettings.merchantId, pkg, responseHandler);
                return;
            // Reached once the reply to the final data request has been accepted.
            case 3:
                finishTrade();
                return;
            default:
                return;
        }
    }

    /**
     * Decides and shows the outcome, then closes the shared card channel in finally on every path.
     * An uncertain result is handled first, then missing balances, which are judged by status
     * words, and then a balance comparison. Any exception, including one from showResult, is
     * caught and only printed.
     */
    private void finishTrade() {
        DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        try {
            if (resultUncertain) {
                dismissDialog();
                String msg = "对不起，您的" + appInfo.hangyeName + "充值结果不确定，请您重新贴卡查询" + appInfo.hangyeName + "充值结果";
                // Outside supplement mode the user is asked to check the account records. In
                // supplement mode the trade is reset so a new tap can query the result.
                if (!supplementMode) {
                    msg = "对不起，您的" + appInfo.hangyeName + "充值结果不确定，请您确认账务信息";
                } else {
                    resetTrade();
                }
                DialogHelper.showWithCallback(this, msg, dismissListener);
                return;
            }

            if (balanceAfter == null || balanceBefore == null) {
                // At step 3 the scripts were cleared before the last request, so the saved
                // finalScriptsOk is used. Otherwise the current responses are checked.
                boolean ok = tradeStep == 3 ? finalScriptsOk : checkScriptResults(scripts);
                if (!ok) {
                    dismissDialog();
                    DialogHelper.showWithCallback(this, "对不起，您的" + appInfo.hangyeName + "充值没有成功", dismissListener);
                    return;
                }
                dismissDialog();
                showResult();
                return;
            }

            dismissDialog();
            // a changed balance means the top-up reached the card
            boolean changed = !balanceAfter.equalsIgnoreCase(balanceBefore);
            // Example: a balance of 500 before and 1500 after differs, so the result screen is
            // shown. Strings that are equal apart from letter case count as unchanged.
            if (changed) {
                showResult();
                return;
            }

            DialogHelper.showWithCallback(this, "对不起，您的" + appInfo.hangyeName + "充值没有成功", dismissListener);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                NfcCardChannel.getInstance().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.logInfo("END");
        }
    }

    /**
     * Shows the successful top-up. Example: overrideAmount "0" parses to 0, which is not above
     * zero, so amount is shown, while a FILBG reply with AMT "20" shows 20. A null overrideAmount
     * also falls back to amount. A non-numeric value throws NumberFormatException, which the catch
     * in finishTrade absorbs.
     */
    private void showResult() {
        String amountStr = amount;
        if (overrideAmount != null && Double.parseDouble(overrideAmount) > 0) {
            amountStr = overrideAmount;
        }
        // The FILBG path passes the card number, the amount and the balance after the top-up to
        // HangYeBuDengOk and closes this screen.
        if (budengOk) {
            Intent resultIntent = new Intent(this, HangYeBuDengOk.class);
            Bundle extras = new Bundle();
            extras.putString("title", appInfo.hangyeName);
            extras.putString("no", cardNo);
            extras.putString("jine", amountStr);
            extras.putString("balance", balanceAfter);
            extras.putParcelable("hangyeinfo", appInfo);
            resultIntent.putExtras(extras);
            launchActivity(resultIntent, false, 0);
            finish();
            return;
        }

        // Uses the same distingguish split as setupStepViews, so the extra must still be present.
        String distingguish = getIntent().getStringExtra("distingguish");
        if (distingguish.equals("chongzhi")) {
            stepIcon.setImageDrawable(getResources().getDrawable(com.brinolin.main.R.drawable.navigation_33));
            step3Text.setTextColor(getResources().getColor(R.color.lanshai));
        } else {
            step5Text.setTextColor(getResources().getColor(R.color.lanshai));
        }

        progressPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.VISIBLE);
        // The card number is shown masked by AppHelper.maskMiddleDigits.
        cardNoText.setText(AppHelper.maskMiddleDigits(cardNo));
        amountText.setText(AmountFormat.formatAmount(amountStr) + "元");
        balanceText.setText(AmountFormat.formatAmount(balanceAfter));
    }

    /**
     * Returns false at the first script, other than the idx2 one, whose response does not end in
     * 9000. A null or empty list returns true, and the idx2 script passes whatever its response
     * is.
     */
    private boolean allScriptsSucceeded(ArrayList<HangYeScript> scripts2) {
        boolean ok = false;
        if (scripts2 != null) {
            for (int i = 0; i < scripts2.size(); i++) {
                if (!scripts2.get(i).script.equalsIgnoreCase(appInfo.idx2) &&
                        !scripts2.get(i).scriptResult.endsWith("9000")) {
                    return ok;
                }
            }
        }
        ok = true;
        return ok;
    }

    /**
     * Scans for scripts whose command begins with 00B0 and lets cardParser decode the card number
     * from the response. The last match wins. With no match it returns null, which skips the
     * mismatch check in step 0.
     */
    private String extractCardNo(ArrayList<HangYeScript> scripts2) {
        String value = null;
        for (int i = 0; i < scripts2.size(); i++) {
            String op = scripts2.get(i).script.toUpperCase();
            String resp = scripts2.get(i).scriptResult.toUpperCase();
            if (op.startsWith("00B0")) {
                value = cardParser.parseCardNo(resp);
            }
        }
        return value;
    }

    /**
     * Stops the keep-alive loop and clears keepAliveStarted so that the next instance starts its
     * own thread, then closes the shared card channel. An error from close is only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            cardReadActive = false;
            keepAliveStarted = false;
            NfcCardChannel.getInstance().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like extractCardNo but for commands beginning with 805C, decoded by parseBalance. The
     * last match wins. No match gives null, which makes finishTrade judge by status words instead
     * of balances.
     */
    private String extractBalance(ArrayList<HangYeScript> scripts2) {
        String balance = null;
        for (int i = 0; i < scripts2.size(); i++) {
            String op = scripts2.get(i).script.toUpperCase();
            String resp = scripts2.get(i).scriptResult.toUpperCase();
            if (op.startsWith("805C")) {
                balance = cardParser.parseBalance(resp);
            }
        }
        return balance;
    }

    /**
     * Works like allScriptsSucceeded but skips commands beginning with 805C instead of the idx2
     * script. Both strings are upper-cased, so the 9000 test ignores case, and an empty list
     * returns true.
     */
    private boolean checkScriptResults(ArrayList<HangYeScript> scripts2) {
        boolean ok = false;
        for (int i = 0; i < scripts2.size(); i++) {
            String op = scripts2.get(i).script.toUpperCase();
            String resp = scripts2.get(i).scriptResult.toUpperCase();
            if (!op.startsWith("805C") && !resp.endsWith("9000")) {
                return ok;
            }
        }
        ok = true;
        return ok;
    }

    /**
     * Parses the XML reply into a map and returns null when it is accepted, or an error text
     * otherwise. A reply is accepted when transaction_re is "000000000000" or RESP_CODE is "00".
     * At step 0 it stores CARD_TYPE, BRH_NO and TX_LOG_NO. At steps 1 and 2 it turns Trade_IC_Data
     * into new scripts and starts a card read for them at once.
     */
    private String parseServerResponse(String xml) {
        // Reset on every call, so only the current reply can mark the trade as abnormal.
        abnormalTrade = false;
        XmlResponseParser parser = new XmlResponseParser();
        String errorMessage = null;
        try {
            HashMap<String, String> map = parser.parse2(new ByteArrayInputStream(xml.getBytes()));
            String tr = map.get("transaction_re");
            String msg = map.get("transction_reInfo");
            String resp_code = map.get("RESP_CODE");
            String transre = map.get("RETURN_CODE");
            String transreinfo = map.get("RETURN_MSG");
            if ((tr == null || !tr.equals("000000000000")) && (resp_code == null || !resp_code.equals("00"))) {
                // A non-empty transction_reInfo text takes priority over any code-specific
                // handling.
                if (msg != null && !msg.isEmpty()) {
                    errorMessage = msg;
                } else if ("38".equalsIgnoreCase(resp_code)) {
                    errorMessage = map.get("RESP_RSP");
                    abnormalTrade = true;
                } else if (!"00".equals(resp_code)) {
                    errorMessage = map.get("RESP_RSP");
                    if ("FF".equalsIgnoreCase(resp_code)) {
                        abnormalTrade = true;
                    }
                    if (errorMessage == null || errorMessage.isEmpty()) {
                        errorMessage = "充值不成功，请您稍候再试！";
                        // In supplement mode, replies at any step other than 1 ask for a re-tap to
                        // confirm the result instead of showing a plain failure.
                        if (supplementMode && tradeStep != 1) {
                            errorMessage = "交易异常，请您重新贴卡确认交易结果！";
                        }
                    }
                } else if (transre == null || transre.equals("0")) {
                    errorMessage = null;
                } else {
                    if (transreinfo != null && !transreinfo.isEmpty()) {
                        errorMessage = transreinfo;
                    }
                    if (supplementMode && tradeStep != 1) {
                        errorMessage = "交易异常，请您重新贴卡确认交易结果！";
                    }
                }
            } else {
                switch (tradeStep) {
                    case 0:
                        cardType = map.get("CARD_TYPE");
                        branchNo = map.get("BRH_NO");
                        txLogNo = map.get("TX_LOG_NO");
                        errorMessage = null;
                        break;
                    case 1:
                    case 2:
                        txLogNo = map.get("TX_LOG_NO");
                        tradeSeq = map.get("Trade_IC_Seq");
                        // Only the exact lowercase "begin" sets the step back to 1, so the next
                        // card results pass through the step-1 branch of processStep.
                        if (tradeSeq != null && tradeSeq.equals("begin")) {
                            tradeStep = 1;
                        }
                        commandData = map.get("Trade_IC_Data");
                        if (commandData == null || commandData.isEmpty()) {
                            errorMessage = "充值不成功，请您稍候再试！";
                            if (supplementMode && tradeStep == 2) {
                                errorMessage = "交易异常，请您重新贴卡确认交易结果！";
                            }
                        } else {
                            // The server sends Base64 of raw bytes, and the hex form is what
                            // resolveScript parses. The result replaces the shared scripts list.
                            byte[] decoded = Base64.decode(commandData, 2);
                            commandData = HexUtil.bytesToHex(decoded);
                            Logger.logInfo("收到指令转base64: " + commandData);
                            scripts = HangYeScript.resolveScript(commandData);
                            String flag = map.get("Result_Flag");
                            if (flag != null && flag.equals("1")) {
                                resultFlag = true;
                            }

                            // For FILBG, amount becomes "0", overrideAmount takes AMT and the step
                            // is forced to 2 before the card read starts.
                            boolean handled = handleFilbgResponse(map);
                            if (handled) {
                                tradeStep = 2;
                                overrideAmount = map.get("AMT");
                                updateDialog("", "根据缴费记录，本次为您补登" + overrideAmount + "元", "");
                            }

                            // run the received card commands on the tag
                            onNewIntent(getIntent());
                            errorMessage = null;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "充值不成功，请您稍候再试！";
            if (supplementMode && tradeStep != 1) {
                errorMessage = "交易异常，请您重新贴卡确认交易结果！";
            }
        }
        return errorMessage;
    }

    // Packs the card responses as tag + length + result, prefixed by status and total length, Base64-encoded
    private String buildCommand(ArrayList<HangYeScript> scripts2) {
        // A null or empty list yields null instead of a packet.
        if (scripts2 == null || scripts2.size() == 0) {
            return null;
        }
        // Example: one script with tag "01" and result "9000" gives payload "0100029000" and
        // packet "000100029000", which is 6 bytes. The final string "0006000100029000" is then
        // Base64-encoded.
        String payload = "";
        String prefix = "00";
        for (int i = 0; i < scripts2.size(); i++) {
            // The idx2 script added by loadScripts is never packed.
            if (!scripts2.get(i).script.equals(appInfo.idx2)) {
                payload = payload + scripts2.get(i).tag;
                // For these two fixed commands the script's own result is overwritten with 9000,
                // so their real response data is never packed and they can never set the prefix to
                // 01.
                if (scripts2.get(i).script.equalsIgnoreCase("00A40000023F00") ||
                        scripts2.get(i).script.equalsIgnoreCase("00A40000021001")) {
                    scripts2.get(i).scriptResult = "9000";
                }
                // The result length in bytes as four hex digits. A result of "9000" has 4 hex
                // characters, which is 2 bytes, giving "0002".
                payload = payload + String.format("%04x", scripts2.get(i).scriptResult.length() / 2);
                payload = payload + scripts2.get(i).scriptResult;
                // Any packed result not ending in 9000 changes the status prefix to "01".
                if (!scripts2.get(i).scriptResult.endsWith("9000")) {
                    prefix = "01";
                }
            }
        }
        // The total length counts the prefix too and is written as four hex digits in bytes.
        String packet = prefix + payload;
        packet = String.format("%04x", packet.length() / 2) + packet;
        Logger.logInfo("拼装指令" + packet);
        return new String(Base64.encode(packet.getBytes(), 2));
    }

    /**
     * Acts only when tradeSeq is FILBG, ignoring case. It marks the supplement as done, zeroes
     * amount and returns true, and the map argument is not read.
     */
    private boolean handleFilbgResponse(HashMap<String, String> result) {
        if (tradeSeq == null || !tradeSeq.equalsIgnoreCase("FILBG")) {
            return false;
        }
        budengOk = true;
        amount = "0";
        return true;
    }

    /**
     * Shows an error text. Outside supplement mode the screen closes on dismiss. In supplement
     * mode the trade is reset first, and dismissing keeps the screen open with a prompt to tap the
     * card again. The message must not be null because trim is called on it.
     */
    private void showMessage(String message) {
        String trimmed = message.trim();
        // The text before the first "http" becomes the prompt and the rest becomes the URL that
        // confirm opens. Both buttons close the screen.
        if (trimmed.contains("http")) {
            final String url = trimmed.substring(trimmed.indexOf("http"));
            String tip = trimmed.substring(0, trimmed.indexOf("http"));
            Logger.logInfo("url" + url);
            Logger.logInfo("提示" + tip);
            DialogHelper.showAlert(this, tip, true, true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent browser = new Intent("android.intent.action.VIEW");
                    browser.setData(Uri.parse(url));
                    launchActivity(browser, false, 0);
                    dialog.dismiss();
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }, "确认", "退出");
            return;
        }
        DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (supplementMode) {
                    updateDialogMessage("请您重新贴" + appInfo.hangyeName + "以确认充值结果！");
                } else {
                    updateDialogMessage("充值失败，请您稍候再试");
                    finish();
                }
            }
        };
        if (supplementMode) {
            Logger.logInfo("准备结果查询数据");
            resetTrade();
        }
        DialogHelper.showWithCallback(this, trimmed, dismissListener);
    }

    /**
     * Returns to step 0 with the initial scripts and zeroes amount. tradeSeq, resultFlag, the
     * balances and budengOk keep their values into the next round.
     */
    private void resetTrade() {
        tradeStep = 0;
        amount = "0";
        loadScripts(appInfo);
    }

    // Keeps the NFC link alive by sending a command every 150 ms while the card is being read
    class KeepAliveThread extends Thread {
        /**
         * Sends the fixed command through the shared channel until cardReadActive turns false. Any
         * exception from transmitHex or sleep ends the loop and the thread.
         */
        @Override
        public void run() {
            super.run();
            keepAliveStarted = true;
            NfcCardChannel channel = NfcCardChannel.getInstance();
            Logger.logInfo("NFC read card keep alive thread starts ok!");
            try {
                while (cardReadActive) {
                    channel.transmitHex("00A60000");
                    Thread.sleep(150);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
