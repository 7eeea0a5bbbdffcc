/*
 * Builds the parameter map for each foreign-exchange margin account request and hands it to
 * AnnuitySmsHelper.sendRequest, with one public method for each transaction code. Most methods
 * wrap this in an anonymous AnnuityLoginListener passed to AnnuitySmsHelper.executeTransfer, so
 * the map is assembled inside doTransfer. Three rate and product queries build and send their map
 * straight away. sendNoticeRequest instead submits a RequestInfo to the shared RequestQueue.
 * Customer identity comes partly from arguments and partly from shared state read through
 * ForeignAccountManager and CcbApplication.jsonResults(). No method returns anything; the caller's
 * EbsBaseHandler travels with each request.
 */
package com.symetor.accforeign;

import android.content.Context;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so calls share no state through the instance, and each call builds its own
 * HashMap. Keys are sent exactly as written, so a misspelt or renamed key changes the request.
 * Every argument is put as given: nothing here trims, checks or formats it. HashMap accepts null
 * values, so a null argument goes into the map unchanged.
 */
public class ForeignAccountService {

    /**
     * Sends SJ4000. This is the only method here that fills Cst_ID from a custId argument; most
     * others read ForeignAccountManager.getCustId() instead. Cst_Nm is read from the
     * application-wide jsonResults() under USERNAME.
     */
    public void bindFxMarginAccount(final Context act,
                                    final String custId,
                                    final String custNm,
                                    final String fndsAcct,
                                    final String channelCd,
                                    final String accProdId,
                                    final EbsBaseHandler handler) {

        // The parameters are final so the anonymous listener can capture them. Values read inside
        // doTransfer, such as USERNAME, are read whenever doTransfer runs, not when
        // bindFxMarginAccount is called.
        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                // A new map for each run, so two requests in flight never share parameters.
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4000");
                paramsMap.put("Cst_ID",                 custId);
                paramsMap.put("Cst_Nm",                 CcbApplication.jsonResults().getValue("USERNAME"));
                paramsMap.put("Mrgn_Fnds_AccNo",        fndsAcct);
                paramsMap.put("Chnl_TpCd",              channelCd);
                paramsMap.put("PD_ID",                  accProdId);
                // The cast requires act to be a CcbBaseAct at runtime; any other Context makes
                // this line throw ClassCastException inside doTransfer. The same cast appears in
                // every sendRequest call in this class.
                AnnuitySmsHelper.sendRequest((CcbBaseAct) act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4003. code fills Sign_Ind and amt fills Opn_Ocp_Pctg; certType, certCode and
     * bankCode fill the certificate and bank keys. Cst_ID and Cst_Nm both come from shared state,
     * not from arguments.
     */
    public void signFxAgreement(final Context act,
                                final String code,
                                final String reserved1,
                                final String accProdId,
                                final String fndsAcct,
                                final String phone,
                                final String mail,
                                final String amt,
                                final String reserved2,
                                final String certType,
                                final String certCode,
                                final String bankCode,
                                final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4003");
                paramsMap.put("Sign_Ind",               code);
                // getCustId() is called only when doTransfer runs, so the manager must hold the
                // customer's id by then; this method takes no customer id argument.
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                paramsMap.put("PD_ID",                  accProdId);
                paramsMap.put("Mrgn_Fnds_AccNo",        fndsAcct);
                paramsMap.put("Ctc_Tel",                phone);
                paramsMap.put("Email_Adr",              mail);
                paramsMap.put("Opn_Ocp_Pctg",           amt);
                paramsMap.put("Cst_Nm",                 CcbApplication.jsonResults().getValue("USERNAME"));
                paramsMap.put("Crdt_TpCd",              certType);
                paramsMap.put("Crdt_No",                certCode);
                paramsMap.put("DepBnk_ID",              bankCode);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4006, a paged query. pageSize fills REC_IN_PAGE and pageJunp fills PAGE_JUMP, both
     * as strings. The same two keys also appear in queryFxTransactions, queryFxPositions and
     * queryFxOrders.
     */
    public void queryFxMarginAccount(final Context act,
                                     final String fndsAcct,
                                     final String currency,
                                     final String acctStatus,
                                     final String accProdId,
                                     final String custId,
                                     final String crmId,
                                     final String pageSize,
                                     final String pageJunp,
                                     final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4006");
                paramsMap.put("Mrgn_Fnds_AccNo",        fndsAcct);
                // currency and acctStatus act as filters; this method sends them as given, empty
                // or null included.
                paramsMap.put("Ccy_Eng_Cd",             currency);
                paramsMap.put("CshEx_StCd",             acctStatus);
                paramsMap.put("PD_ID",                  accProdId);
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                // FrCltFnMktMrgn_AccID identifies the margin account here. Other methods fill the
                // same key from crmId, fndsAcctId or fundsAccId.
                paramsMap.put("FrCltFnMktMrgn_AccID",   crmId);
                paramsMap.put("REC_IN_PAGE",            pageSize);
                paramsMap.put("PAGE_JUMP",              pageJunp);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4040: a new margin account in the currency.
     */
    public void openFxMarginAccount(final Context act,
                                    final String currency,
                                    final EbsBaseHandler handler) {

        // Only currency comes from the caller. Cst_ID and PD_ID are both read from
        // ForeignAccountManager when doTransfer runs.
        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4040");
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                // productCode is read as a field at send time. A change to it between the call and
                // doTransfer running changes what is sent.
                paramsMap.put("PD_ID",                  ForeignAccountManager.productCode);
                paramsMap.put("Ccy_Eng_Cd",             currency);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4041 (in) or SJ4042: the amount into the margin account crmId from the funds
     * account, or out of it back.
     */
    public void moveFxMargin(final Context act,
                             final boolean in,
                             final String crmId,
                             final String amount,
                             final EbsBaseHandler handler) {

        // Like openFxMarginAccount, takes PD_ID from ForeignAccountManager.productCode rather than
        // from an argument.
        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                // Example: moveFxMargin(ctx, true, id, "500", h) sends TXCODE SJ4041 with Amt
                // "500". The same call with in false builds an identical map under SJ4042, so the
                // flag alone chooses the direction.
                paramsMap.put("TXCODE",                 in ? "SJ4041" : "SJ4042");
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                paramsMap.put("PD_ID",                  ForeignAccountManager.productCode);
                paramsMap.put("FrCltFnMktMrgn_AccID",   crmId);
                // The amount string is sent unparsed; any number format rules are left to the
                // receiver of the request.
                paramsMap.put("Amt",                    amount);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4007 with the same three keys as queryFxProductStatus: PD_ID, Cst_ID and
     * FrCltFnMktMrgn_AccID. Only the TXCODE differs.
     */
    public void queryFxProductInfo(final Context act,
                                   final String accProdId,
                                   final String custId,
                                   final String crmId,
                                   final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4007");
                paramsMap.put("PD_ID",                  accProdId);
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                paramsMap.put("FrCltFnMktMrgn_AccID",   crmId);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4010. crmId picks the margin account and longShort fills BySlDrc_Cd. maxPfPrice and
     * stopLossPrice fill the two close-price keys, and conditionPrice fills Entrst_Opn_Prc.
     * pricingDate and clearDate fill Opn_Vld_Dt and Clspos_Vld_Dt.
     */
    public void placeFxOrder(final Context act,
                             final String accountNo,
                             final String crmId,
                             final String currencyPair,
                             final String longShort,
                             final String accProdId,
                             final String maxPfPrice,
                             final String stopLossPrice,
                             final String orderCategory,
                             final String amount,
                             final String conditionPrice,
                             final String fullPartFlag,
                             final String pricingDate,
                             final String clearDate,
                             final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                // The keys below match placeFxConditionalOrder's, except that one adds
                // AccFxTnPdOrd_PdOrdID and sends SJ4012.
                paramsMap.put("TXCODE",                 "SJ4010");
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                paramsMap.put("FrCltFnMktMrgn_AccID",   crmId);
                paramsMap.put("CcyPair_EngShtNm",       currencyPair);
                paramsMap.put("BySlDrc_Cd",             longShort);
                paramsMap.put("PD_ID",                  accProdId);
                paramsMap.put("EntrstMxPrfClsposPrc",   maxPfPrice);
                paramsMap.put("EntrstStplsClsposPrc",   stopLossPrice);
                paramsMap.put("Acc_FxTn_Insn_TpCd",     orderCategory);
                // The amount argument fills Acc_FxTn_Insn_IttLot. modifyFxOrder and placeFxTrade
                // send their quantity under Opn_Lot instead.
                paramsMap.put("Acc_FxTn_Insn_IttLot",   amount);
                paramsMap.put("Entrst_Opn_Prc",         conditionPrice);
                paramsMap.put("Bal_shrt_Pcsg_TpCd",     fullPartFlag);
                paramsMap.put("Opn_Vld_Dt",             pricingDate);
                paramsMap.put("Clspos_Vld_Dt",          clearDate);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4011. Compared with placeFxOrder, it drops BySlDrc_Cd, Entrst_Opn_Prc,
     * Bal_shrt_Pcsg_TpCd and Opn_Vld_Dt. It adds FrClt_FnMkTn_AR_ID from accId, and expirationDate
     * fills Clspos_Vld_Dt.
     */
    public void placeFxCloseOrder(final Context act,
                                  final String accountNo,
                                  final String crmId,
                                  final String currencyPair,
                                  final String accProdId,
                                  final String maxPfPrice,
                                  final String stopLossPrice,
                                  final String orderCategory,
                                  final String amount,
                                  final String accId,
                                  final String expirationDate,
                                  final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4011");
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                paramsMap.put("FrCltFnMktMrgn_AccID",   crmId);
                paramsMap.put("CcyPair_EngShtNm",       currencyPair);
                paramsMap.put("PD_ID",                  accProdId);
                paramsMap.put("EntrstMxPrfClsposPrc",   maxPfPrice);
                paramsMap.put("EntrstStplsClsposPrc",   stopLossPrice);
                paramsMap.put("Acc_FxTn_Insn_TpCd",     orderCategory);
                paramsMap.put("Acc_FxTn_Insn_IttLot",   amount);
                // FrClt_FnMkTn_AR_ID is also filled by closeFxPosition (arId) and used as a filter
                // by queryFxTransactions (accId).
                paramsMap.put("FrClt_FnMkTn_AR_ID",     accId);
                paramsMap.put("Clspos_Vld_Dt",          expirationDate);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4012. It uses every key of placeFxOrder with the same arguments, plus an order id,
     * so a key added to one of these two methods is not sent by the other.
     */
    public void placeFxConditionalOrder(final Context act,
                                        final String accountNo,
                                        final String crmId,
                                        final String currencyPair,
                                        final String longShort,
                                        final String accProdId,
                                        final String maxPfPrice,
                                        final String stopLossPrice,
                                        final String orderCategory,
                                        final String amount,
                                        final String conditionPrice,
                                        final String fullPartFlag,
                                        final String pricingDate,
                                        final String clearDate,
                                        final String oreder,
                                        final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4012");
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                paramsMap.put("FrCltFnMktMrgn_AccID",   crmId);
                paramsMap.put("CcyPair_EngShtNm",       currencyPair);
                paramsMap.put("BySlDrc_Cd",             longShort);
                paramsMap.put("PD_ID",                  accProdId);
                paramsMap.put("EntrstMxPrfClsposPrc",   maxPfPrice);
                paramsMap.put("EntrstStplsClsposPrc",   stopLossPrice);
                paramsMap.put("Acc_FxTn_Insn_TpCd",     orderCategory);
                paramsMap.put("Acc_FxTn_Insn_IttLot",   amount);
                paramsMap.put("Entrst_Opn_Prc",         conditionPrice);
                paramsMap.put("Bal_shrt_Pcsg_TpCd",     fullPartFlag);
                paramsMap.put("Opn_Vld_Dt",             pricingDate);
                paramsMap.put("Clspos_Vld_Dt",          clearDate);
                // oreder fills the order id key. cancelFxOrder and queryFxOrders fill the same key
                // from orderId.
                paramsMap.put("AccFxTnPdOrd_PdOrdID",   oreder);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4013. The order is picked by AccFxTnPdOrd_PdOrdID, and fndsAcctId fills the margin
     * account key. Cst_ID comes from ForeignAccountManager.
     */
    public void cancelFxOrder(final Context act,
                              final String custId,
                              final String orderId,
                              final String accProdId,
                              final String fndsAcctId,
                              final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4013");
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                paramsMap.put("AccFxTnPdOrd_PdOrdID",   orderId);
                paramsMap.put("PD_ID",                  accProdId);
                paramsMap.put("FrCltFnMktMrgn_AccID",   fndsAcctId);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4014. fundsAccId fills the margin account key and pair fills the currency pair.
     * openLongCnt fills Opn_Lot, receivePrice fills AccFxTn_Cst_TlrnNVal, and price fills
     * Entrst_Opn_Prc. closeDate fills Clspos_Vld_Dt and orderCategory fills the order type key.
     */
    public void modifyFxOrder(final Context act,
                              final String fundsAccId,
                              final String custId,
                              final String pair,
                              final String longShort,
                              final String accProdId,
                              final String maxPfPrice,
                              final String stopLossPrice,
                              final String openLongCnt,
                              final String fullPartFlag,
                              final String receivePrice,
                              final String price,
                              final String closeDate,
                              final String orderCategory,
                              final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4014");
                paramsMap.put("FrCltFnMktMrgn_AccID",   fundsAccId);
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                paramsMap.put("CcyPair_EngShtNm",       pair);
                paramsMap.put("BySlDrc_Cd",             longShort);
                paramsMap.put("PD_ID",                  accProdId);
                paramsMap.put("EntrstMxPrfClsposPrc",   maxPfPrice);
                paramsMap.put("EntrstStplsClsposPrc",   stopLossPrice);
                paramsMap.put("Opn_Lot",                openLongCnt);
                // fullPartFlag fills Bal_shrt_Pcsg_TpCd, the same key that placeFxOrder and
                // placeFxConditionalOrder fill from their fullPartFlag.
                paramsMap.put("Bal_shrt_Pcsg_TpCd",     fullPartFlag);
                paramsMap.put("AccFxTn_Cst_TlrnNVal",   receivePrice);
                paramsMap.put("Entrst_Opn_Prc",         price);
                paramsMap.put("Clspos_Vld_Dt",          closeDate);
                paramsMap.put("Acc_FxTn_Insn_TpCd",     orderCategory);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4015. closeLog fills Clspos_Num, arId fills FrClt_FnMkTn_AR_ID, and orderCategoty
     * fills the order type key. No price or date is sent.
     */
    public void closeFxPosition(final Context act,
                                final String fundsAccId,
                                final String custId,
                                final String pair,
                                final String accProdId,
                                final String closeLog,
                                final String arId,
                                final String orderCategoty,
                                final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4015");
                paramsMap.put("FrCltFnMktMrgn_AccID",   fundsAccId);
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                paramsMap.put("CcyPair_EngShtNm",       pair);
                paramsMap.put("PD_ID",                  accProdId);
                paramsMap.put("Clspos_Num",             closeLog);
                paramsMap.put("FrClt_FnMkTn_AR_ID",     arId);
                paramsMap.put("Acc_FxTn_Insn_TpCd",     orderCategoty);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4018. remark fills Rmrk and mgmCode fills Data_Mnt_MgTp_Cd. Cst_ID is read from
     * ForeignAccountManager.
     */
    public void submitFxRemark(final Context act,
                               final String custId,
                               final String fundsAccId,
                               final String remark,
                               final String accProdId,
                               final String mgmCode,
                               final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4018");
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                paramsMap.put("FrCltFnMktMrgn_AccID",   fundsAccId);
                paramsMap.put("Rmrk",                   remark);
                paramsMap.put("PD_ID",                  accProdId);
                paramsMap.put("Data_Mnt_MgTp_Cd",       mgmCode);
                // The fourth argument is false here and true in every other sendRequest call in
                // this class, so it changes how this one request is sent.
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, false, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4019, a paged query with no Cst_ID key. beginDate and endDate fill StDt and EdDt as
     * given.
     */
    public void queryFxTransactions(final Context act,
                                    final String crmId,
                                    final String pair,
                                    final String acctStatus,
                                    final String longShort,
                                    final String accId,
                                    final String beginDate,
                                    final String endDate,
                                    final String accProdId,
                                    final String pageSize,
                                    final String pageJunp,
                                    final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4019");
                paramsMap.put("FrCltFnMktMrgn_AccID",   crmId);
                paramsMap.put("CcyPair_EngShtNm",       pair);
                // acctStatus fills Acc_FxTn_Insn_TpCd, the key the order methods fill from
                // orderCategory and queryFxOrders fills from tradeCode.
                paramsMap.put("Acc_FxTn_Insn_TpCd",     acctStatus);
                paramsMap.put("BySlDrc_Cd",             longShort);
                paramsMap.put("FrClt_FnMkTn_AR_ID",     accId);
                paramsMap.put("StDt",                   beginDate);
                paramsMap.put("EdDt",                   endDate);
                paramsMap.put("PD_ID",                  accProdId);
                paramsMap.put("REC_IN_PAGE",            pageSize);
                paramsMap.put("PAGE_JUMP",              pageJunp);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4021, a paged query that sends only the margin account, pair and product, with no
     * customer key.
     */
    public void queryFxPositions(final Context act,
                                 final String crmId,
                                 final String pair,
                                 final String accProdId,
                                 final String pageSize,
                                 final String pageJunp,
                                 final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4021");
                paramsMap.put("FrCltFnMktMrgn_AccID",   crmId);
                paramsMap.put("CcyPair_EngShtNm",       pair);
                paramsMap.put("PD_ID",                  accProdId);
                paramsMap.put("REC_IN_PAGE",            pageSize);
                paramsMap.put("PAGE_JUMP",              pageJunp);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4022, a paged query. orderId filters by the order id key, and tradeCode fills
     * Acc_FxTn_Insn_TpCd. beginDate and endDate fill StDt and EdDt, and longShort fills
     * BySlDrc_Cd. No Cst_ID is sent.
     */
    public void queryFxOrders(final Context act,
                              final String crmId,
                              final String pair,
                              final String accProdId,
                              final String orderId,
                              final String tradeCode,
                              final String beginDate,
                              final String endDate,
                              final String longShort,
                              final String pageSize,
                              final String pageJunp,
                              final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4022");
                paramsMap.put("FrCltFnMktMrgn_AccID",   crmId);
                paramsMap.put("CcyPair_EngShtNm",       pair);
                paramsMap.put("PD_ID",                  accProdId);
                paramsMap.put("AccFxTnPdOrd_PdOrdID",   orderId);
                paramsMap.put("Acc_FxTn_Insn_TpCd",     tradeCode);
                paramsMap.put("StDt",                   beginDate);
                paramsMap.put("EdDt",                   endDate);
                paramsMap.put("BySlDrc_Cd",             longShort);
                paramsMap.put("REC_IN_PAGE",            pageSize);
                paramsMap.put("PAGE_JUMP",              pageJunp);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4023 with four keys: margin account, currency pair, Cst_ID from
     * ForeignAccountManager, and product.
     */
    public void queryFxQuotes(final Context act,
                              final String crmId,
                              final String pair,
                              final String custId,
                              final String accProdId,
                              final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4023");
                paramsMap.put("FrCltFnMktMrgn_AccID",   crmId);
                paramsMap.put("CcyPair_EngShtNm",       pair);
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                paramsMap.put("PD_ID",                  accProdId);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Builds the same four keys as queryFxQuotes, with accPair in place of pair. Only TXCODE
     * SJ4024 differs.
     */
    public void queryFxRates(final Context act,
                             final String crmId,
                             final String custId,
                             final String accPair,
                             final String accProdId,
                             final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4024");
                paramsMap.put("FrCltFnMktMrgn_AccID",   crmId);
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                paramsMap.put("CcyPair_EngShtNm",       accPair);
                paramsMap.put("PD_ID",                  accProdId);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Unlike most methods, this one does not go through executeTransfer. The map is built and
     * sendRequest is called straight away, so a ClassCastException from the cast reaches the
     * caller of queryFxBranchProducts.
     */
    public void queryFxBranchProducts(final Context act,
                                      final String bankInfo,
                                      final EbsBaseHandler handler) {

        Map<String, String> paramsMap = new HashMap<String,String>();
        paramsMap.put("TXCODE",                 "SJ4026");
        // BRANCHID is the same fixed literal in SJ4026, SJ4027 and SJ4028; changing it means
        // editing all three methods.
        paramsMap.put("BRANCHID",               "010231000");
        // bankInfo fills PD_ID here, while other methods fill it from accProdId, pdId or
        // productCode.
        paramsMap.put("PD_ID",                  bankInfo);
        AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
    }

    /**
     * Sends SJ4027 directly, without a login listener. dsrcPriceGroup fills Ofr_Grpg_ID, txnTpCd
     * fills ExRt_Txn_TpCd and termCd fills Trm_Cd.
     */
    public void queryFxExchangeRate(final Context act,
                                    final String accPair,
                                    final String dsrcPriceGroup,
                                    final String txnTpCd,
                                    final String termCd,
                                    final String bankInfo,
                                    final EbsBaseHandler handler) {

        Map<String, String> paramsMap = new HashMap<String,String>();
        paramsMap.put("TXCODE",                 "SJ4027");
        paramsMap.put("BRANCHID",               "010231000");
        paramsMap.put("CcyPair_EngShtNm",       accPair);
        paramsMap.put("Ofr_Grpg_ID",            dsrcPriceGroup);
        paramsMap.put("ExRt_Txn_TpCd",          txnTpCd);
        paramsMap.put("Trm_Cd",                 termCd);
        AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
    }

    /**
     * Builds exactly the keys and values of queryFxExchangeRate; only TXCODE SJ4028 differs. A key
     * added to one method is not sent by the other.
     */
    public void queryFxExchangeRateHistory(final Context act,
                                           final String accPair,
                                           final String dsrcPriceGroup,
                                           final String txnTpCd,
                                           final String termCd,
                                           final String bankInfo,
                                           final EbsBaseHandler handler) {

        Map<String, String> paramsMap = new HashMap<String,String>();
        paramsMap.put("TXCODE",                 "SJ4028");
        paramsMap.put("BRANCHID",               "010231000");
        paramsMap.put("CcyPair_EngShtNm",       accPair);
        paramsMap.put("Ofr_Grpg_ID",            dsrcPriceGroup);
        paramsMap.put("ExRt_Txn_TpCd",          txnTpCd);
        paramsMap.put("Trm_Cd",                 termCd);
        AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
    }

    /**
     * Sends SJ4029 with the same three keys as queryFxProductInfo. Cst_ID is always read from
     * ForeignAccountManager.
     */
    public void queryFxProductStatus(final Context act,
                                     final String custId,
                                     final String crmId,
                                     final String accProdId,
                                     final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4029");
                paramsMap.put("Cst_ID",                 ForeignAccountManager.getCustId());
                paramsMap.put("FrCltFnMktMrgn_AccID",   crmId);
                paramsMap.put("PD_ID",                  accProdId);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4035 with only PD_ID, from pdId, and the currency pair. It has no customer or
     * account key.
     */
    public void queryFxPrice(final Context act,
                             final String pdId,
                             final String accPair,
                             final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4035");
                paramsMap.put("PD_ID",                  pdId);
                paramsMap.put("CcyPair_EngShtNm",       accPair);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4036. qutId fills Rqs_MsgIDNo, amount fills Opn_Lot, and conditionalPrice fills
     * MDl_Prc. localCurrency fills Ccy_Eng_Cd and crmId fills the margin account key. No Cst_ID is
     * sent.
     */
    public void placeFxTrade(final Context act,
                             final String qutId,
                             final String accPair,
                             final String longShort,
                             final String accProdId,
                             final String amount,
                             final String conditionalPrice,
                             final String localCurrency,
                             final String crmId,
                             final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4036");
                paramsMap.put("Rqs_MsgIDNo",            qutId);
                paramsMap.put("CcyPair_EngShtNm",       accPair);
                paramsMap.put("BySlDrc_Cd",             longShort);
                paramsMap.put("PD_ID",                  accProdId);
                paramsMap.put("Opn_Lot",                amount);
                paramsMap.put("MDl_Prc",                conditionalPrice);
                paramsMap.put("Ccy_Eng_Cd",             localCurrency);
                paramsMap.put("FrCltFnMktMrgn_AccID",   crmId);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Sends SJ4037. Id_Crdt_No and Id_Idv_Lgl_Nm are read from jsonResults() under CARD_ID and
     * USERNAME. Cst_ID comes from the khh argument rather than from ForeignAccountManager.
     */
    public void registerFxCustomer(final Context act,
                                   final String jgsqzcfs,
                                   final String zjlx,
                                   final String wgry_khid,
                                   final String wgry_khmc,
                                   final String zjhm,
                                   final String zjkm,
                                   final String khmc,
                                   final String yydm,
                                   final String khh,
                                   final String wgry_yydm,
                                   final String wgry_bzzx,
                                   final String yddz,
                                   final String rzfwdm,
                                   final String txcs,
                                   final EbsBaseHandler handler) {

        AnnuitySmsHelper.executeTransfer(new AnnuityLoginListener(act) {
            @Override
            protected void doTransfer() {
                Map<String, String> paramsMap = new HashMap<String,String>();
                paramsMap.put("TXCODE",                 "SJ4037");
                paramsMap.put("Cst_Id_MtdCd",           jgsqzcfs);
                paramsMap.put("Id_Crdt_TpCd",           zjlx);
                // CARD_ID and USERNAME are read when doTransfer runs, so jsonResults() must
                // already hold them by then.
                paramsMap.put("Id_Crdt_No",             CcbApplication.jsonResults().getValue("CARD_ID"));
                paramsMap.put("Id_Idv_Lgl_Nm",          CcbApplication.jsonResults().getValue("USERNAME"));
                paramsMap.put("SrcSys_Cst_ID",          zjhm);
                paramsMap.put("Src_Inf_Stm_Cd",         zjkm);
                paramsMap.put("SrcSys_AR_ID",           khmc);
                paramsMap.put("BsPD_ECD",               yydm);
                paramsMap.put("SrcSys_AR_ID",           khmc);
                paramsMap.put("BsPD_ECD",               yydm);
                paramsMap.put("Cst_ID",                 khh);
                paramsMap.put("Blgc_Ftr_TpCd",          wgry_yydm);
                paramsMap.put("Rcgz_TpCd",              wgry_bzzx);
                paramsMap.put("Dsc",                    yddz);
                // rzfwdm fills MULTI_TENANCY_ID and txcs fills Ctc_Inf_TpCd, both sent as given.
                paramsMap.put("MULTI_TENANCY_ID",       rzfwdm);
                paramsMap.put("Ctc_Inf_TpCd",           txcs);
                AnnuitySmsHelper.sendRequest((CcbBaseAct)act, handler, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 正常提交请求
     * @param appType
     * @param handler
     */
    public void sendNoticeRequest(String appType,EbsBaseHandler handler){
        // Takes a different path from every other method: it uses no login listener, no Context
        // and no cast. A RequestInfo carries the handler, the parser class name and the body map
        // to the RequestQueue singleton.
        RequestInfo mInfo = new RequestInfo();
        mInfo.handler = handler;
        // The parser is named by CommonOperation's fully qualified class name as a String, so
        // renaming or moving that class changes this value.
        mInfo.parserClass = CommonOperation.class.getName();
        Map<String, String> map = new HashMap<String, String>();
        // These keys are lowercase txCode, id and type, unlike the TXCODE key of the other
        // requests. The id value repeats the code with an id prefix.
        map.put("txCode","NP0001");
        map.put("id","idNP0001");
        map.put("type",appType);
        mInfo.body = map;
        // The cast fixes the argument's static type as Object, which selects the Object version if
        // submit is overloaded.
        RequestQueue.getInstance().submit((Object) mInfo);
    }
}
