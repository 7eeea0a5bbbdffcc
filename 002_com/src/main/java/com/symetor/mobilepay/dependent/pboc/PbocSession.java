/*
 * Runs an EMV card session: it owns a ScriptConnector that carries APDUs to the card, keeps the
 * tag map inherited from TagStore, and hands itself plus that map to step classes such as
 * AidSelector, GpoCommand and RestrictionChecker, so each step sends commands through runScript
 * and reads or writes the same tags. A caller connects first, then selects an application, then
 * runs either startTransaction followed by processTransaction or one of the read and process
 * methods. buildCardInfo finally gathers the resulting tags into a CardInfo. State carried between
 * calls lives in the tag map and in the pan field.
 */
package com.symetor.mobilepay.dependent.pboc;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.constants.StatusCodes;
import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.channel.CardEventListener;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocConfig;
import com.symetor.mobilepay.dependent.emv.tlv.AidSelector;
import com.symetor.mobilepay.dependent.emv.tlv.BankScriptHandler;
import com.symetor.mobilepay.dependent.emv.tlv.DataFetcher;
import com.symetor.mobilepay.dependent.emv.tlv.EmvTlvUtil;
import com.symetor.mobilepay.dependent.emv.tlv.GpoCommand;
import com.symetor.mobilepay.dependent.emv.tlv.IssuerAuthDecider;
import com.symetor.mobilepay.dependent.emv.tlv.IssuerAuthenticator;
import com.symetor.mobilepay.dependent.emv.tlv.OfflineDataAuth;
import com.symetor.mobilepay.dependent.emv.tlv.RestrictionChecker;
import com.symetor.mobilepay.dependent.emv.tlv.ErrorCodeProjection;
import com.symetor.mobilepay.dependent.emv.tlv.TagValue;
import com.symetor.mobilepay.dependent.emv.tlv.TerminalBehaviourAnalyzer;
import com.symetor.mobilepay.dependent.emv.tlv.TerminalRiskManager;
import com.symetor.mobilepay.dependent.emv.tlv.TransactionEndHandler;
import com.symetor.mobilepay.dependent.emv.tlv.TransactionOutcomeChooser;
import com.symetor.mobilepay.dependent.emv.tlv.TransactionRecordReader;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.tlv.HexUtil;

import java.util.Locale;

/**
 * Low-level EMV session.
 */
public class PbocSession extends TagStore implements ApduChannel {

    /**
     * Terminal configuration from the constructor; ScriptConnector reads its type and tag and
     * writes its enabled flag.
     */
    private PbocConfig connection;
    /**
     * Transport for every APDU; it is created in the constructor but has no underlying channel
     * until connect() runs.
     */
    private ScriptConnector connector;
    /**
     * Last electronic-cash balance formatted by getElectronicCash, the only place that writes it.
     */
    private String eletCash;
    private CardEventListener listener;
    public Context context;
    private Handler handler;
    /**
     * Response of the issuer script run in processTransaction; only the constructor resets it to
     * empty.
     */
    String scriptResult;

    /**
     * Holds the string last passed to checkApplication or selectApplication, not a value read from
     * the card; buildCardInfo feeds it to PbocBsp.parseCardType.
     */
    String pan;

    /**
     * Leaves the connector unconnected; connect() must be called before any APDU is sent, since
     * ScriptConnector.transmit forwards to a channel that only its connect() creates.
     */
    public PbocSession(Context ctx, PbocConfig tsp) {
        Logger.logInfo("PBOCMSP被new");
        scriptResult = "";
        listener = null;
        eletCash = null;
        pan = "";
        connector = null;
        connection = null;
        this.context = ctx;
        connection = tsp;
        connector = new ScriptConnector(connection);
    }

    /**
     * A null argument is ignored, so an earlier handler stays in place.
     */
    public void setHandler(Handler handler) {
        if (handler != null) {
            this.handler = handler;
        }
    }

