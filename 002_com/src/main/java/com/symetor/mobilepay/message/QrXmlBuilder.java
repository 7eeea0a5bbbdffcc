/*
 * Builds two request messages, told apart by jydm 801001 or 801002, as XML under a root element
 * with a UTF-8 declaration. Each method keeps the element order in a LinkedHashMap, prefixes the
 * XML with its length and returns the result as Base64.
 */
package com.symetor.mobilepay.message;

import android.util.Base64;

import com.symetor.mobilepay.dependent.logging.Logger;

import java.util.LinkedHashMap;

public class QrXmlBuilder {

    /**
     * The three fs fields are always sent empty here; every other argument is passed through
     * unchanged.
     */
    public static String buildQrTradeXml(String devNo, String imei, String payType,
                                         String channelId, String date, String time, String amount,
                                         String payMobile, String recvMobile, String cardNo,
                                         String platform, String validate, String scheme) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("jydm", "801001");
        params.put("sbbh", devNo);
        params.put("imei", imei);
        params.put("jylx", payType);
        params.put("xmh", channelId);
        params.put("jyrq", date);
        params.put("jysj", time);
        params.put("jyje", amount);
        params.put("jyzh", payMobile);
        params.put("zrzh", recvMobile);
        params.put("ickh", cardNo);
        params.put("sjcd", platform);
        params.put("zxsj", validate);
        params.put("cdxx2", scheme);
        params.put("fs1", "");
        params.put("fs2", "");
        params.put("fs3", "");

        String requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + XmlBuilder.buildXml("root", params);

        // Prefix the XML with its length as four digits
        String len = String.format("%04d", requestXml.length());
        // The length counts the characters of the declaration and body, not the four prefix
        // digits; for example, 312 characters give "0312". Above 9999 characters the prefix grows
        // to five digits.
        requestXml = len + requestXml;
        Logger.logInfo("vh 二维码请求：jydm=801001, len=" + len);
        // getBytes uses the platform default charset, so with non-ASCII content the byte count can
        // differ from the prefix.
        return Base64.encodeToString(requestXml.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Here the three fs fields come from the caller.
     */
    public static String buildQrRecordXml(String devNo, String imei, String date, String time,
                                          String sjcValue, String jysjsValue, String wj1Value,
                                          String wj2Value, String wj3Value) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("jydm", "801002");
        params.put("sbbh", devNo);
        params.put("imei", imei);
        params.put("jyrq", date);
        params.put("jysj", time);
        params.put("sjc", sjcValue);
        params.put("jysjs", jysjsValue);
        params.put("fs1", wj1Value);
        params.put("fs2", wj2Value);
        params.put("fs3", wj3Value);

        String requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + XmlBuilder.buildXml("root", params);

        // Prefix the XML with its length as four digits
        String len = String.format("%04d", requestXml.length());
        requestXml = len + requestXml;
        // This method logs the whole length-prefixed XML, while the trade builder logs only the
        // length.
        Logger.logInfo("vh 二维码请求：" + requestXml);
        return Base64.encodeToString(requestXml.getBytes(), Base64.NO_WRAP);
    }

}
