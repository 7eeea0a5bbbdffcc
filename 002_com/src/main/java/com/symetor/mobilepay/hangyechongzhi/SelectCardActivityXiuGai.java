/*
 * Runs an industry-card recharge screen that is paid from a bank debit card, reading cards over
 * NFC and sending the payment to a POS backend. Card reading goes in two steps chosen by
 * tradeStep. Step 0 runs the loaded APDU scripts against the industry card. When the NFC handler
 * gets 2000 it switches to step 1, whose thread reads the bank card and posts 1000, 24577, 1001 or
 * 39321 back. The pay button validates the amount and password, then tradeHandler builds the
 * request and responseHandler parses the reply, ending in tradeHandler case 4, which opens the
 * result screen. cardInfo, hangyeCardNo and walletValue are shared by the UI thread, the NFC
 * handler and the background threads.
 */
package com.symetor.mobilepay.hangyechongzhi;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolin.main.R;
import com.symetor.app.AppContext;
import com.symetor.cache.CardListCache;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.crypto.AesCipher;
import com.symetor.helper.AmountFormat;
import com.symetor.helper.DialogHelper;
import com.symetor.helper.LoadingDialog;
import com.symetor.mobilepay.dependent.tlv.HexUtil;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.a.a.c.pboc.NfcPbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBspFactory;
import com.symetor.mobilepay.dependent.emv.tlv.ErrorCodeProjection;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.hangyechongzhi.parser.CardDataParser;
import com.symetor.mobilepay.hangyechongzhi.parser.HangYeParserFactory;
import com.symetor.mobilepay.message.PosRequestSender;
import com.symetor.mobilepay.message.TransactionMessageBuilder;
import com.symetor.mobilepay.message.XmlResponseParser;
import com.symetor.mobilepay.ui.common.PopupwindowWithAuthorXiugai;
import com.symetor.mobilepay.ui.common.RechargeAmountHelper;
import com.symetor.nfc.bean.HangYeAppInfo;
import com.symetor.nfc.bean.HangYeScript;
import com.symetor.nfc_activity.CardDialog;
import com.symetor.nfc_activity.NFCBaseActivity;
import com.symetor.payment.CardManager;
import com.symetor.payment.ChannelLabels;
import com.symetor.payment.PaymentSettings;
import com.symetor.nfc.NfcCardChannel;
import com.symetor.utils.AppHelper;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import bytes.NfcTagHolder;
import CCB.NETBANK.SAFE.SafeManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectCardActivityXiuGai extends NFCBaseActivity implements OnClickListener {
    //标识第一次显示卡
    private boolean firstSelection = true;
    /**
     * Drop-down for choosing the paying card. Its displayed text also acts as state: the pay
     * button reads the card number back out of it, and an empty text on selection means no card is
     * available.
     */
    private PopupwindowWithAuthorXiugai cardSelector;
    private TextView maxAmountView;
    private Handler responseHandler = null;
    private EditText amountEdit;
    private CcbSafePasswordEditText passwordInput;
    /**
     * Accounts loaded by CardManager.fillAccountList. cardNames is a copy of them that feeds the
     * drop-down, and refreshCardDisplay treats loadedCards being non-null as the sign that a list
     * exists.
     */
    private ArrayList<String> loadedCards;
    private ArrayList<String> cardNames = new ArrayList<String>();
    /**
     * Number of the card actually debited. It is set when a request is sent or an NFC read
     * succeeds, and passed to the result screen as "paycard".
     */
    private String payCardNo;
    private String amount;
    private String areaCode = "";
    /**
     * Bank card to pay from. Null means the pay button must read the card chosen in cardSelector
     * before sending. It is cleared after server replies and when the user picks another entry.
     */
    private CardInfo cardInfo = null;
    /**
     * Industry card number, from the launch intent or parsed from the 00B0 script result. Its
     * presence at launch decides flowType: 1 when known, 3 when not.
     */
    private String hangyeCardNo = null;
    /**
     * Balance already on the industry card, as text. validateAmount uses it for the total-limit
     * check, and it is shown in the balance row.
     */
    private String walletValue = null;
    private String hintText = null;
    private String title;
    private Button payButton;
    private TextView titleView;
    /**
     * Hex string of the AES-encrypted six-character password, built in checkInput and put into the
     * payment request.
     */
    private String pinBlock;
    private String plainPassword;
    private String amountField;
    /**
     * AMT from the last successful reply, compared with the amount in parseServerResponse.
     */
    private String balanceAmount = "";

    private RechargeAmountHelper amountHelper;

    private ImageView amountIcon;
    private ScrollView scrollView;
    private String cardType;
    private String branchNo;
    private String txLogNo;
    /**
     * Industry app settings from the launch intent: name, area code, limits, tips and the
     * idx1/idx2 script text.
     */
    private HangYeAppInfo appInfo;
    private String distinguish;
    /**
     * Selects the card-reading path. 0 and 3 read the industry card first through scripts; 1 and 2
     * go straight to the bank card. processCard also branches on it to decide what to show.
     */
    private int flowType = 0;
    private CardDataParser cardParser;
    private boolean pendingFlag = false;

    /**
     * 0 makes onNewIntent start the script thread and 1 makes it build the bank-card read thread.
     * It is set by prepareFlow and moved to 1 when the NFC handler gets 2000.
     */
    private int tradeStep = 0;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;

    /**
     * Runs the payment steps on the main thread: 1 builds and sends the request, 2 reports that no
     * card is chosen, 3 reveals the industry info rows, and 4 opens the result screen.
     */
    private Handler tradeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    amountField = "000" + AmountFormat.toTwelveDigits(amount);
                    String amountText = AmountFormat.formatAmount(amount).replace(",", "");
                    // The date field is "02" followed by an eight-digit yyyyMMdd date, ten
                    // characters in all.
                    String txDate = "02" + new SimpleDateFormat("yyyyMMdd").format(new Date());
                    // The request carries the card number, expiry, sequence number and IC data
                    // from cardInfo, plus pinBlock from checkInput and the amount with any comma
                    // separators stripped.
                    String posPkg = TransactionMessageBuilder.buildCardPaymentRequest("", PaymentSettings.generateTraceNo(), "",
                            PaymentSettings.merchantId, txDate, cardInfo.cardNo, cardInfo.expiryDate, pinBlock,
                            amountText, "981", cardInfo.cardSeqNo, cardInfo.icData);
                    Logger.logWarning("pos_pkg 长度" + posPkg.length());
                    // The reply arrives in responseHandler, which ends in case 4 on success or in
                    // an error dialog.
                    PosRequestSender.sendPosRequest(SelectCardActivityXiuGai.this, PaymentSettings.generateTraceNo(),
                            PaymentSettings.merchantId, posPkg, responseHandler);
                    // payCardNo is recorded here because responseHandler clears cardInfo, and case
                    // 4 still needs the number for the result screen.
                    payCardNo = cardInfo.cardNo;
                    break;
                }
                // Sent by the pay thread when the selector text does not start with digits, so no
                // card number is chosen.
                case 2:
                    LoadingDialog.dismissLoading();
                    Toast.makeText(SelectCardActivityXiuGai.this, "请选择交易卡", Toast.LENGTH_LONG).show();
                    break;
                case 3: {
                    LoadingDialog.dismissLoading();
                    findViewById(R.id.queryPromtLayout).setVisibility(View.GONE);
                    findViewById(R.id.otherInfoLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_hy_tab).setVisibility(View.VISIBLE);
                    TextView tv_cardLabel = (TextView) findViewById(R.id.hy_cardType);
                    TextView tv_cardNo = (TextView) findViewById(R.id.card_num_title);
                    TextView tv_blrLabel = (TextView) findViewById(R.id.BLR);
                    TextView tv_hangyeBalance = (TextView) findViewById(R.id.hy_balance);
                    tv_cardLabel.setText(title + "卡号：");
                    tv_cardNo.setText(cardInfo.cardNo);
                    tv_blrLabel.setText(title + "余额：");
                    tv_hangyeBalance.setText("100.00元");
                    break;
                }
                case 4: {
                    LoadingDialog.dismissLoading();
                    // If no industry card number was read, this falls back to the one from the
                    // launch intent. The only difference between the two branches below is whether
                    // "hangyecardno" is put into the result intent.
                    if (hangyeCardNo == null || hangyeCardNo.isEmpty()) {
                        hangyeCardNo = getIntent().getStringExtra("hangyecardno");
                    }
                    Intent intent;
                    if (hangyeCardNo != null && !hangyeCardNo.isEmpty()) {
                        dismissDialog();
                        intent = new Intent(SelectCardActivityXiuGai.this, HangYeChongZhiOkXiuGai.class);
                        intent.putExtra("amount", AmountFormat.formatAmount(amount).replace(",", ""));
                        intent.putExtra("title", title);
                        intent.putExtra("paycard", payCardNo);
                        intent.putExtra("hangyeinfo", appInfo);
                        intent.putExtra("CARD_TYPE", cardType);
                        intent.putExtra("BRH_NO", branchNo);
                        intent.putExtra("TX_LOG_NO", txLogNo);
                        intent.putExtra("hangyecardno", hangyeCardNo);
                        // The extra key is spelled "distingguish"; the result screen must read it
                        // under that exact key.
                        intent.putExtra("distingguish", distinguish);
                        finish();
                    } else {
                        dismissDialog();
                        intent = new Intent(SelectCardActivityXiuGai.this, HangYeChongZhiOkXiuGai.class);
                        intent.putExtra("amount", AmountFormat.formatAmount(amount).replace(",", ""));
                        intent.putExtra("title", title);
                        intent.putExtra("paycard", payCardNo);
                        intent.putExtra("hangyeinfo", appInfo);
                        intent.putExtra("CARD_TYPE", cardType);
                        intent.putExtra("BRH_NO", branchNo);
                        intent.putExtra("TX_LOG_NO", txLogNo);
                        intent.putExtra("distingguish", distinguish);
                        finish();
                    }
                    // Remembers the amount for the quick-pick list, then clears cardInfo and the
                    // selector text, so any later payment on this screen must choose or read a
                    // card again.
                    amountHelper.saveAmount(amount);
                    cardInfo = null;
                    cardSelector.setText("");
                    launchActivity(intent, false, 0);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hangyechongzhi_selectcard);
        // On devices with NFC, registers the NFC channel label in AppContext.keys.
        if (getPackageManager().hasSystemFeature("android.hardware.nfc")) {
            AppContext.keys.add(ChannelLabels.nfcLabel);
        }
        // getExtras() must be non-null here. The "chongzhi" key marks a recharge and anything else
        // counts as a query; the value goes on to the result screen.
        if (getIntent().getExtras().containsKey("chongzhi")) {
            distinguish = "chongzhi";
        } else {
            distinguish = "chaxun";
        }
        this.tradeType = 0;

        // Order matters. readIntentExtras supplies appInfo for everything after it, and
        // initCardViews creates cardSelector before setupTextViews sets its text.
        // RechargeAmountHelper needs amountEdit, which setupTextViews assigns.
        readIntentExtras();
        bindViews();
        initCardViews();
        setupTextViews();
        initResponseHandler();
        this.amountHelper = new RechargeAmountHelper(this, this.areaCode, this.amountEdit);
    }

    @Override
    protected void bindViews() {
        ImageButton keyboardSwitch = (ImageButton) findViewById(R.id.keyboardSwitch);
        if (keyboardSwitch != null) {
            keyboardSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dismissDialog();

                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Resets the selector label on every resume, then shows the held card number if one is
        // known.
        super.onResume();
        cardSelector.setText("请选择付款卡号");
        if (cardInfo != null && !TextUtils.isEmpty(cardInfo.cardNo)) {
            cardSelector.setText(AmountFormat.convertString(cardInfo.cardNo));
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        appInfo = intent.getParcelableExtra("hangyeinfo");
        hangyeCardNo = getIntent().getStringExtra("hangyecardno");
        // appInfo must be in the intent, since it is dereferenced right away. Its areaCode later
        // feeds RechargeAmountHelper.
        this.areaCode = this.appInfo.areaCode;
        walletValue = getIntent().getStringExtra("walletvalue");
        cardInfo = intent.getParcelableExtra("cardinfo");
        // For example, an intent with hangyecardno set gives flowType 1 and the industry script
        // step is skipped; without it the value is 3.
        flowType = hangyeCardNo != null && !hangyeCardNo.isEmpty() ? 1 : 3;
    }

    private void initCardViews() {

        // Parser for industry card replies, chosen by the industry name. verifyScripts uses it on
        // the 00B0 and 805C results.
        cardParser = HangYeParserFactory.create(appInfo.hangyeName);

        // Confirming the NFC dialog closes it and resets the selector label.
        dialogCallback = new CardDialog.DialogListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                cardSelector.setText("请选择付款卡号");
            }
        };

        cardSelector = (PopupwindowWithAuthorXiugai) findViewById(R.id.card_id);
        loadedCards = new ArrayList<String>();
        CardManager.fillAccountList(this, loadedCards, "1", new SafeManager(this), true);
        cardNames.addAll(loadedCards);

        cardSelector.setTitle(getResources().getString(R.string.card_id));
        cardSelector.setItems(cardNames, null, null);
        cardSelector.setFlowType(this, "jiaotong");
        // NFC button: it shows the read dialog first, since onNewIntent only acts while
        // dialogShowing. If the intent carries no tag, onNewIntent falls back to the cached
        // NfcTagHolder.tag.
        cardSelector.setNFCOnclickListener(new PopupwindowWithAuthorXiugai.NfcClickListener() {
            @Override
            public void onNfcClick() {

                cardSelector.setText("NFC读卡中");
                showDialog("请将", "银行卡", "贴在手机后面");
                onNewIntent(getIntent());
                ensureNfcEnabled();
            }
        });
        cardSelector.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // With no saved cards the only path is NFC. The handler sets the device type to
                // 4096, re-derives flowType from hangyeCardNo, opens the read dialog and drops any
                // held card. Otherwise it shows the list.
                if (cardNames.size() <= 0) {
                    AppContext.deviceConfig.type = 4096;
                    if (hangyeCardNo != null && !hangyeCardNo.isEmpty()) {
                        flowType = 1;
                    } else {
                        flowType = 3;
                    }
                    showDialog("请将", "银行卡", "贴在手机背面");
                    cardInfo = null;
                } else {

                    cardSelector.showDropDown(v);
                }
            }
        });

        this.amountIcon = (ImageView) findViewById(R.id.imageIconTime);
        this.amountIcon.setOnClickListener((v) -> {
            amountHelper.showAmountList();
        });

        passwordInput = (CcbSafePasswordEditText) findViewById(R.id.door_card_password_ccb);
        // Checks the amount as soon as the password field gains focus, giving an early toast. An
        // empty amount is not checked here, and nothing is blocked.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String temp_money = amountEdit.getText().toString().trim();
                    if (temp_money == null || temp_money.isEmpty()) {
                        return;
                    }
                    String verifyMsg = validateAmount(appInfo, temp_money);
                    if (verifyMsg != null) {
                        Toast toast3 = Toast.makeText(SelectCardActivityXiuGai.this, verifyMsg, Toast.LENGTH_LONG);
                        toast3.setGravity(Gravity.CENTER, 0, 0);
                        toast3.show();
                    }
                }
            }
        });
        EditTextHelper editTextHelper = new EditTextHelper();
        editTextHelper.setKeyboardType(passwordInput, 6);

        payButton = (Button) findViewById(R.id.pay);
        payButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without network the click does nothing. checkInput also sets amount and
                // pinBlock, which the request needs.
                if (!PaymentSettings.checkNetworkAvailable(SelectCardActivityXiuGai.this)) {

                } else if (checkInput()) {
                    // A second validation runs on the stored amount. On failure both fields are
                    // cleared and focus returns to the amount.
                    String verifyMsg = validateAmount(appInfo, amount);

                    if (verifyMsg != null) {
                        DialogHelper.show(SelectCardActivityXiuGai.this, verifyMsg);
                        amountEdit.setText("");
                        passwordInput.setText("");
                        amountEdit.requestFocus();
                        return;
                    }

                    LoadingDialog.showDialog(SelectCardActivityXiuGai.this, "正在处理，请稍候", false);
                    // With no card held, the chosen card is read on a background thread. The
                    // pattern requires the selector text to start with digits, so a prompt such as
                    // "请选择付款卡号" leads to message 2. cardInfo is written before 1 is posted, so
                    // case 1 sees the read card.
                    if (cardInfo == null) {
                        new Thread(new Runnable() {
                            public void run() {
                                String temp_str = cardSelector.getText().trim();
                                Pattern pattern = Pattern.compile("^(\\d+)(.*)");
                                Matcher matcher = pattern.matcher(temp_str);
                                if (!matcher.matches()) {
                                    tradeHandler.sendEmptyMessage(2);
                                } else {
                                    cardInfo = CardManager.readCard(SelectCardActivityXiuGai.this,
                                            cardSelector.getText().trim(), "000000000000", "31");
                                    tradeHandler.sendEmptyMessage(1);
                                }
                            }
                        }).start();
                    } else {
                        tradeHandler.sendEmptyMessage(1);
                    }
                }
            }
        });

        // prepareFlow must run before onNewIntent so tradeStep picks the right reader, and
        // createNfcHandler must run before it because the read threads post to handler.
        // onNewIntent here does work only if a read dialog is already showing.
        prepareFlow();
        createNfcHandler();

        Logger.logInfo("ReadingCard on create");
        onNewIntent(getIntent());
        Logger.logInfo("ReadingCard on create finish");
    }

    private void setupTextViews() {
        Button back = (Button) findViewById(R.id.back_id);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.exit_from_bottom);
            }
        });


        // The subclass overrides bindViews, so the base version is reached only through this
        // explicit super call.
        super.bindViews();

        scrollView = (ScrollView) findViewById(R.id.layout_schedul_sv);


        amountEdit = (EditText) findViewById(R.id.ccb_app_amount);
        titleView = (TextView) findViewById(R.id.title);
        title = this.appInfo.hangyeName;
        this.titleView.setText(title + "充值");
        maxAmountView = (TextView) findViewById(R.id.maxAmount);
        // The red span covers characters 10 to 14. The prefix "您本次充值最大金额为" is 10 characters long,
        // so the span colours exactly "1000".
        String maxLimitTip = "您本次充值最大金额为" + 1000 + "元整";
        SpannableStringBuilder style = new SpannableStringBuilder(maxLimitTip);
        style.setSpan(new ForegroundColorSpan(Color.RED), 10, "1000".length() + 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        maxAmountView.setText(style);
        // tips take precedence. Otherwise the hint gets the multiple text first, then the
        // single-transaction maximum, or else the total limit. For example, beiShu "10" and
        // onceMaxLimit "500" give "以10元为单位，最高500元". With none set, the hint stays null.
        if (appInfo.tips != null && !appInfo.tips.isEmpty()) {
            hintText = appInfo.tips;
        } else {
            if (appInfo.beiShu != null && !appInfo.beiShu.isEmpty()) {
                hintText = "以" + appInfo.beiShu + "元为单位";
            }
            if (appInfo.onceMaxLimit != null && !appInfo.onceMaxLimit.isEmpty()) {
                if (hintText != null) {
                    hintText += "，最高" + appInfo.onceMaxLimit + "元";
                } else {
                    hintText = "单笔充值上限为" + appInfo.onceMaxLimit + "元";
                }
            } else if (appInfo.totalLimit != null && !appInfo.totalLimit.isEmpty()) {
                if (hintText != null) {
                    hintText += "，最高" + appInfo.totalLimit + "元";
                } else {
                    hintText = "您充值上限为" + appInfo.totalLimit;
                }
            }
        }

        amountEdit.setHint(hintText);
        // Touching the field requests focus and returns false, so the normal touch handling still
        // runs.
        amountEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                amountEdit.requestFocus();
                return false;
            }
        });
        amountEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // When the industry card is already known from the intent, its balance and masked number
        // are shown right away.
        if (hangyeCardNo != null && !hangyeCardNo.isEmpty()) {
            findViewById(R.id.queryPromtLayout).setVisibility(View.GONE);
            findViewById(R.id.otherInfoLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_hy_tab).setVisibility(View.VISIBLE);
            TextView tv_blrValue = (TextView) findViewById(R.id.BLR);
            TextView tv_hangyeName = (TextView) findViewById(R.id.hy_balance);
            TextView tv_cardType = (TextView) findViewById(R.id.hy_cardType);
            TextView tv_hangyeCardNo = (TextView) findViewById(R.id.hangyecardNo);
            tv_blrValue.setText(title + "余额：");
            tv_hangyeName.setText(walletValue + "元");

            tv_cardType.setText(title + "卡号：");
            tv_hangyeCardNo.setText(AppHelper.maskMiddleDigits(hangyeCardNo));
        }

        if (appInfo != null && appInfo.image2 != null && !appInfo.image2.isEmpty()) {
        }

        // Sets the selector's starting state. A card passed in is shown masked. With device type 0
        // and cached cards, the list is bound with preCheck true. Otherwise an NFC read starts,
        // and firstSelection is cleared so the first selection callback is not skipped.
        if (cardInfo != null) {

            cardSelector.setText(AppHelper.maskMiddleDigits(cardInfo.cardNo));

        } else if ((AppContext.deviceConfig.type == 0)
                && CardListCache.primaryCache.size() > 0) {
            bindCardSelector(true);
        } else {
            firstSelection = false;
            cardSelector.setText("NFC读卡中");
            bindCardSelector(false);
            showDialog("请将", "银行卡", "贴在手机背面");
        }
    }

    private void initResponseHandler() {
        // Handles the POS reply: 0 is a timeout, 2 a service error and 1 a package to decode.
        // Every path that reaches the end clears cardInfo; the early return on an empty package
        // skips that and leaves the card held.
        responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String resp_str = null;
                switch (msg.what) {
                    case 0:
                        resp_str = "网络连接超时，请稍候再试！";
                        break;
                    case 1:
                        String packageDecoded = (String) msg.obj;
                        packageDecoded = PosRequestSender.parseResponsePkg(SelectCardActivityXiuGai.this,
                                packageDecoded);
                        // When parseResponsePkg gives nothing, only the loading dialog is closed
                        // and no message is shown.
                        if (packageDecoded == null || packageDecoded.isEmpty()) {
                            LoadingDialog.dismissLoading();
                            return;
                        }
                        // The package is Base64 decoded without line wrapping and trimmed before
                        // XML parsing.
                        packageDecoded = new String(Base64.decode(packageDecoded, Base64.NO_WRAP));
                        packageDecoded = packageDecoded.trim();
                        Logger.logInfo(packageDecoded);
                        resp_str = parseServerResponse(packageDecoded);
                        // A null or empty result means success: tradeHandler case 4 opens the
                        // result screen, and no dialog is shown because resp_str is null.
                        if (resp_str == null || resp_str.isEmpty()) {
                            tradeHandler.sendEmptyMessage(4);
                        }
                        break;
                    case 2:
                        resp_str = "服务异常，请稍候再试!";
                        break;
                }
                // Closing the error dialog also closes the loading dialog and resets the selector
                // label.
                if (resp_str != null) {
                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LoadingDialog.dismissLoading();
                            cardSelector.setText("请选择付款卡号");
                        }
                    };
                    DialogHelper.showWithCallback(SelectCardActivityXiuGai.this, resp_str, cancelListener);
                }
                cardInfo = null;
            }
        };
    }

    private void bindCardSelector(boolean preCheck) {
        // The first callback is skipped while firstSelection is true. After that, empty selector
        // text means there is no card, shown in a dialog that closes the screen. Any real pick
        // clears cardInfo so that the pay button reads that card.
        cardSelector.setSelectListener(preCheck, new PopupwindowWithAuthorXiugai.OnItemSelectListener() {

            @Override
            public void onItemSelected(int index) {
                if (firstSelection) {
                    firstSelection = false;
                } else {
                    if ("".equals(cardSelector.getText())) {

                        DialogHelper.showWithCallback(SelectCardActivityXiuGai.this, "无移动支付卡，请先申请",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        finish();
                                    }
                                });
                    } else {
                        cardInfo = null;
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.logInfo("SelectCardActivityXiuGai onNewIntent");
        // Acts only while the read dialog is up. When the intent has no tag, readCancelled is set
        // and the last cached tag is reused; a real tag replaces the cache. apduBuffer gets the
        // same tag the thread receives.
        if (dialogShowing) {
            Logger.logInfo("trade_type = " + tradeType);
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag == null) {
                // 没有新的tag时沿用上次缓存的tag
                readCancelled = true;
                tag = NfcTagHolder.tag;
            }
            if (tag != null) {
                NfcTagHolder.tag = tag;
            }
            apduBuffer.tag = tag;

            // For example, flowType 3 enters with tradeStep 0 and runs the scripts. The handler's
            // 2000 then sets tradeStep 1 and calls back here, which now builds the bank-card
            // thread.
            switch (tradeStep) {
                case 0:
                    startTagThread(tag);
                    break;
                case 1:
                    createReadThread(tag);
                    break;
                default:
                    break;
            }
            readThread.start();

            // Intents that carry a tag are not stored with setIntent, so later getIntent() calls
            // fall back to the cached tag.
            if (intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) == null) {
                setIntent(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns a bank card plus optional industry info. Request 2 returns only
        // industry info and reports a failed read. Result code 3 on request 2 hides the info rows
        // and shows a read failure.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    cardInfo = (CardInfo) data.getExtras().getParcelable("cardinfo");
                    if (cardInfo != null) {
                        cardSelector.setText(AmountFormat.convertString(cardInfo.cardNo));
                    }
                    String resultWalletValue = data.getStringExtra("walletvalue");
                    String resultHangyeCardNo = data.getStringExtra("hangyecardno");
                    TextView tv_hangyeCardNo = (TextView) findViewById(R.id.hangyecardNo);
                    TextView tv_hangyeBalance = (TextView) findViewById(R.id.hy_balance);
                    // Without industry info, the returned bank card is still kept and the info
                    // rows stay as they were.
                    if (resultWalletValue == null || resultWalletValue.isEmpty() || resultHangyeCardNo == null
                            || resultHangyeCardNo.isEmpty()) {
                        return;
                    }
                    findViewById(R.id.queryPromtLayout).setVisibility(View.GONE);
                    findViewById(R.id.otherInfoLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_hy_tab).setVisibility(View.VISIBLE);
                    TextView tv_cardLabel = (TextView) findViewById(R.id.hy_cardType);
                    TextView tv_blrLabel = (TextView) findViewById(R.id.BLR);
                    tv_blrLabel.setText(title + "余额：");
                    tv_hangyeBalance.setText(AmountFormat.formatAmount(resultWalletValue) + "元");

                    tv_cardLabel.setText(title + "卡号：");
                    tv_hangyeCardNo.setText(AmountFormat.convertString(resultHangyeCardNo));
                } else {
                    cardSelector.setText("读卡失败，请您再次尝试");
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    String resultWalletValue = data.getStringExtra("walletvalue");
                    String resultHangyeCardNo = data.getStringExtra("hangyecardno");
                    TextView tv_hangyeCardNo = (TextView) findViewById(R.id.hangyecardNo);
                    TextView tv_hangyeBalance = (TextView) findViewById(R.id.hy_balance);
                    if (resultWalletValue == null || resultWalletValue.isEmpty() || resultHangyeCardNo == null
                            || resultHangyeCardNo.isEmpty()) {
                        DialogHelper.show(SelectCardActivityXiuGai.this,
                                "读不到" + appInfo.hangyeName + "信息，请您稍候再试！");
                        tv_hangyeCardNo.setText("");
                        tv_hangyeBalance.setText("");
                        return;
                    }
                    findViewById(R.id.queryPromtLayout).setVisibility(View.GONE);
                    findViewById(R.id.otherInfoLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_hy_tab).setVisibility(View.VISIBLE);
                    TextView tv_cardLabel = (TextView) findViewById(R.id.hy_cardType);
                    TextView tv_blrLabel = (TextView) findViewById(R.id.BLR);
                    tv_blrLabel.setText(title + "余额：");
                    tv_hangyeBalance.setText(resultWalletValue + "元");

                    tv_cardLabel.setText(title + "卡号：");
                    tv_hangyeCardNo.setText(AmountFormat.formatCardNumber(resultHangyeCardNo));
                } else if (resultCode == 3) {
                    findViewById(R.id.queryPromtLayout).setVisibility(View.GONE);
                    findViewById(R.id.otherInfoLayout).setVisibility(View.GONE);
                    findViewById(R.id.layout_hy_tab).setVisibility(View.GONE);
                    TextView tv_BLRLabel = (TextView) findViewById(R.id.BLR);
                    TextView tv_hyBalanceLabel = (TextView) findViewById(R.id.hy_balance);
                    tv_BLRLabel.setText(title + "余额：");
                    tv_hyBalanceLabel.setText("读取余额失败，请您移走卡片后再试一次");
                }
                break;
        }

    }

    /**
     * Returns null only when the server replies with code 00, has enough balance to cover the
     * amount, does not have a CARD_TYPE ending in 02, and has a non-empty BRH_NO. Otherwise it
     * returns the text to show. If parsing throws, a generic failure text is returned.
     */
    private String parseServerResponse(String response) {
        String result = null;
        try {
            HashMap<String, String> respMap = new XmlResponseParser().parse(
                    new ByteArrayInputStream(response.getBytes()));
            String respCode = respMap.get("RESP_CODE");
            String respMsg = respMap.get("RESP_RSP");
            if (respCode != null && respCode.equals("00")) {
                cardType = respMap.get("CARD_TYPE");
                branchNo = respMap.get("BRH_NO");
                txLogNo = respMap.get("TX_LOG_NO");
                balanceAmount = respMap.get("AMT");
                int balance = AmountFormat.parseCents(balanceAmount);
                // Both values go through parseCents. The later checks overwrite this result, so an
                // empty BRH_NO wins over the card-type text, which wins over the low-balance text.
                // If CARD_TYPE or BRH_NO is absent, the dereference throws and the catch returns
                // the generic failure text.
                if (AmountFormat.parseCents(amount) > balance) {
                    result = "对不起，您的银行卡账户余额不足";
                } else {
                    result = null;
                }
                result = cardType.endsWith("02") ? "行业卡充值目前仅支持建行卡" : result;
                if (branchNo.isEmpty()) {
                    result = "查询发卡行信息失败，请您稍候再试";
                }
            } else {
                result = respMsg != null && !respMsg.isEmpty() ? respMsg : "交易失败，请您稍候再试！";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "交易失败，请您稍候再试！";
        }
        return result;
    }

    /**
     * Gates the pay button. It sets amount, checks it with validateAmount, demands exactly six
     * password characters, then AES-encrypts the decrypted password into pinBlock as hex. It
     * returns true only when all of these pass; for example, "0.00" parses to 0 and is refused.
     */
    private boolean checkInput() {
        String input = amountEdit.getText().toString();
        // An empty or zero amount is refused here. Text that is not a number is left for
        // validateAmount to reject.
        boolean emptyOrZero;
        try {
            emptyOrZero = "".equals(input) || Double.parseDouble(input) == 0;
        } catch (NumberFormatException e) {
            emptyOrZero = false;
        }
        if (emptyOrZero) {
            Toast.makeText(this, "请您输入充值金额", Toast.LENGTH_LONG).show();
            return false;
        }
        amount = amountEdit.getText().toString();
        String verifyMsg = validateAmount(appInfo, input);
        if (verifyMsg != null) {
            Toast.makeText(this, verifyMsg, Toast.LENGTH_LONG).show();
            return false;
        }
        // On a wrong length, the password is cleared and focused for re-entry.
        if (passwordInput.getText().length() != 6) {
            Toast.makeText(this, getResources().getString(R.string.password_error), Toast.LENGTH_LONG).show();
            passwordInput.setText("");
            passwordInput.requestFocus();
            return false;
        }

        // After encryption the secure field is cleared and focus moves to the amount.
        plainPassword = new EditTextHelper().getDecryptedText(passwordInput);
        AesCipher aesCipher = AesCipher.getInstance();
        byte[] passwordBytes = null;
        try {
            passwordBytes = aesCipher.encrypt(plainPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pinBlock = HexUtil.bytesToHexString(passwordBytes);
        passwordInput.setText("");
        amountEdit.requestFocus();
        return true;
    }

    /**
     * Returns null when the amount passes, else the text to show. Checks run in order: present,
     * whole number, multiple of beiShu, at least onceLeastLimit, at most onceMaxLimit, and wallet
     * balance plus amount within totalLimit. A limit of "0" disables its check. Limit fields must
     * be integer text, or parseInt throws out of the method.
     */
    private String validateAmount(HangYeAppInfo appInfo, String amount) {

        if (amount == null || amount.isEmpty()) {
            return "请输入充值金额";
        }
        String rst = "暂时只支持整元充值";
        int amount_value = 0;
        try {
            // Amounts such as "10.5" or "1,000" fail parseInt and get the whole-yuan message.
            amount_value = Integer.parseInt(amount);
        } catch (Exception e) {
            return rst;
        }

        if (appInfo.beiShu != null && !appInfo.beiShu.isEmpty()) {
            int beiShu = Integer.parseInt(appInfo.beiShu);
            // For example, beiShu 50 and amount 120 leave remainder 20, so the amount is refused;
            // 150 passes.
            if (beiShu != 0 && amount_value % beiShu != 0) {
                return "充值金额须为" + appInfo.beiShu + "元的倍数，请重新输入";
            }
        }
        if (appInfo.onceLeastLimit != null && !appInfo.onceLeastLimit.isEmpty()) {
            int onceLeastLimit = Integer.parseInt(appInfo.onceLeastLimit);
            if (onceLeastLimit != 0 && amount_value < onceLeastLimit) {
                return "单笔充值最低" + appInfo.onceLeastLimit + "元，请重新输入";
            }
        }
        if (appInfo.onceMaxLimit != null && !appInfo.onceMaxLimit.isEmpty()) {
            int onceMaxnum = Integer.parseInt(appInfo.onceMaxLimit);
            if (onceMaxnum != 0 && amount_value > onceMaxnum) {
                return "单笔充值最高" + appInfo.onceMaxLimit + "元，请重新输入";
            }
        }
        // Checked only when the wallet balance is known. For example, totalLimit 1000, walletValue
        // "950.5" and amount 100 give 1050.5, which is over the limit and refused; amount 40 gives
        // 990.5 and passes. An unparsable walletValue leaves balance at 0.
        if (appInfo.totalLimit != null && !appInfo.totalLimit.isEmpty() && walletValue != null) {
            int totalLimit = Integer.parseInt(appInfo.totalLimit);
            double balance = 0;
            try { // 行业卡已存金额
                if (walletValue != null || !walletValue.isEmpty()) {
                    balance = Double.parseDouble(walletValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (totalLimit < (balance + amount_value)) {
                return "卡内余额最高" + appInfo.totalLimit + "元，请重新输入";

            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_in_phone:
                setAmountText(100);
                break;

            case R.id.two_in_phone:
                setAmountText(200);
                break;

            case R.id.three_in_phone:
                setAmountText(300);
                break;

            case R.id.four_in_phone:
                setAmountText(500);
                break;

            case R.id.five_in_phone:
                setAmountText(800);
                break;

            case R.id.six_in_phone:
                setAmountText(1000);

                break;
            default:
                break;
        }
    }

    /**
     * Fills the amount from a quick-pick button and puts the cursor at the end.
     */
    private void setAmountText(int temp) {
        amountEdit.setText(String.valueOf(temp));
        amountEdit.requestFocus();
        amountEdit.setSelection(amountEdit.length());
    }

    /**
     * Sets where the next NFC read starts. 0 and 3 reload the scripts and start from the industry
     * card; 1 and 2 go straight to the bank card. processCard and showNotAllowedCard call it again
     * to rearm a read.
     */
    private void prepareFlow() {
        switch (flowType) {
            case 0:
            case 3:
                loadScripts(appInfo);
                tradeStep = 0;
                break;

            case 1:
            case 2:
                tradeStep = 1;
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds the shared NFCBaseActivity script list. An idx2 script, when present, goes first
     * with tag "00", followed by the scripts resolved from idx1. verifyScripts walks this list in
     * the same order.
     */
    private void loadScripts(HangYeAppInfo appInfo) {
        String scriptString = appInfo.idx1;
        scripts.clear();
        if (appInfo.idx2 != null && !appInfo.idx2.isEmpty()) {
            scripts.add(new HangYeScript("00", appInfo.idx2));
        }
        scripts.addAll(HangYeScript.resolveScript(scriptString));
    }

    private void createNfcHandler() {

        // Receives results from the NFC threads and ignores them once the activity is finishing.
        // 1000 means a bank card was read, 24577 means the terminal info was too short, 39321
        // means the card was lost or the read failed, 1001 means a card was found, and 2000 checks
        // the script results and starts the bank-card step.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (SelectCardActivityXiuGai.this.isFinishing()) {
                    return;
                }
                super.handleMessage(msg);
                TextView dialogMessage = (TextView) findViewById(R.id.refresh_text);
                switch (msg.what) {
                    case 1000:
                        // The read thread fills currentCard before posting 1000.
                        cardInfo = currentCard;
                        payCardNo = currentCard.cardNo;
                        processCard();
                        break;

                    case 24577:
                        cardInfo = null;
                        processCard();
                        break;
                    case 39321: // 发现卡移除了
                        updateDialogMessage("卡已离开，请将卡移走后重新贴在手机背面");
                        Toast.makeText(SelectCardActivityXiuGai.this, "卡已离开！", Toast.LENGTH_LONG).show();
                        break;
                    case 2000:
                        // A failed script check discards both industry values, including any
                        // parsed from passing scripts, so processCard in flow 3 shows no industry
                        // info.
                        if (NFCBaseActivity.scripts.size() > 0) {
                            if (!verifyScripts()) {
                                hangyeCardNo = null;
                                walletValue = null;
                            }
                        }

                        // Moves to step 1 and re-enters onNewIntent with the current intent, so
                        // the same tag is read again as a bank card.
                        tradeStep = 1;
                        onNewIntent(getIntent());
                        break;
                    case 1001:
                        updateDialogMessage("发现卡片，请勿移动卡片！");
                        break;
                }
            }
        };
    }

    /**
     * Applies a finished bank-card read. A null card goes to showNotAllowedCard. A card whose type
     * is not 1 keeps the dialog open with a message and rearms the read. Otherwise flowType
     * decides what the screen shows, and the NFC channel is closed at the end; paths that return
     * early skip the close.
     */
    protected void processCard() {
        if (cardInfo == null) {
            showNotAllowedCard();
            return;
        }
        if (cardInfo.cardType != 1) {
            updateDialogMessage("仅支持建行借记卡作为扣款账户，请重试");
            prepareFlow();
            return;
        }
        switch (flowType) {
            case 0:
                dismissDialog();
                refreshCardDisplay();
                break;
            case 1:
                dismissDialog();
                if (cardInfo != null) {
                    cardSelector.setText(AmountFormat.convertString(cardInfo.cardNo));
                } else {
                    cardSelector.setText("读卡失败，请您再次尝试");
                }
                break;
            case 2:
                if (cardInfo != null) {
                    if (cardInfo.cardType == 1) {
                        dismissDialog();
                        cardSelector.setText(AmountFormat.convertString(cardInfo.cardNo));
                    } else {
                        updateDialogMessage("您这张卡是信用卡，" + appInfo.hangyeName + "暂时只支持建行借记卡作为付款卡");
                        return;
                    }
                } else {
                    updateDialogMessage("没有读到您的建行借记卡，请您将付款的建行借记卡贴在手机背面");
                    return;
                }
                break;
            case 3:
                dismissDialog();
                if (cardInfo != null) {
                    if (cardInfo != null) {
                        cardSelector.setText(AmountFormat.convertString(cardInfo.cardNo));
                    }
                    TextView tv_hangyeCardNo = (TextView) findViewById(R.id.hangyecardNo);
                    TextView tv_hangyeBalance = (TextView) findViewById(R.id.hy_balance);
                    // The industry rows appear only when both balance and number are known, for
                    // example after verifyScripts in the script step.
                    if (walletValue != null && !walletValue.isEmpty() && hangyeCardNo != null
                            && !hangyeCardNo.isEmpty()) {
                        findViewById(R.id.queryPromtLayout).setVisibility(View.GONE);
                        findViewById(R.id.otherInfoLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_hy_tab).setVisibility(View.VISIBLE);
                        TextView tv_cardLabel = (TextView) findViewById(R.id.hy_cardType);
                        TextView tv_blrLabel = (TextView) findViewById(R.id.BLR);
                        tv_blrLabel.setText(title + "余额：");
                        tv_hangyeBalance.setText(AmountFormat.formatAmount(walletValue) + "元");

                        tv_cardLabel.setText(title + "卡号：");
                        tv_hangyeCardNo.setText(AmountFormat.convertString(hangyeCardNo));
                    }
                } else {
                    cardSelector.setText("读卡失败，请您再次尝试");
                }
                break;
            default:
                break;
        }
        try {
            // An IOException from closing the channel is ignored.
            NfcCardChannel.getInstance().close();
        } catch (IOException e) {

        }
    }

    /**
     * Keeps the read dialog up with a refusal message and drops the card. It also restores the
     * industry number and balance from the launch intent, replacing whatever the script step
     * parsed.
     */
    private void showNotAllowedCard() {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                prepareFlow();
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SelectCardActivityXiuGai.this.finish();
            }
        };
        updateDialogMessage("您这张卡不能作为付款卡，请您更换银行卡");
        cardInfo = null;
        hangyeCardNo = getIntent().getStringExtra("hangyecardno");
        walletValue = getIntent().getStringExtra("walletvalue");
    }


    /**
     * Builds, but does not start, the bank-card read thread; onNewIntent starts it. The work under
     * NfcTagHolder.lock sets readCardFinished in finally on every path, including the early
     * returns. While that flag stays set, later threads return at the check without reading.
     */
    public void createReadThread(final Tag tag) {

        readThread = new Thread() {

            @Override
            public void run() {
                super.run();
                Logger.logInfo("QPbocThread");
                if (tag == null) {
                    return;
                }

                Logger.logInfo("lock 之前");
                ErrorCodeProjection.init(SelectCardActivityXiuGai.this);
                PbocBsp bsp = PbocBspFactory.create(apduBuffer);
                // The IsoDep init runs outside the lock. If it reports failure, the thread still
                // takes the lock, posts 39321 and sets readCardFinished.
                boolean isoDepInit = ((NfcPbocBsp) bsp).init(SelectCardActivityXiuGai.this.getApplicationContext());

                synchronized (NfcTagHolder.lock) {
                    // Also quits if handler is gone, since every result is posted through it.
                    if (readCardFinished || SelectCardActivityXiuGai.this.handler == null) {
                        return;
                    }
                    try {
                        if (isoDepInit) {
                            try {
                                if (handler != null) {
                                    bsp.setHandler(handler);
                                }
                                String tv;
                                try {
                                    tv = bsp.getTerminalInfo();
                                } catch (Exception e) {
                                    // 读取aid失败时通知界面后结束
                                    handler.sendEmptyMessage(39321);
                                    return;
                                }
                                Logger.logWarning("aid" + tv);
                                // Terminal info of four characters or fewer counts as no usable
                                // application and posts 24577; an empty string, for example, takes
                                // that branch.
                                if (tv.length() > 4) {
                                    // 1001 goes out before the slower readCardInfo, so the dialog
                                    // tells the user to hold the card still.
                                    handler.sendEmptyMessage(1001);
                                    //发送完毕消息后，再读卡
                                    bsp.readCardInfo(tv);
                                    payValue = "000000000000";
                                    // currentCard must be set before 1000 is posted, because the
                                    // handler reads it.
                                    currentCard = bsp.cardInfo;
                                    if (currentCard.cardNo.length() > 0) {
                                        Logger.logInfo("55域 = " + currentCard.icData);
                                    }

                                    handler.sendEmptyMessage(1000);
                                } else {
                                    handler.sendEmptyMessage(24577);
                                }

                            } catch (Exception ex) {
                                handler.sendEmptyMessage(39321);
                                Logger.logWarning(ex.toString());
                            }
                        } else {
                            handler.sendEmptyMessage(39321);
                        }
                    } finally {
                        readCardFinished = true;
                    }
                }
                Logger.logWarning("完成Tag处理");
            }
        };
    }

    /**
     * Checks the stored script results in list order. A command starting "00A4" passes whatever
     * its reply; any other passes only when its reply ends with the status 9000. Passing 00B0 and
     * 805C replies give the industry card number and balance through cardParser. One failure makes
     * the result false, but the loop continues, so later values are still parsed.
     */
    private boolean verifyScripts() {
        boolean resultCheck = true;
        for (int i = 0; i < scripts.size(); i++) {
            String result = scripts.get(i).scriptResult;
            if (scripts.get(i).script.startsWith("00A4") || (result.endsWith("9000"))) {

                // The 00B0 and 805C tests upper-case the command first; the 00A4 test above does
                // not.
                if (scripts.get(i).script.toUpperCase().startsWith("00B0")) {
                    hangyeCardNo = cardParser.parseCardNo(result);
                    Logger.logInfo("行业卡号: " + hangyeCardNo);
                }
                if (scripts.get(i).script.toUpperCase().startsWith("805C")) {
                    walletValue = cardParser.parseBalance(result);
                    Logger.logInfo("行业余额：" + walletValue);
                }
            } else {
                resultCheck = false;
            }
        }
        return resultCheck;
    }

    /**
     * Used for flowType 0. It shows the read card, or reloads the drop-down items when a list was
     * loaded, or else a prompt.
     */
    private void refreshCardDisplay() {
        if (cardInfo != null) {
            cardSelector.setText(AmountFormat.convertString(cardInfo.cardNo));
        } else if (loadedCards != null) {
            cardSelector.setItems(cardNames, null, null);
        } else {
            cardSelector.setText("请选择交易卡号");
        }
    }
}