    /**
     * Exceptions from the connector are printed and reported as false.
     */
    public boolean connect() {
        boolean flag = false;
        try {
            flag = connector.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Calls ScriptConnector.connect again, which builds a fresh underlying channel and reconnects
     * rather than reading a stored state; a null connector gives false, and exceptions from
     * connect propagate.
     */
    public boolean isConnected() throws Exception {
        return connector != null ? connector.connect() : false;
    }

    public void disconnect() throws Exception {
        if (connector != null) {
            connector.close();
        }
    }

    /**
     * Success means AidSelector.selectAidRecords returned non-null, and any exception counts as
     * false. The argument is saved into pan before selection, even when selection then fails.
     */
    public boolean checkApplication(String s) {
        boolean flag = false;
        if (connector == null) {
            return false;
        }
        try {
            pan = s;
            if (new AidSelector(this, tags).selectAidRecords(s) != null) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Same selection as checkApplication, but returns the value stored under tag 84 after a
     * successful selection. A null connector, a null selection result or any exception, including
     * tag 84 being absent from the map, gives an empty string.
     */
    public String selectApplication(String s) {
        if (connector == null) {
            return "";
        }
        try {
            pan = s;
            if (new AidSelector(this, tags).selectAidRecords(s) == null)
                return "";
            else
                return tags.get("84").getValue();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Selects the 2PAY.SYS.DDF01 directory and, on status "0000" from AidSelector.select, returns
     * the tag 4F value it stored; anything else, including an exception, yields an empty string.
     */
    public String readAidSafe() {
        try {
            AidSelector aidSelector = new AidSelector(this, tags);
            String result = aidSelector.select("2PAY.SYS.DDF01");
            if (result.equals("0000")) {
                return tags.get("4F").getValue();
            } else
                return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same as readAidSafe, but exceptions propagate to the caller instead of becoming an empty
     * string.
     */
    public String readAid() throws Exception {
        AidSelector aidSelector = new AidSelector(this, tags);
        String result = aidSelector.select("2PAY.SYS.DDF01");
        if (result.equals("0000"))
            return tags.get("4F").getValue();
        else
            return "";
    }

    /**
     * initDefaultTags must run first, because the tags.get(...).setValue calls below need entries
     * 9F02, 9A, 9C and 9F21 to exist. clearSessionTags then drops results such as 9F26 and 72 left
     * by an earlier transaction.
     */
    public int startTransaction(String amount, String txnType) {
        initDefaultTags();
        clearSessionTags();

        // The amount goes through EmvTlvUtil.toPaddedAmount here, unlike processOnlineTransaction,
        // which stores its amount as given.
        tags.get("9F02").setValue(EmvTlvUtil.toPaddedAmount(amount));

        // Replaces the date that initDefaultTags took from AmountFormat with the one from
        // EmvTlvUtil.
        String txnDate = EmvTlvUtil.getCurrentDate();
        tags.get("9A").setValue(txnDate);
        tags.get("9C").setValue(txnType);

        String currentTime = EmvTlvUtil.getCurrentTime();
        tags.get("9F21").setValue(currentTime);

        Logger.logInfo("PBOCMSP,bengin 处理限制！");
        RestrictionChecker checker = new RestrictionChecker(this, tags);
        // Each of the first three stages has its own catch, so a failure is only logged and the
        // following stages still run on whatever tags exist.
        try {
            checker.checkRestrictions();
        } catch (Exception ex) {
            Logger.logInfo("PBOCMSP,bengin 处理限制异常！");
            ex.printStackTrace();
        }
        Logger.logInfo("PBOCMSP,bengin 终端风险管理！");
        TerminalRiskManager riskMgr = new TerminalRiskManager(this, tags);
        try {
            riskMgr.runRiskChecks();
        } catch (Exception ex) {
            Logger.logInfo("PBOCMSP,终端风险管理   catch exception");
        }

        Logger.logInfo("PBOCMSP,bengin 终端行为分析处理！");
        TerminalBehaviourAnalyzer analyzer = new TerminalBehaviourAnalyzer(this, tags);
        try {
            // The analyzer's code is only turned into a message for the log; it does not affect
            // the returned result.
            String behaviourResult = analyzer.analyzeTerminalBehaviour();
            Logger.logInfo("PBOCMSP,bengin 终端行为分析处理结果=【" + ErrorCodeProjection.getInstance().getMessage(behaviourResult) + "】");
        } catch (Exception ex) {
            Logger.logInfo("PBOCMSP,终端行为分析处理  catch exception");
        }

        TransactionOutcomeChooser outcomeChooser = new TransactionOutcomeChooser(this, tags);
        // The method's result comes only from decideOutcome; an exception there gives -1.
        int res = -1;
        try {
            res = outcomeChooser.decideOutcome();
        } catch (Exception ex) {
            Logger.logInfo("PBOCMSP,联机交易处理 catch exception");
            res = -1;
        }
        return res;
    }

    /**
     * resultCode selects the path. MODE_ON drops four tags and lets TransactionEndHandler decide,
     * MODE_OFF adds issuer authentication and script processing, and any other value returns -1
     * without touching the card.
     */
    public int processTransaction(int resultCode, String authData) throws Exception {
        Integer res = -1;

        Logger.logInfo("82，AIP= " + EmvTlvUtil.getTagValue("82", tags));
        // A missing AIP in tag 82 gets a fixed default, so later steps have a value to read.
        if (EmvTlvUtil.getTagValue("82", tags).equals("")) {
            tags.put("82", new TagValue("02", "7C00", "n2"));
        }

        BankScriptHandler scriptExec = new BankScriptHandler(this, tags);

        IssuerAuthDecider authDecider = new IssuerAuthDecider(this, tags);

        TransactionEndHandler endHandler = new TransactionEndHandler(this, tags);

        IssuerAuthenticator authExec = new IssuerAuthenticator(this, tags);

        if (resultCode == StatusCodes.MODE_ON) {
            tags.remove("9F26");
            tags.remove("9F10");
            tags.remove("9F36");
            tags.remove("P1");
            res = endHandler.decideOutcome(resultCode);
        } else if (resultCode == StatusCodes.MODE_OFF) {
            // authData is used only to choose the authentication action; STAGE_INIT is the one
            // value that triggers IssuerAuthenticator.
            int authAction = authDecider.chooseIssuerAuthAction(resultCode, authData);

            // Tag 72 is captured before issuer authentication and the outcome decision run, so the
            // script executed below is the one present at this point.
            String bScript = EmvTlvUtil.getTagValue("72", tags);
            if (authAction == StatusCodes.STAGE_INIT) {
                // Exceptions from authenticateIssuer are not caught and leave the method.
                authExec.authenticateIssuer();
            }

            try {
                res = endHandler.decideOutcome(resultCode);
            } catch (Exception ex) {
                res = -1;
            }

            // A script failure overrides whatever decideOutcome returned with -2; on success res
            // keeps that outcome and the script's response is kept in scriptResult.
            if (!bScript.equals("")) {
                try {
                    scriptExec.scriptType = "72";
                    scriptResult = scriptExec.performScript(bScript);
                } catch (Exception ex) {
                    res = -2;
                }
            }
        }
        return res;
    }

    public CardInfo readCardInfo() throws Exception {
        // initTerminalTags sets the defaults plus its own overrides before the GPO step reads
        // them; unlike readCardInfoWithScripts, this skips DataFetcher and
        // TransactionRecordReader.
        initTerminalTags();
        new GpoCommand(this, tags).processGpo();
        return buildCardInfo();
    }

    /**
     * Reads card information after fetching additional card data.
     */
    public CardInfo readCardInfoWithScripts() throws Exception {
        // Order matters: terminal tags come first, then GPO, then extra data and the transaction
        // log, all written into the same map before buildCardInfo reads it.
        initTerminalTags();
        new GpoCommand(this, tags).processGpo();

        new DataFetcher(this, tags).fetchDefaultData();

        new TransactionRecordReader(this, tags).readTransactionLog();

        return buildCardInfo();
    }

    /**
     * Prepares the default tags and runs the card-side processing steps.
     */
    public boolean processOfflineTransaction() throws Exception {
        // Returns true whenever no step throws, so any failure surfaces only as an exception. It
        // uses initDefaultTags, not initTerminalTags, so the overrides that method puts in 9F66
        // and 9C are not applied.
        initDefaultTags();
        new GpoCommand(this, tags).processGpo();

        new TransactionRecordReader(this, tags).readAllRecords();

        new OfflineDataAuth(this, tags).authenticate();

        return true;
    }

    /**
     * Same steps as processOfflineTransaction, with the given amount in tag 9F02.
     */
    public boolean processOnlineTransaction(String amount) throws Exception {
        initDefaultTags();
        // The amount is stored as passed, without toPaddedAmount. This put comes after
        // initDefaultTags so that it replaces the zero default.
        tags.put("9F02", new TagValue("06", amount, "n12"));

        new GpoCommand(this, tags).processGpo();

        new TransactionRecordReader(this, tags).readAllRecords();

        new OfflineDataAuth(this, tags).authenticate();

        return true;
    }

    /** Sends an APDU command to the card. */
    @Override
    public String runScript(String cmd) throws Exception {
        // A null or empty command, or a null connector, skips the card and returns an empty
        // string.
        String s = "";
        if (connector == null) {
            Logger.logInfo("tsp == null,runscript");
        }
        if (connector != null && cmd != null && !cmd.equals("")) {
            // Commands are uppercased before sending and before the comparisons below, so a
            // lowercase "00a60000" also matches.
            cmd = cmd.toUpperCase(Locale.ENGLISH);
            s = connector.transmit(HexUtil.hexStringToBytes(cmd));

            // Every command except 00A60000 is logged. For that one command only, a response
            // starting with 61 is followed by a second command, 00c00000 plus the two hex digits
            // after 61; for example, a response 6110 leads to 00c0000010 being sent, and its
            // response replaces s.
            if (!cmd.equals("00A60000")) {
                Logger.logInfo(new StringBuilder("RunScript,apdu=")
                        .append(cmd).append(",retStr=").append(s).toString());
            }
            // Handle 61XX (GET RESPONSE)
            else if (s != null && "61".equals(s.substring(0, 2))) {
                String cmd2 = (new StringBuilder(
                        "00c00000")).append(s.substring(2, 4)).toString();
                s = connector.transmit(HexUtil.hexStringToBytes(cmd2));
                Logger.logInfo(new StringBuilder("RunScript,apdu=")
                        .append(cmd2).append(",retStr=").append(s).toString());
            }
            // Handle 6CXX (wrong Le)
            if (s != null && "6c".equals(s.substring(0, 2))) {
                // A response starting with lowercase 6c, checked before the final uppercasing,
                // makes the command resend with its last two hex digits replaced by the two after
                // 6c; for example, 00B2010C00 answered with 6c1a is resent as 00B2010C1a.
                String cmd3 = (new StringBuilder(cmd.substring(0, cmd.length() - 2))).append(s.substring(2, 4)).toString();
                s = connector.transmit(HexUtil.hexStringToBytes(cmd3));
                Logger.logInfo(new StringBuilder("RunScript,apdu=")
                        .append(cmd3).append(",retStr=").append(s).toString());
            }
        }
        // A null response is mapped to 6A82; every other response comes back uppercased.
        if (s == null) {
            Logger.logInfo("Run Script出现异常！");
            return "6A82";
        } else {
            return s.toUpperCase(Locale.ENGLISH);
        }
    }

    // Card data extraction

    public CardInfo buildCardInfo() {
        // Any exception while reading the values discards the partial object and returns null.
        CardInfo cardInfo = null;
        try {
            cardInfo = new CardInfo();
            // The card type comes from pan, the string given to application selection, not from
            // card data.
            cardInfo.cardType = PbocBsp.parseCardType(pan);
            cardInfo.cardNo = getCardNo();
            cardInfo.type = getType();
            cardInfo.expiryDate = getExpiryDate();
            cardInfo.cardBrand = getCardBrand();
            cardInfo.track2Data = getTrack2Data();
            cardInfo.icData = buildTagString();
            cardInfo.cardSeqNo = getPanSequence();
            cardInfo.currencyCode = getCurrencyCode();
            // The sequence number read from tag 5F34 two lines above is replaced by the constant
            // "001", so that is the value callers get.
            cardInfo.cardSeqNo = "001";
            // This sends a fresh command to the card, so the balance needs a live connection;
            // without one the balance becomes "error".
            cardInfo.balance = getElectronicCash();
            cardInfo.ecBalanceLimit = getEcBalanceLimit();
            cardInfo.fieldFc = getFieldFc();
            cardInfo.reserved = getReserved();
            cardInfo.remark = "";
            cardInfo.version = getVersion();
            cardInfo.scriptResult = EmvTlvUtil.getTagValue("DF31", tags);
            Logger.logInfo("82,AIP = " + EmvTlvUtil.getTagValue("82", tags));
        } catch (Exception e) {
            e.printStackTrace();
            cardInfo = null;
        }
        return cardInfo;
    }

    private String getReserved() {
        return "";
    }

    /**
     * Returns the type inherited from TagStore, which its constructor sets to StatusCodes.FLAG_ON
     * and no shown code changes.
     */
    public int getType() {
        return type;
    }

    public String getCardNo() {
        Logger.logInfo("Start getCardNo");
        // Uses TagStore.getPan, which reads tag 5A or falls back to tag 57.
        return super.getPan();
    }

    /**
     * Returns "" when the card status is not 9000. It returns "error" when the connector is null,
     * when hexStringToBytes gives null or when the command throws. Otherwise it returns the
     * balance with two decimal places shifted.
     */
    public String getElectronicCash() {
        Logger.logInfo("Start to getEletCach");
        try {
            if (connector != null) {
                byte[] retData = HexUtil.hexStringToBytes(connector.transmit(new byte[]{-128, -54, -97, 121, 0}));
                if (retData != null) {
                    String respAdpu = HexUtil.bytesToHexString(retData);
                    Logger.logInfo("getEletCach, respAdpu=" + respAdpu);
                    if (!respAdpu.endsWith("9000")) {
                        Logger.logInfo("读取电子现金失败");
                        return "";
                    }
                    int num = 0;
                    // Skips the first three bytes and the final two status bytes; each remaining
                    // byte holds two decimal digits, high nibble first. For example, bytes 00 00
                    // 00 01 23 45 give num 12345 and a result of "123.45", while num 100 gives
                    // "1.0".
                    for (int i = 3; i < retData.length - 2; i++) {
                        num = num * 100 + ((retData[i] >> 4 & 0xf) * 10 + (retData[i] & 0xf));
                    }
                    double f = (float) num / 100.0;
                    eletCash = ("" + f).toString();
                    Logger.logInfo("getEletCach, mEletCash=" + eletCash);
                    return eletCash;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logInfo("Failed to send APDU: " + e.getMessage());
        }
        return "error";
    }

    public String getExpiryDate() {
        return EmvTlvUtil.getTagValue("5F24", tags);
    }

    public String getCardBrand() {
        return getTagValue("9F61");
    }

    @Override
    public String buildTagString() {
        return super.buildTagString();
    }

    public String getPanSequence() {
        return getTagValue("5F34");
    }

    public String getCurrencyCode() {
        // getTagText returns the same raw value as getTagValue.
        return getTagText("5F2A");
    }

    /**
     * An empty tag 57 yields null rather than an empty string, and a trailing F padding digit is
     * stripped, so a value ending "D2512F" ends "D2512".
     */
    public String getTrack2Data() {
        String s = getTagValue("57");
        if (TextUtils.isEmpty(s)) {
            s = null;
        } else if ('F' == s.charAt(s.length() - 1)) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    public String getEcBalanceLimit() {
        return getTagValue("9F77");
    }

    public String getFieldFc() {
        return getTagValue("FC");
    }

    @Override
    public Context getContext() {
        return context;
    }

    public String getVersion() {
        return "050";
    }
}
