/*
 * Builds the request parameter maps for installment, repayment, transfer, collection, remittance
 * and refund transactions and passes them to one of two senders, which deliver results to the
 * caller's EbsBaseHandler. The SJ-coded methods wrap the map building in an AnnuityLoginListener
 * registered through AnnuitySmsHelper.setPendingTransfer, so the map is built and sent to
 * AnnuityUrls.url only when that listener's doTransfer runs, with the code under an upper-case
 * "TXCODE" key. The NP and NR methods build and send at once through RequestHelper, keying the
 * code as "txCode". The PGJ methods also send at once through RequestHelper, but to an address
 * assembled from StringTable. Static lookup tables built once in the class initializer map codes
 * to Chinese display labels, and cycle labels to codes, and are shared by every caller.
 */
package com.symetor.creditcar.cash_installments;

import android.text.TextUtils;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.collection.PairMap;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易api接口
 */
public class CashInstallmentApi {

    /**
     * Repayment-type code to display label. Codes "1" and "2" share one label and "3" and "4"
     * share another, so a label cannot be turned back into a single code; any other code gets null
     * from get.
     */
    static HashMap<String, String> repayTypeNames;
    /**
     * Collection-type code to display label, holding codes "3", "1" and "4" but no "2". The
     * insertion order is given here, but what order PairMap keeps is not visible from this class.
     */
    static PairMap<String, String> collectionTypes;
    /**
     * Unlike the other tables, this one is keyed by the Chinese cycle label and yields the
     * two-digit code, for example "每周" gives "03". It runs from "01" for a single run to "06" for
     * month end.
     */
    static PairMap<String, String> cycleCodes;
    /**
     * Weekday number as a string, "1" for Monday through "7" for Sunday, to its Chinese label; "0"
     * or any other key is absent.
     */
    static HashMap<String, String> weekdayNames;
    /**
     * Month number as an unpadded string, "1" to "12", to its Chinese label. A zero-padded key
     * such as "01" is not present, so get returns null for it.
     */
    static HashMap<String, String> monthNames;

    static {

        // The tables are filled in the static initializer, so they are complete before any getter
        // or method of the class can be reached.
        repayTypeNames = new HashMap<String, String>();
        repayTypeNames.put("1", "一次性收取");
        repayTypeNames.put("2", "一次性收取");
        repayTypeNames.put("3", "分期收取");
        repayTypeNames.put("4", "分期收取");

        collectionTypes = new PairMap<String, String>();
        collectionTypes.put("3", "全额归集");
        collectionTypes.put("1", "保底归集");
        collectionTypes.put("4", "双向归集");

        cycleCodes = new PairMap<String, String>();
        cycleCodes.put("单次", "01");
        cycleCodes.put("每日", "02");
        cycleCodes.put("每周", "03");
        cycleCodes.put("每月", "04");
        cycleCodes.put("每季", "05");
        cycleCodes.put("月末", "06");

        weekdayNames = new HashMap<String, String>();
        weekdayNames.put("1", "周一");
        weekdayNames.put("2", "周二");
        weekdayNames.put("3", "周三");
        weekdayNames.put("4", "周四");
        weekdayNames.put("5", "周五");
        weekdayNames.put("6", "周六");
        weekdayNames.put("7", "周日");

        monthNames = new HashMap<String, String>();
        monthNames.put("1", "1月");
        monthNames.put("2", "2月");
        monthNames.put("3", "3月");
        monthNames.put("4", "4月");
        monthNames.put("5", "5月");
        monthNames.put("6", "6月");
        monthNames.put("7", "7月");
        monthNames.put("8", "8月");
        monthNames.put("9", "9月");
        monthNames.put("10", "10月");
        monthNames.put("11", "11月");
        monthNames.put("12", "12月");
    }

    /**
     * Returns the shared static instance rather than a copy, so a put or remove by one caller
     * changes the table for every later caller.
     */
    public static HashMap<String, String> getRepayTypeNames() {
        return repayTypeNames;
    }

    /**
     * Returns the same shared PairMap that the initializer filled; callers should treat it as
     * read-only.
     */
    public static PairMap<String, String> getCollectionTypes() {
        return collectionTypes;
    }

    /**
     * Returns the shared label-to-code table; use it when turning the cycle a user picked into the
     * code sent to the server.
     */
    public static PairMap<String, String> getCycleCodes() {
        return cycleCodes;
    }

    /**
     * Returns the shared weekday table; a caller mutating it affects every other screen that reads
     * it.
     */
    public static HashMap<String, String> getWeekdayNames() {
        return weekdayNames;
    }

    /**
     * Returns the shared month table, keyed "1" to "12" with no zero padding.
     */
    public static HashMap<String, String> getMonthNames() {
        return monthNames;
    }

