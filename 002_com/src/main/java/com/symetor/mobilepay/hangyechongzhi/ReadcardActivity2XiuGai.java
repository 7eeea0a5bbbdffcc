/*
 * Reads a contactless bank card over NFC and hands the result back to the caller or forwards it to
 * the next screen, optionally running a list of industry-card scripts on the same tag first.
 * onCreate reads the launching extras, and setupReadMode picks mode 0 (script pass via
 * startTagThread) or mode 1 (bank-card read via prepareTagThread). onNewIntent resolves the tag
 * and starts the chosen worker thread, and the worker reports back only through handler messages.
 * When message 2000 arrives, the handler checks the script results, switches to mode 1 and
 * re-enters onNewIntent so the bank card is read from the same tag. Messages 1000 and 24577 end in
 * readTradeExtras, which branches on readType. State is shared through the static
 * NFCBaseActivity.scripts list, NfcTagHolder.tag and lock, and the inherited readCardFinished
 * flag.
 */
package com.symetor.mobilepay.hangyechongzhi;

import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.helper.AmountFormat;
import com.symetor.helper.DialogHelper;
import com.symetor.mobilepay.dependent.emv.tlv.ErrorCodeProjection;
import com.symetor.mobilepay.dependent.a.a.c.pboc.NfcPbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBspFactory;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.hangyechongzhi.parser.CardDataParser;
import com.symetor.nfc.NfcCardChannel;
import com.symetor.nfc.bean.HangYeAppInfo;
import com.symetor.nfc.bean.HangYeScript;
import com.symetor.nfc_activity.NFCBaseActivity;

import java.io.IOException;

import bytes.NfcTagHolder;
import com.brinolin.main.R;

