/*
 * Builds three transaction request bodies as Base64 of flat XML: a card payment, an IC trade and
 * an IC data request. Each method fills a LinkedHashMap in a fixed order, substitutes a default
 * SYS_TX_CODE and terminal type "08" when those arguments are null or empty, and gives the map to
 * XmlBuilder with an empty root name.
 */
package com.symetor.mobilepay.message;

import android.util.Base64;

import com.symetor.helper.HexUtil;
import com.symetor.mobilepay.dependent.logging.Logger;

import java.util.LinkedHashMap;

public class TransactionMessageBuilder {

    /**
     * Defaults are BRH100000 and 08. The serPointCd argument fills SndTrck_inf, while
     * serverPointCd fills SERVER_POINT_CODE.
     */
    public static String buildCardPaymentRequest(String sysTxCode, String termLogNo, String termTp,
                                                 String termNo, String termVersion, String cardNo,
                                                 String serPointCd, String password, String amount,
                                                 String serverPointCd, String cardSeq, String f055) {

        LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
        // Both null and "" select the default, but a blank string such as " " is kept.
        data.put("SYS_TX_CODE", (sysTxCode == null ||
                (sysTxCode != null && sysTxCode.isEmpty())) ?
                "BRH100000" : sysTxCode);
        data.put("TM_LOG_NO", termLogNo);
        data.put("Tmnl_TpCd", (termTp == null ||
                (termTp != null && termTp.isEmpty())) ?
                "08" : termTp);
        data.put("Term_No", termNo);
        data.put("Term_Version", termVersion);
        data.put("CRD_NO", cardNo);
        data.put("SndTrck_inf", serPointCd);
        data.put("PSWD", password);
        data.put("AMT", amount);
        data.put("SERVER_POINT_CODE", serverPointCd);
        data.put("CRD_SEQ_NO", cardSeq);

        // f055 must be hex. Its bytes, not the hex text, are Base64-encoded, so "9F26" becomes the
        // bytes 0x9F 0x26 and then "nyY=".
        String messageInInnerEncoding = Base64.encodeToString(HexUtil.hexToBytes(f055), Base64.NO_WRAP);
        data.put("F055_VAL", messageInInnerEncoding);

        String xmlMessage = XmlBuilder.buildXml("", data);

        // getBytes uses the platform default charset before Base64 encoding.
        return Base64.encodeToString(xmlMessage.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Defaults SYS_TX_CODE to BRH100001. Unlike the card payment, termF055 goes into Trade_IC_Data
     * unchanged, with no hex conversion.
     */
    public static String buildIcTradeRequest(String sysTxCode, String termLogNo, String areaNo,
                                             String type, String termTp, String termNo,
                                             String cardNo, String amount, String brchId,
                                             String termTxLogNo, String termCardSeq, String termF055) {

        LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
        data.put("SYS_TX_CODE", (sysTxCode == null ||
                (sysTxCode != null && sysTxCode.isEmpty())) ?
                "BRH100001" : sysTxCode);
        data.put("TM_LOG_NO", termLogNo);
        data.put("Area_Code", areaNo);
        data.put("Type", type);
        data.put("Tmnl_TpCd", (termTp == null ||
                (termTp != null && termTp.isEmpty())) ?
                "08" : termTp);
        data.put("Term_No", termNo);
        data.put("CRD_NO", cardNo);
        data.put("AMT", amount);
        data.put("BRH_NO", brchId);

        data.put("TX_LOG_NO", termTxLogNo);
        data.put("Trade_IC_Seq", termCardSeq);

        data.put("Trade_IC_Data", termF055);

        String xmlMessage = XmlBuilder.buildXml("", data);

        // Only the log number is logged, not the card number or amount.
        Logger.logInfo("IC trade request built, TM_LOG_NO=" + termLogNo);

        return Base64.encodeToString(xmlMessage.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Defaults SYS_TX_CODE to BRH500001. The log number is sent under Term_LogNo rather than
     * TM_LOG_NO, and there is no branch or card sequence field.
     */
    public static String buildIcDataRequest(String sysTxCode, String termLogNo, String areaCode,
                                            String type, String termTp, String termNo,
                                            String cardNo, String amount, String termTxLogNo,
                                            String cardData) {

        LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
        data.put("SYS_TX_CODE", (sysTxCode == null ||
                (sysTxCode != null && sysTxCode.isEmpty())) ?
                "BRH500001" : sysTxCode);
        data.put("Term_LogNo", termLogNo);
        data.put("Area_Code", areaCode);
        data.put("Type", type);
        data.put("Tmnl_TpCd", (termTp == null ||
                (termTp != null && termTp.isEmpty())) ?
                "08" : termTp);
        data.put("Term_No", termNo);
        data.put("CRD_NO", cardNo);
        data.put("AMT", amount);

        data.put("TX_LOG_NO", termTxLogNo);

        // cardData is placed as given, with no hex or Base64 conversion.
        data.put("Trade_IC_Data", cardData);

        String xmlMessage = XmlBuilder.buildXml("", data);

        Logger.logInfo("IC data request built, Term_LogNo=" + termLogNo);

        return Base64.encodeToString(xmlMessage.getBytes(), Base64.NO_WRAP);
    }


}