    /**
     * 从参数表中读取整数
     *
     * @param paramName    参数名
     * @param key          json的key
     * @param defaultValue 默认值
     * @return 返回读取到的json中的整数
     */
    public int readJsonInt(String paramName, String key, int defaultValue) {
        // Looks up the raw text of a named entry in CommonParam's table, expecting a JSON object
        // such as {"time":30}, from which key "time" yields 30.
        String paramNameString = CommonParam.getParamValue(paramName);
        // The raw value is logged before the emptiness check, so an absent parameter also produces
        // a log line.
        Logger.error("paramNameString:" + paramNameString);
        // A null or empty parameter skips parsing entirely and returns the caller's default
        // unchanged.
        if (!TextUtils.isEmpty(paramNameString)) {
            try {
                // The default is returned when the parameter value is empty, not valid JSON, or
                // lacks the key; otherwise the value read for the key replaces it.
                defaultValue = new JSONObject(paramNameString).optInt(key, defaultValue);
                Logger.error("collection myTime:" + defaultValue);
            } catch (JSONException e) {
                // A parse failure is logged and swallowed; defaultValue has not been reassigned on
                // this path, so the caller still gets its own default.
                Logger.error(e.toString());
            }
        }
        // Although an instance method, this reads nothing from the object, so any instance gives
        // the same result for the same parameter table.
        return defaultValue;
    }