public class ReadcardActivity2XiuGai
        extends NFCBaseActivity {

    /**
     * Holds the bank card read by the worker thread: copied from currentCard on message 1000 and
     * cleared on message 24577; readTradeExtras treats null as an unreadable card.
     */
    protected CardInfo cardInfo = null;
    /**
     * Filled by checkScriptResults from a response to a command starting with 00B0; the handler
     * resets it to null when any script fails.
     */
    protected String hangYeCardNo = null;
    /**
     * Filled by checkScriptResults from a response to a command starting with 805C; it is reset
     * together with hangYeCardNo.
     */
    protected String walletBalance = null;
    protected boolean cardChecked = false;

    protected HangYeAppInfo hangYeAppInfo;
    /**
     * Comes from the "readtype" extra and defaults to 0; types 0 and 3 run the script pass first,
     * while types 1 and 2 read the bank card directly.
     */
    protected int readType = 0;
    /**
     * Chooses the worker that onNewIntent builds: 0 uses startTagThread and 1 uses
     * prepareTagThread.
     */
    protected int readMode2 = 0;

    protected TextView hintView = null;
    private CardDataParser cardDataParser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tradeType = 0;

        hangYeAppInfo = getIntent().getParcelableExtra("hangyeinfo");
        readType = getIntent().getIntExtra("readtype", 0);
        // Must run after hangYeAppInfo is set, because buildScripts dereferences it for types 0
        // and 3. Any other readType leaves readMode2 at its initial 0.
        setupReadMode();
        createHandler();
        Logger.info("ReadingCard on create");
        // The launching intent is processed by hand to start the first read; createHandler has to
        // run before this so the worker has a handler to post to.
        onNewIntent(getIntent());
        Logger.info("ReadingCard on create finish");
        showDialog("请将", "银行卡", "贴在手机背面");
    }

    private void setupReadMode() {
        switch (readType) {
            case 0:
            case 3:
                buildScripts(hangYeAppInfo);
                readMode2 = 0;
                break;
            case 1:
            case 2:
                readMode2 = 1;
                break;
        }
    }

    private void buildScripts(HangYeAppInfo appInfo) {
        String script = hangYeAppInfo.idx1;
        // The list is static and shared, so it is cleared first; otherwise scripts from an earlier
        // read would run again.
        NFCBaseActivity.scripts.clear();
        // A non-empty idx2 becomes the first script, under the "00" marker, ahead of the scripts
        // resolved from idx1. If idx2 is empty, the list holds only the idx1 scripts.
        if (hangYeAppInfo.idx2 != null && !hangYeAppInfo.idx2.isEmpty())
            NFCBaseActivity.scripts.add(new HangYeScript("00", hangYeAppInfo.idx2));
        NFCBaseActivity.scripts.addAll(HangYeScript.resolveScript(script));
    }

    private void createHandler() {
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                // The worker thread can post after the activity starts finishing, and those
                // messages are dropped here.
                if (ReadcardActivity2XiuGai.this.isFinishing())
                    return;
                super.handleMessage(msg);
                switch (msg.what) {
                    // The worker sends this when the terminal info is four characters or fewer, so
                    // clearing cardInfo makes readTradeExtras show the unsupported-card prompt.
                    case 24577:
                        cardInfo = null;
                        readTradeExtras();
                        break;
                    // Sent by the worker on initialisation failure or any read exception; the user
                    // is asked to tap the card again.
                    case 39321:
                        updateDialogMessage("卡已离开，请将卡移走后重新贴在手机背面");
                        Toast.makeText(ReadcardActivity2XiuGai.this, "卡已离开！", Toast.LENGTH_LONG).show();
                        break;
                    case 1000:
                        cardInfo = currentCard;
                        readTradeExtras();
                        break;
                    case 1001:
                        updateDialogMessage("发现卡片，请勿移动卡片！");
                        break;
                    // The script results are checked only when scripts exist. Whatever the
                    // outcome, the read then switches to bank-card mode and restarts on the same
                    // intent, whose tag is recovered through NfcTagHolder.
                    case 2000:
                        if (NFCBaseActivity.scripts.size() > 0) {
                            boolean ok = checkScriptResults();
                            if (!ok) {
                                hangYeCardNo = null;
                                walletBalance = null;
                            }
                        }
                        readMode2 = 1;
                        onNewIntent(getIntent());
                        break;
                }
            }
        };
    }

    protected void readTradeExtras() {
        TextView msgView = (TextView) findViewById(R.id.activity2_xiu_gai_msg_view);
        if (cardInfo == null) {
            showUnsupportedCard();
        } else if (cardInfo.cardType != 1) {
            DialogHelper.show(this, "仅支持建行借记卡作为扣款账户，请重试");
            msgView.setText(AmountFormat.toHalfWidth("请将建行借记卡贴在手机背面"));
            setupReadMode();
        } else {
            switch (readType) {
                case 0:
                    dismissDialog();
                    Bundle bundle = new Bundle();
                    // "isfuheka" is added, always as false, only when an industry card number was
                    // read.
                    if (hangYeCardNo != null)
                        bundle.putBoolean("isfuheka", false);
                    // For type 0 the bundle built above is returned through setResult.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(bundle);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    break;
                case 1:
                    if (cardInfo != null) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putParcelable("cardinfo", cardInfo);
                        Intent intent = new Intent();
                        intent.putExtras(bundle2);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    } else {
                        setResult(3, getIntent());
                        break;
                    }
                // Type 2 forwards the caller's own extras plus the card to
                // SelectCardActivityXiuGai instead of returning a result. Its early returns skip
                // the channel close below.
                case 2:
                    if (cardInfo != null) {
                        if (cardInfo.cardType == 1) {
                            Bundle bundle4 = getIntent().getExtras();
                            bundle4.putParcelable("cardinfo", cardInfo);
                            Intent intent = new Intent(this, SelectCardActivityXiuGai.class);
                            intent.putExtras(bundle4);
                            launchActivity(intent, false, 0);
                        } else {
                            DialogHelper.show(this, "您这张卡是信用卡，" + hangYeAppInfo.hangyeName + "暂时只支持建行借记卡作为付款卡");
                            hintView.setText("请将建行借记卡贴在手机背面");
                            return;
                        }
                    } else {
                        DialogHelper.show(this, "没有读到您的建行借记卡，请您将付款的建行借记卡贴在手机背面");
                        hintView.setText("请将建行借记卡贴在手机背面");
                        return;
                    }
                    break;
                case 3:
                    // Type 3 returns the bank card, the app info and both script-derived values;
                    // these values may be null when the script pass failed.
                    if (cardInfo != null) {
                        Bundle bundle2 = new Bundle();
                        if (hangYeCardNo != null)
                            bundle2.putBoolean("isfuheka", false);
                        bundle2.putParcelable("cardinfo", cardInfo);
                        bundle2.putParcelable("hangyeinfo", hangYeAppInfo);
                        bundle2.putString("walletvalue", walletBalance);
                        bundle2.putString("hangyecardno", hangYeCardNo);
                        Intent intent = new Intent();
                        intent.putExtras(bundle2);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    } else {
                        setResult(3, getIntent());
                        break;
                    }
            }
            // The NFC channel is closed once the result has been dispatched, and a close failure
            // is ignored.
            try {
                NfcCardChannel.getInstance().close();
            } catch (IOException e) {
            }
        }
    }

    private void showUnsupportedCard() {
        updateDialogMessage("对不起，您这张卡不能作为付款卡，请您更换银行卡");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("trade_type = " + tradeType);
        Tag tag = (Tag) intent.getParcelableExtra("android.nfc.extra.TAG");
        // An intent with no tag, such as the manual calls from onCreate and after the script pass,
        // falls back to the tag remembered in NfcTagHolder and sets readCancelled.
        if (tag == null) {
            readCancelled = true;
            tag = NfcTagHolder.tag;
            this.apduBuffer.tag = tag;
        }
        if (tag != null) {
            // Storing the tag globally lets a later re-entry without a tag extra reach the same
            // card.
            NfcTagHolder.tag = tag;
            this.apduBuffer.tag = tag;
        }
        switch (readMode2) {
            case 0:
                startTagThread(tag);
                break;
            case 1:
                prepareTagThread(tag);
                break;
        }
        // Only the worker assigned by the builder chosen above is started here. A Thread can be
        // started once, so each entry must build a new one first.
        readThread.start();
    }

    /**
     * Builds the bank-card worker without starting it; onNewIntent starts it. A null tag gives a
     * thread that does nothing.
     */
    public void prepareTagThread(final Tag tag) {
        readThread = new Thread() {
            public void run() {
                super.run();
                if (tag != null) {
                    Logger.info("lock 之前");
                    ErrorCodeProjection.init(ReadcardActivity2XiuGai.this);
                    // The card protocol layer is created and initialised before the shared lock is
                    // taken, so only the card exchange itself is serialised.
                    PbocBsp pbocBsp = PbocBspFactory.getBsp(apduBuffer);
                    boolean inited = ((NfcPbocBsp) pbocBsp).init(getApplicationContext());
                    synchronized (NfcTagHolder.lock) {
                        // A read that is already finished, or a missing handler, ends the thread
                        // without posting anything, so a second worker cannot read the card again.
                        if ((readCardFinished) || (handler == null))
                            return;
                        // the read is marked finished on every path that gets past the check above
                        if (inited) {
                            try {
                                try {
                                    if (handler != null)
                                        pbocBsp.setHandler(handler);
                                    String aid;
                                    try {
                                        aid = pbocBsp.getTerminalInfo();
                                    } catch (Exception e) {
                                        Logger.debug(e.toString());
                                        handler.sendEmptyMessage(39321);
                                        return;
                                    }
                                    Logger.debug("aid" + aid);
                                    // Terminal info longer than four characters counts as a found
                                    // application; for example an empty string leads to message
                                    // 24577.
                                    if (aid.length() > 4) {
                                        handler.sendEmptyMessage(1001);
                                        pbocBsp.readCardInfo(aid);
                                        payValue = "000000000000";
                                        currentCard = pbocBsp.cardInfo;
                                        // The chip data is logged only when a card number was
                                        // actually read.
                                        if (currentCard.cardNo.length() > 0)
                                            Logger.info("55域 = " + currentCard.icData);
                                        handler.sendEmptyMessage(1000);
                                    } else {
                                        handler.sendEmptyMessage(24577);
                                    }
                                } catch (Exception e) {
                                    handler.sendEmptyMessage(39321);
                                    Logger.debug(e.toString());
                                }
                            } finally {
                                // Runs on every exit from the try, including the early return
                                // after a getTerminalInfo failure.
                                readCardFinished = true;
                            }
                        } else {
                            handler.sendEmptyMessage(39321);
                            readCardFinished = true;
                        }
                    }
                    Logger.debug("完成Tag处理");
                }
            }
        };
    }

    /**
     * A script passes when its command starts with 00A4 or its response ends with 9000, and any
     * other script sets the result to false. The loop still visits every script, so values parsed
     * from passing scripts are kept. For example, with three scripts where only the second
     * response ends in 6A82, the method returns false and the caller discards both values.
     */
    protected boolean checkScriptResults() {
        boolean result = true;
        for (int scriptIndex = 0; scriptIndex < scripts.size(); scriptIndex++) {
            // The 00A4 prefix check is case-sensitive, while the 00B0 and 805C checks below
            // upper-case the command first.
            if (scripts.get(scriptIndex).script.startsWith("00A4") || scripts.get(scriptIndex).scriptResult.endsWith("9000")) {
                if (scripts.get(scriptIndex).script.toUpperCase().startsWith("00B0")) {
                    hangYeCardNo = cardDataParser.parseCardNumber(scripts.get(scriptIndex).scriptResult);
                    Logger.info("行业卡号: " + hangYeCardNo);
                }
                if (scripts.get(scriptIndex).script.toUpperCase().startsWith("805C")) {
                    walletBalance = cardDataParser.parseBalance(scripts.get(scriptIndex).scriptResult);
                    Logger.info("行业余额：" + walletBalance);
                }
            } else {
                result = false;
            }
        }
        return result;
    }
}