    /**
     * 发起提款
     */
    public void submitInstallmentPlan(final CcbBaseAct act
            , final String channel
            , final String org
            , final String instlType
            , final String paymentTerm
            , final String transferAmount
            , final String instlPlan
            , final String cardholder
            , EbsBaseHandler handler) {
        // The parameter map is not built here; it is built inside doTransfer, which runs when
        // AnnuitySmsHelper invokes the registered listener, so this method returns before anything
        // is sent. The captured arguments must be final or effectively final for the anonymous
        // class to use them.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                // A fresh map on each doTransfer call means a repeated invocation resends the same
                // values without leftovers from an earlier attempt.
                HashMap<String, String> param = new HashMap<>();
                //交易码
                param.put("TXCODE", "SJ5000");
                //业务渠道
                param.put("CHANNEL", channel);
                //机构号
                param.put("ORG", org);
                //分期类型
                param.put("INSTL_TYPE", instlType);
                //收取期数
                param.put("PAYMENT_TERM", paymentTerm);
                //提款金额
                if (!BtwapUtils.isEmpty(transferAmount)) {
                    // TRANSFER_AMOUNT is added only when BtwapUtils.isEmpty does not report the
                    // amount as empty, so the key is absent from the request rather than sent
                    // blank. Every other field here is put even when null.
                    param.put("TRANSFER_AMOUNT", transferAmount);
                }
                //分期计划
                param.put("INSTL_PLAN", instlPlan);
                //持卡人客户号
                param.put("CARDHOLDER", cardholder);
                // The true argument is the same flag the query methods pass as showProgress, so
                // this submission is sent with that flag set.
                AnnuitySmsHelper.sendRequest(act, handler, param, true, AnnuityUrls.url);
            }
        });


    }

    /**
     * 提交还款申请
     */
    public void submitRepaymentTransfer(final CcbBaseAct act
            , final String payCardNo
            , final String colaCardNo
            , final String colaAcctNo
            , final String trsAmt
            , final String tim
            , final String chlNo
            , final String fundType
            , final String fpBranchCd
            , final String smsCode
            , EbsBaseHandler handler) {
        // Like the other SJ methods, the request is deferred into the listener's doTransfer and is
        // built only when AnnuitySmsHelper calls it.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> param = new HashMap<>();
                //交易码
                param.put("TXCODE", "SJ5001");
                // From here on the card, account, amount, time, channel, fund type, branch and SMS
                // code values are copied to the map as given, with no checks, so null or empty
                // arguments reach the server unchanged.
                param.put("PAY_CRD_NO", payCardNo);
                param.put("COLA_CRD_NO", colaCardNo);
                param.put("COLA_ACCT_NO", colaAcctNo);
                param.put("TRS_AMT", trsAmt);
                param.put("TIM", tim);
                param.put("CHL_NO", chlNo);
                param.put("FUND_TYPE", fundType);
                param.put("FP_BRANCH_CD", fpBranchCd);
                param.put("SMSCODE", smsCode);
                // Unlike submitCollectionPlan, this method does not log its parameters, so the SMS
                // code is not written to the log here.
                AnnuitySmsHelper.sendRequest(act, handler, param, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 查看账户信息
     */
    public void queryAccount(final CcbBaseAct act, final String acctNo, EbsBaseHandler handler) {
        // The account number is the only business field; the request is built and sent when the
        // listener's doTransfer runs.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> param = new HashMap<>();
                //交易码
                param.put("TXCODE", "SJ5002");
                // acctNo is put as given, so a null account number is sent as a null map value
                // rather than rejected.
                param.put("ACCT_NO", acctNo);
                AnnuitySmsHelper.sendRequest(act, handler, param, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 查询转账类型,转账额度
     *
     * @param act
     * @param type    类型
     * @param handler
     */
    public void queryTransactionType(final CcbBaseAct act, final String type, EbsBaseHandler handler) {
        // This method sends at once, with no login listener, and keys the transaction code as
        // lower-case "txCode" for RequestHelper rather than "TXCODE".
        HashMap<String, String> param = new HashMap<>();
        //交易码
        param.put("txCode", "NP0001");
        param.put("type", type);
        // The id value is fixed for every call and does not come from the caller.
        param.put("id", "id2");
        // The three-argument sendRequest supplies its own address and progress behaviour, unlike
        // the PGJ methods, which pass both explicitly.
        RequestHelper.sendRequest(act, handler, param);
    }

    /**
     * 转账提交
     *
     * @param act
     * @param tranType 转账类型
     * @param flag     ：非必输字段
     * @param outAcc   ：本人账户
     * @param handler
     */
    public void submitTransferNp(final CcbBaseAct act, final String tranType, final String flag, final String outAcc, EbsBaseHandler handler) {
        // Sent directly through RequestHelper without waiting for a login listener, in the same
        // way as queryTransactionType.
        HashMap<String, String> param = new HashMap<>();
        //交易码
        param.put("txCode", "NP0003");
        param.put("tranType", tranType);
        // flag is optional but is still put into the map; a null argument becomes a null value
        // rather than an absent key.
        param.put("flag", flag);
        param.put("outAcc", outAcc);
        RequestHelper.sendRequest(act, handler, param);
    }

    /**
     * 提交短信验证码
     *
     * @param act
     * @param handler
     */
    public void requestSmsCode(final CcbBaseAct act, final String smsFlowNo, final String msgIndex, final String branchCode, final String num, final String timeStr, final String mobileNo, final String pfUserId, EbsBaseHandler handler) {
        // Every argument is copied into the map unchanged and sent at once; no field is validated
        // or defaulted.
        HashMap<String, String> param = new HashMap<>();

        //交易码
        param.put("txCode", "NP0008");
        // smsFlowNo here is the same kind of value that submitRemittance later sends under the
        // same key, tying the code request to the remittance it confirms.
        param.put("smsFlowNo", smsFlowNo);

        param.put("msgIndex", msgIndex);
        param.put("branchCode", branchCode);
        param.put("num", num);
        param.put("timeStr", timeStr);
        param.put("mobileNo", mobileNo);
        param.put("pfUserId", pfUserId);
        // Uses the same three-argument RequestHelper path as the other NP methods.
        RequestHelper.sendRequest(act, handler, param);
    }

    /**
     * 查询还款账户
     *
     * @param act
     * @param accNo
     * @param curType
     * @param handler
     */
    public void queryAccountCurrency(final CcbBaseAct act, final String accNo, final String curType, EbsBaseHandler handler) {
        // The NR0003 request carries just the account number and currency type and is sent
        // immediately.
        HashMap<String, String> param = new HashMap<>();
        //交易码
        param.put("txCode", "NR0003");
        param.put("accNo", accNo);
        param.put("curType", curType);
        // Sent through the default RequestHelper path, with no deferral behind a login listener.
        RequestHelper.sendRequest(act, handler, param);
    }

    /**
     * 交易记录
     *
     * @param custNo        渠道编号
     * @param accId         账户标识
     * @param pageJump      跳转页数
     * @param recInPage     返回领取数
     * @param showProgress
     * @param handler
     */
    public void queryTransactionRecords(final CcbBaseAct act, final String custNo
            , final String accId
            , final String pageJump
            , final String recInPage, final boolean showProgress
            , EbsBaseHandler handler) {
        // Page size and page number come from the caller here, so successive pages are fetched by
        // calling again with the next pageJump.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                // Besides the caller's customer number, account and paging values, the map carries
                // the fixed channel, staff, tenancy and language fields that the other SJ4xxx
                // requests also send.
                HashMap<String, String> param = new HashMap<>();
                //交易码
                param.put("TXCODE", "SJ4561");
                //渠道号
                param.put("CHNL_CUST_NO", custNo);
                //账户标识
                param.put("Acc_ID", accId);
                //渠道标识
                param.put("TXN_ITT_CHNL_ID", "0006");
                //渠道分类标识
                param.put("TXN_ITT_CHNL_CGY_CODE", "10030006");
                //员工编号
                param.put("TXN_STFF_ID", "000000");
                //法人标识
                param.put("MULTI_TENANCY_ID", "CN000");
                //语言标识 //中文简体（zh-cn）  繁体（ zh-tw）   英文（en-us）
                param.put("LNG_ID", "zh-cn");
                //返回领取数
                param.put("REC_IN_PAGE", recInPage);
                //跳转页数
                param.put("PAGE_JUMP", pageJump);
                // showProgress is passed through so callers can page in the background without a
                // progress indicator, which the submit methods do not allow.
                AnnuitySmsHelper.sendRequest(act, handler, param, showProgress, AnnuityUrls.url);
            }
        });
    }

    /**
     * 转账记录
     *
     * @param custNo        渠道编号
     * @param accId         账户标识
     * @param obnkAcNoInf   对方银行账后信息
     * @param qryStartDt    开始日期
     * @param qryEndDt      结束日期
     * @param pageJump      跳转页数
     * @param rmrk          备注
     * @param handler
     */
    public void queryTransferHistory(final CcbBaseAct act, final String custNo
            , final String accId, final String obnkAcNoInf, final String qryStartDt
            , final String qryEndDt, final String rmrk, final String pageJump
            , EbsBaseHandler handler) {
        // In the signature rmrk comes before pageJump, so positional callers must pass the remark
        // sixth and the page number seventh.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                // The request is built when doTransfer runs, bundling the date range, counterpart
                // account and remark with the standard channel fields.
                HashMap<String, String> param = new HashMap<>();
                //交易码
                param.put("TXCODE", "SJ4563");
                //渠道号
                param.put("CHNL_CUST_NO", custNo);
                //账户标识
                param.put("Acc_ID", accId);
                //对方银行账后信息
                param.put("OBnk_AcNoInf", obnkAcNoInf);
                //开始日期
                param.put("QRY_START_DT", qryStartDt);
                //结束日期
                param.put("QRY_END_DT", qryEndDt);
                //备注
                param.put("Rmrk", rmrk);
                //渠道标识
                param.put("TXN_ITT_CHNL_ID", "0006");
                //渠道分类标识
                param.put("TXN_ITT_CHNL_CGY_CODE", "10030006");
                //员工编号
                param.put("TXN_STFF_ID", "000000");
                //法人标识
                param.put("MULTI_TENANCY_ID", "CN000");
                //语言标识 //中文简体（zh-cn）  繁体（ zh-tw）   英文（en-us）
                param.put("LNG_ID", "zh-cn");
                //返回条数
                param.put("REC_IN_PAGE", "10");
                //跳转页数
                param.put("PAGE_JUMP", pageJump);
                // The page size is fixed at "10" above, unlike queryTransactionRecords, where it
                // comes from the caller; the progress flag is always true here.
                AnnuitySmsHelper.sendRequest(act, handler, param, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 收款账户管理
     *
     * @param custNo           渠道号
     * @param accId
     * @param accAccNm         账户户名
     * @param obnkAcNoInf      对方银行账后信息
     * @param obAccNm          对方账户名称
     * @param rmrk             备注
     * @param handler
     */
    public void addTransferPayee(final CcbBaseAct act, final String custNo
            , final String accId
            , final String accAccNm
            , final String obnkAcNoInf
            , final String obAccNm
            , final String rmrk
            , EbsBaseHandler handler) {
        // Adds a payee; the request is deferred behind the login listener like the other SJ
        // transactions.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                // The account name, counterpart account and remark are sent as given, along with
                // the same fixed channel, staff, tenancy and language values the record queries
                // use.
                HashMap<String, String> param = new HashMap<>();
                //交易码
                param.put("TXCODE", "SJ4568");
                //渠道号
                param.put("CHNL_CUST_NO", custNo);
                //账户标识
                param.put("Acc_ID", accId);
                //账户户名
                param.put("Acc_AccNm", accAccNm);
                //对方银行账后信息
                param.put("OBnk_AcNoInf", obnkAcNoInf);
                //对方账户名称
                param.put("OBAcc_Nm", obAccNm);
                //备注
                param.put("Rmrk", rmrk);
                //渠道标识
                param.put("TXN_ITT_CHNL_ID", "0006");
                //渠道分类标识
                param.put("TXN_ITT_CHNL_CGY_CODE", "10030006");
                //员工编号
                param.put("TXN_STFF_ID", "000000");
                //法人标识
                param.put("MULTI_TENANCY_ID", "CN000");
                //语言标识 //中文简体（zh-cn）  繁体（ zh-tw）   英文（en-us）
                param.put("LNG_ID", "zh-cn");
                // The result arrives at the caller's handler; this method returns before the
                // request is sent.
                AnnuitySmsHelper.sendRequest(act, handler, param, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 归集信息提交
     *
     * @param chnlCustNo           渠道编号
     * @param intrBnkGthrCycCd     行内归集类型代码
     * @param gthrCycDsc           归集周期描述
     * @param accId
     * @param accAccNm             账户户名
     * @param rcvPymtPsAccTpNo     收付款人账户类型代码
     * @param accDpBkNm            账户开户行名称
     * @param pymClrgBnkBrNo       支付清算行行号
     * @param ccbCstmrDepEBkStBNo  建行客户存款性质行号
     * @param mblPhNo              移动电话号码
     * @param obnkAcNoInf          对方银行账后信息
     * @param obAccNm              对方账户名称
     * @param ohBkAcDpBkNm         对方账户开户行名称
     * @param ohBkAcDpBkEBkSNo     对方账户开户行电子银行行号
     * @param ahnPyAgrmNo          安徽省代收代付协议号
     * @param ahnEnqrAgrmNo        安徽省代收代付查询协议号
     * @param intrBnkGthrModeCd    行内归集方式代码
     * @param gthrAmtUpLm          归集金额上限
     * @param balLwrLmtAmt         余额下限金额
     * @param balUprLmtAmt         余额上限金额
     * @param rmrk                 备注
     * @param opnInsNo             外部流水号
     * @param gthrStDt             归集起始日期
     * @param gthrTmDt             归集到期日期
     * @param handler
     */
    public void submitCollectionPlan(final CcbBaseAct act, final String chnlCustNo
            , final String intrBnkGthrCycCd
            , final String gthrCycDsc
            , final String accId, final String accAccNm
            , final String rcvPymtPsAccTpNo
            , final String accDpBkNm
            , final String pymClrgBnkBrNo
            , final String ccbCstmrDepEBkStBNo
            , final String mblPhNo
            , final String obnkAcNoInf
            , final String obAccNm
            , final String ohBkAcDpBkNm
            , final String ohBkAcDpBkEBkSNo
            , final String ahnPyAgrmNo
            , final String ahnEnqrAgrmNo
            , final String intrBnkGthrModeCd
            , final String gthrAmtUpLm
            , final String balLwrLmtAmt
            , final String balUprLmtAmt
            , final String rmrk
            , final String opnInsNo
            , final String gthrStDt
            , final String gthrTmDt
            , final String totalTime
            , final String delayTime
            , final String smsCode
            , final String gjTypeCn
            , EbsBaseHandler handler) {
        // Deferred behind the login listener like the other SJ methods; all of the many string
        // arguments are copied into the map unchanged when doTransfer runs.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                // The map mixes server field names with local keys such as totalTime, delayTime,
                // SMSCODE and GJTYPECN, so each key's spelling and case must match what the
                // receiving side expects.
                HashMap<String, String> param = new HashMap<>();
                //交易码
                param.put("TXCODE", "SJ4573");
                //渠道号
                param.put("CHNL_CUST_NO", chnlCustNo);
                //行内归集类型代码
                param.put("IntrBnk_Gthr_Cyc_Cd", intrBnkGthrCycCd);
                //归集周期描述
                param.put("Gthr_Cyc_Dsc", gthrCycDsc);
                //账户标识
                param.put("Acc_ID", accId);
                //账户户名
                param.put("Acc_AccNm", accAccNm);
                //收付款人账户类型代码
                param.put("RcvPymtPs_Acc_Tp_No", rcvPymtPsAccTpNo);
                //账户开户行名称
                param.put("Acc_DpBkNm", accDpBkNm);
                //支付清算行行号
                param.put("Pym_ClrgBnk_BrNo", pymClrgBnkBrNo);
                //建行客户存款性质行号
                param.put("CCBCstmrDepEBkStBNo", ccbCstmrDepEBkStBNo);
                //移动电话号码
                param.put("MblPh_No", mblPhNo);
                //对方银行账后信息
                param.put("OBnk_AcNoInf", obnkAcNoInf);
                //对方账户名称
                param.put("OBAcc_Nm", obAccNm);
                //对方账户开户行名称
                param.put("OhBkAcDpBk_Nm", ohBkAcDpBkNm);
                //对方账户开户行电子银行行号
                param.put("OhBkAcDpBk_EBkSNo", ohBkAcDpBkEBkSNo);
                //安徽省代收代付协议号
                param.put("Ahn_Py_Agrm_No", ahnPyAgrmNo);
                //安徽省代收代付查询协议号
                param.put("Ahn_Enqr_Agrm_No", ahnEnqrAgrmNo);
                //行内归集方式代码
                param.put("IntrBnk_Gthr_Mode_Cd", intrBnkGthrModeCd);
                //归集金额上限
                param.put("Gthr_Amt_UpLm", gthrAmtUpLm);
                //余额下限金额
                param.put("Bal_LwrLmtAmt", balLwrLmtAmt);
                //余额上限金额
                param.put("Bal_UprLmtAmt", balUprLmtAmt);
                //备注
                param.put("Rmrk", rmrk);
                //外部流水号
                param.put("Opn_InsNo", opnInsNo);
                //归集起始日期
                param.put("Gthr_StDt", gthrStDt);
                //归集到期日期
                param.put("Gthr_TmDt", gthrTmDt);
                //代收代付上送最大秒数
                param.put("totalTime", totalTime);
                //代收代付上送时间间隔
                param.put("delayTime", delayTime);
                //验证码
                param.put("SMSCODE", smsCode);
                //归集类型（中文）
                param.put("GJTYPECN", gjTypeCn);
                // These channel identifiers are the same fixed values used by the other SJ4xxx
                // requests.
                param.put("TXN_ITT_CHNL_ID", "0006");
                param.put("TXN_ITT_CHNL_CGY_CODE", "10030006");
                //员工编号
                param.put("TXN_STFF_ID", "000000");
                //法人标识
                param.put("MULTI_TENANCY_ID", "CN000");
                //语言标识 //中文简体（zh-cn）  繁体（ zh-tw）   英文（en-us）
                param.put("LNG_ID", "zh-cn");
                //日志中不输出验证码
                HashMap<String, String> logParam = new HashMap<>(param);
                // Removing SMSCODE from the copy, not from param, keeps the code in the request
                // while keeping it out of the log line. Removing it from param would send the
                // request without a code.
                logParam.remove("SMSCODE");
                // This logs the rest of the collection request in full, including account numbers
                // and the phone number.
                Logger.error("SJ4573 param" + logParam);
                // The original map, still holding SMSCODE, is the one sent.
                AnnuitySmsHelper.sendRequest(act, handler, param, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 签约协议状态查询
     *
     * @param chnlCustNo           渠道编号
     */
    public void queryCustomerStatus(final CcbBaseAct act,final String chnlCustNo, EbsBaseHandler handler) {
        // Sends only the channel customer number, under TXCODE "SJTH01", once the listener runs.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> param = new HashMap<>();
                //交易码
                param.put("TXCODE", "SJTH01");
                //渠道号
                param.put("CHNL_CUST_NO", chnlCustNo);
                // The progress flag is fixed at true.
                AnnuitySmsHelper.sendRequest(act, handler, param, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 提交汇款手续费
     *
     * @param pyPsDpBkBrNo           支付人开户行号
     * @param hdCgAmt                汇款手续费
     * @param rcvPymtAccNo           收款账号
     * @param pyPsnAccNo             付款人账号
     */
    public void submitHandlingCharge(final CcbBaseAct act,final String pyPsDpBkBrNo, final String hdCgAmt, final String rcvPymtAccNo, final String pyPsnAccNo, EbsBaseHandler handler) {
        // The four values supplied by the caller are sent with the fixed channel identifiers when
        // doTransfer runs.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                // Unlike the SJ4xxx requests, the SJTH requests add only the two channel
                // identifiers and leave out the staff, tenancy and language fields.
                HashMap<String, String> param = new HashMap<>();
                //交易码
                param.put("TXCODE", "SJTH02");
                param.put("TXN_ITT_CHNL_ID", "0006");
                param.put("TXN_ITT_CHNL_CGY_CODE", "10030006");
                //支付人开户行号
                param.put("PyPsDpBk_BrNo", pyPsDpBkBrNo);
                //汇款手续费
                param.put("HdCg_Amt", hdCgAmt);
                //收款账号
                param.put("RcvPymt_AccNo", rcvPymtAccNo);
                //付款人账号
                param.put("Py_Psn_AccNo", pyPsnAccNo);
                // The fee request goes to the same AnnuityUrls.url as every other SJ transaction.
                AnnuitySmsHelper.sendRequest(act, handler, param, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 查询事件状态
     *
     * @param evtTraceIdEc           事件识别码
     * @param showProgress
     */
    public void queryEventStatus(final CcbBaseAct act,final String evtTraceIdEc, final boolean showProgress, EbsBaseHandler handler) {
        // showProgress is passed through, which lets callers re-query the event repeatedly without
        // a visible indicator.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                // The request carries only the event trace identifier and the two fixed channel
                // fields.
                HashMap<String, String> param = new HashMap<>();
                //交易码
                param.put("TXCODE", "SJTH03");
                param.put("TXN_ITT_CHNL_ID", "0006");
                param.put("TXN_ITT_CHNL_CGY_CODE", "10030006");
                //事件识别码
                param.put("EVT_TRACE_ID_EC", evtTraceIdEc);
                // Sent to AnnuityUrls.url with the caller's progress flag.
                AnnuitySmsHelper.sendRequest(act, handler, param, showProgress, AnnuityUrls.url);
            }
        });
    }

    /**
     * 提交转账
     *
     * @param chnlCustNo           渠道编号
     * @param rppdBnkBrNo          收款银行行号
     * @param pyPsDpBkBrNo         支付人开户行号
     * @param stDt                 开始日期
     * @param coDt                 结束日期
     * @param rcvPymtAccNo         收款账号
     * @param pyPsnAccNo           付款人账号
     * @param hdCgAmt              汇款手续费金额
     */
    public void submitTransferToAccount(final CcbBaseAct act,final String chnlCustNo, final String rppdBnkBrNo, final String pyPsDpBkBrNo, final String stDt, final String coDt, final String rcvPymtAccNo, final String pyPsnAccNo, final String hdCgAmt, EbsBaseHandler handler) {
        // Deferred behind the login listener; the date range, both accounts, the bank numbers and
        // the fee are sent exactly as given.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> param = new HashMap<>();
                //交易码
                param.put("TXCODE", "SJTH04");
                param.put("TXN_ITT_CHNL_ID", "0006");
                // The second channel field here is keyed TXN_ITT_CHNL_CODE, while the other SJ
                // requests use TXN_ITT_CHNL_CGY_CODE for the same value.
                param.put("TXN_ITT_CHNL_CODE", "10030006");
                //渠道编号
                param.put("CHNL_CUST_NO", chnlCustNo);
                //收款银行行号
                param.put("RPPDBnk_BrNo", rppdBnkBrNo);
                //支付人开户行号
                param.put("PyPsDpBk_BrNo", pyPsDpBkBrNo);
                //开始日期
                param.put("StDt", stDt);
                //结束日期
                param.put("CODt", coDt);
                //收款账号
                param.put("RcvPymt_AccNo", rcvPymtAccNo);
                //付款人账号
                param.put("Py_Psn_AccNo", pyPsnAccNo);
                //汇款手续费金额
                param.put("HdCg_Amt", hdCgAmt);
                // The progress flag is fixed at true for this submission.
                AnnuitySmsHelper.sendRequest(act, handler, param, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 查询退款状态
     *
     * @param chnlCustNo           渠道编号
     * @param evtTraceIdEc         事件识别码
     * @param pageJump             跳转页数
     * @param stsTraceId           表内流水号
     * @param showProgress
     */
    public void queryRefundStatus(final CcbBaseAct act,final String chnlCustNo, final String evtTraceIdEc, final String pageJump, final String stsTraceId, final boolean showProgress, EbsBaseHandler handler) {
        // Paging is by caller-supplied pageJump with a fixed page size of ten; the progress flag
        // is passed through.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                // The map combines the event trace identifier and the in-table serial number so
                // that the server can narrow the refund lookup.
                HashMap<String, String> param = new HashMap<>();
                //交易码
                param.put("TXCODE", "SJTH05");
                param.put("TXN_ITT_CHNL_ID", "0006");
                param.put("TXN_ITT_CHNL_CGY_CODE", "10030006");
                //渠道编号
                param.put("CHNL_CUST_NO", chnlCustNo);
                //事件识别码
                param.put("EVT_TRACE_ID_EC", evtTraceIdEc);
                //跳转页数
                param.put("PAGE_JUMP", pageJump);
                //每页显示条数
                param.put("REC_IN_PAGE", "10");
                //表内流水号
                param.put("STS_TRACE_ID", stsTraceId);
                // The result is returned to the caller's handler asynchronously.
                AnnuitySmsHelper.sendRequest(act, handler, param, showProgress, AnnuityUrls.url);
            }
        });
    }

    /**
     * 清算状态查询
     *
     * @param chnlCustNo           渠道编号
     * @param pyPsnAccNo           付款人账号
     * @param rcvPymtPsAccNo       收款账号
     * @param clrgEnqrTp           清算查询类型
     */
    public void queryClearingStatus(final CcbBaseAct act,final String chnlCustNo, final String pyPsnAccNo, final String rcvPymtPsAccNo, final String clrgEnqrTp, EbsBaseHandler handler) {
        // The query type clrgEnqrTp is passed through untouched; no accepted values are defined or
        // checked in this class.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                // The payer and payee account numbers use the Py_Psn_AccNo and RcvPymtPs_AccNo
                // keys, the same ones used by submitRemittance and submitRefund.
                HashMap<String, String> param = new HashMap<>();
                //交易码
                param.put("TXCODE", "SJTH06");
                param.put("TXN_ITT_CHNL_ID", "0006");
                param.put("TXN_ITT_CHNL_CGY_CODE", "10030006");
                //渠道编号
                param.put("CHNL_CUST_NO", chnlCustNo);
                //付款人账号
                param.put("Py_Psn_AccNo", pyPsnAccNo);
                //收款账号
                param.put("RcvPymtPs_AccNo", rcvPymtPsAccNo);
                //清算查询类型
                param.put("Clrg_Enqr_Tp", clrgEnqrTp);
                // Sent to AnnuityUrls.url with the progress flag set to true.
                AnnuitySmsHelper.sendRequest(act, handler, param, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 汇款提交
     *
     * @param chnlCustNo           渠道号
     * @param payPsnNm             付款人姓名
     * @param payPsnAccNo          付款人账号
     * @param pyPsDpBkBrNo         付款人开户行支行行号
     * @param pyPsDpBkNm           付款人开户行支行名称
     * @param rppdBnkBrNo          收款账户支行行号
     * @param rppdBnkNm            收款账户支行名称
     * @param rcvPymtPsAccNo       收款账号
     * @param rcvPymtPsNm          收款账户名
     * @param rmtAmt               汇款金额
     * @param rcvbHdCg             汇款费用
     * @param valCode              验证码
     * @param smsFlowNo            短信表内流水
     * @param dataDic              字典序号
     * @param ahnPyBsnCtlgEcd      安徽缴费业务目录电子代码
     * @param flag                 用"1" 区分
     * @param rmtPstcrpt           汇款回单
     * @param handler
     */
    public void submitRemittance(final CcbBaseAct act, final String chnlCustNo, final String payPsnNm, final String payPsnAccNo, final String pyPsDpBkBrNo, final String pyPsDpBkNm, final String rppdBnkBrNo, final String rppdBnkNm, final String rcvPymtPsAccNo, final String rcvPymtPsNm, final String rmtAmt, final String rcvbHdCg, final String valCode, final String smsFlowNo, final String dataDic, final String ahnPyBsnCtlgEcd, final String flag, final String rmtPstcrpt, EbsBaseHandler handler) {
        // Builds and sends at once, with no login listener; the verification code and SMS serial
        // are put into the map alongside the payment details.
        HashMap<String, String> param = new HashMap<>();
        //交易码
        param.put("txCode", "PGJ001");
        //渠道号
        param.put("CHNL_CUST_NO", chnlCustNo);
        //付款人姓名
        param.put("Py_Psn_Nm", payPsnNm);
        //付款人账号
        param.put("Py_Psn_AccNo", payPsnAccNo);
        //付款人开户行支行行号
        param.put("PyPsDpBk_BrNo", pyPsDpBkBrNo);
        //付款人开户行支行名称
        param.put("PyPsDpBk_Nm", pyPsDpBkNm);
        //收款账户支行行号
        param.put("RPPDBnk_BrNo", rppdBnkBrNo);
        //收款账户支行名称
        param.put("RPPDBnk_Nm", rppdBnkNm);
        //收款账户
        param.put("RcvPymtPs_AccNo", rcvPymtPsAccNo);
        //收款账户名
        param.put("RcvPymtPs_Nm", rcvPymtPsNm);
        //汇款金额
        param.put("Rmt_Amt", rmtAmt);
        //币种156(人民币)
        param.put("Rmt_CcyCd", "156");
        //汇款费用
        param.put("Rcvb_HdCg", rcvbHdCg);
        //验证码
        param.put("valCode", valCode);
        //短信表内流水
        param.put("smsFlowNo", smsFlowNo);
        //字典序号
        param.put("DataDic", dataDic);
        //安徽缴费业务目录电子代码
        param.put("Ahn_Py_Bsn_Ctlg_ECD", ahnPyBsnCtlgEcd);
        // flag is copied as given; the parameter documentation describes "1" as the value used to
        // tell calls apart.
        param.put("flag", flag);
        //汇款回单
        param.put("Rmt_Pstcrpt", rmtPstcrpt);
        // The address is formed by appending the decoded StringTable entry to the app key, and the
        // same entry is used by queryPayeeInfo and submitRefund.
        RequestHelper.sendRequest(act, handler, param, true, StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
    }

    /**
     * 获取收款人列表
     *
     * @param act
     * @param custNo
     * @param handler
     */
    public void queryPayeeInfo(final CcbBaseAct act, final String custNo, EbsBaseHandler handler) {
        // The function code and dictionary number are fixed, so the caller supplies only the
        // customer number.
        HashMap<String, String> param = new HashMap<>();
        //交易码
        param.put("txCode", "PGJ002");
        //系统标识2
        param.put("func_cod", "2");
        //渠道号
        param.put("cust_no", custNo);
        //字典序号
        param.put("DataDic", "1");
        // This uses a different RequestHelper.sendRequest overload, which takes the map before the
        // handler plus an extra integer argument; the address is the same as for submitRemittance.
        RequestHelper.sendRequest(act, param, 1, handler, true, StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
    }

    /**
     * 提交转账到收款账号
     *
     * @param act
     * @param accNo     转出账号
     * @param inAccNo   卡号
     * @param inAccName 卡名字
     * @param amount    金额
     * @param bankCode  行号
     * @param handler
     */
    public void submitPayeeTransfer(final CcbBaseAct act, final String accNo, final String inAccNo, final String inAccName, final String amount, final String bankCode, EbsBaseHandler handler) {
        // The keys are short camel-case names, unlike the bank-style keys of the other PGJ
        // requests.
        HashMap<String, String> param = new HashMap<>();
        //交易码
        param.put("txCode", "PGJ003");
        //转出账号
        param.put("accNo", accNo);
        //卡号
        param.put("inAccNo", inAccNo);
        //卡名字
        param.put("inAccName", inAccName);
        //金额
        param.put("amount", amount);
        //行号
        param.put("bankCode", bankCode);
        // This is the only method here that takes its address from encodedTable3 rather than
        // encodedTable2.
        RequestHelper.sendRequest(act, handler, param, true, StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3));
    }

    /**
     * 提交退款请求
     *
     * @param act
     * @param oriTransactionSn 单号
     * @param chnlCustNo       渠道号
     * @param evtTraceIdEc     流水号
     * @param rcvPymtPsAccNo   收款账户
     * @param pyPsnAccNo       付款人账户
     * @param rmtAmt           金额
     * @param handler
     */
    public void submitRefund(final CcbBaseAct act, final String oriTransactionSn, final String chnlCustNo, final String evtTraceIdEc, final String rcvPymtPsAccNo, final String pyPsnAccNo, final String rmtAmt, EbsBaseHandler handler) {
        // Sent at once through RequestHelper; the original transaction number and the event trace
        // identifier identify the payment being refunded.
        HashMap<String, String> param = new HashMap<>();
        //交易码
        param.put("txCode", "PGJ004");
        //单号
        param.put("ori_transaction_sn", oriTransactionSn);
        //渠道号
        param.put("CHNL_CUST_NO", chnlCustNo);
        //流水号
        param.put("EVT_TRACE_ID_EC", evtTraceIdEc);
        //付款人账号
        param.put("Py_Psn_AccNo", pyPsnAccNo);
        //收款账户
        param.put("RcvPymtPs_AccNo", rcvPymtPsAccNo);
        //金额
        param.put("Rmt_Amt", rmtAmt);
        //字典序号
        param.put("DataDic", "1");
        // The progress flag is false, so this submission is sent without the indicator that the
        // other submit methods request.
        RequestHelper.sendRequest(act, handler, param, false, StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
    }
}
