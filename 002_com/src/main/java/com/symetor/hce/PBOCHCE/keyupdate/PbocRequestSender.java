/*
 * Builds and sends the requests of the key-update flow. buildUpdateKeyRequest increments the
 * transaction counter, nests the fields as XML and deletes the local card info before returning.
 * sendUpdateKeyRequest then encrypts that XML with TripleDesCipher, posts it through
 * PlatformController and decrypts the reply before handing it to the Handler. sendMobilePayRequest
 * is a separate static path: it signs a set of card fields, wraps them with SafeManager and posts
 * them, then reports either the raw response or "Network Error!" to the Handler.
 */
package com.symetor.hce.PBOCHCE.keyupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.config.ConfigReader;
import com.symetor.hce.EcashPack.PBOCApp;
import com.symetor.hce.PBOCHCE.BaseActivity.HceManager;
import com.symetor.hce.PBOCHCE.crypto.TripleDesCipher;
import com.symetor.hce.PBOCHCE.settings.Logger;
import com.symetor.mobile.platform.PlatformController;
import com.symetor.mobilepay.message.RequestUrlBuilder;
import com.symetor.platform.LocalDataStore;
import com.symetor.payment.PaymentSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import CCB.NETBANK.SAFE.SafeManager;

/**
 * PBOC更新密钥
 */
public class PbocRequestSender {

    private String protocolVersion = "106";
    private String channelType = "1";
    private String clientInfo = "";
    private String tokenSeed = "";
    private String sessionToken = "";
    private String deviceId = "";
    private String appName = "";
    private static int requestCounter = 0;
    /**
     * This field is static, so each new instance overwrites it with the current session token for
     * every instance.
     */
    private static String sessionKey;
    private String terminalSn = "";
    private String branchCode = "";

    public static boolean enabled = true;

    private TripleDesCipher cryptoHelper;

    /**
     * HceManager.instance must already exist, because the constructor reads the session token from
     * it.
     */
    public PbocRequestSender() {
        sessionKey = HceManager.instance.getSessionToken();
        cryptoHelper = new TripleDesCipher();
    }

    public String buildUpdateKeyRequest(String txcode, String cardno,
            String cardsn, String field55, String cccc, String hardwareSn)
            throws Exception {

        // CCCC is a hex counter. It is parsed in base 16, incremented, written back as lowercase
        // hex and left-padded to at least four digits. For example, "00ff" becomes 255+1=256, then
        // "100", then "0100". Values of four or more digits are never cut, so "ffff" becomes
        // "10000".
        String tmpCCCC = Long.toHexString(Long.parseLong(cccc, 16) + 1);
        int len = tmpCCCC.length();
        if (len < 4) {
            for (int i = 0; i < 4 - len; i++) {
                tmpCCCC = "0" + tmpCCCC;
            }
        }

        LinkedHashMap<String, String> lastMap = new LinkedHashMap<String, String>();
        lastMap.put("TXCODE", txcode);
        lastMap.put("CARDNO", cardno);
        lastMap.put("CARDSN", cardsn);
        lastMap.put("FIELD55", field55);
        lastMap.put("CCCC", tmpCCCC);
        lastMap.put("HARDWARESN", hardwareSn);
        // An empty root adds no wrapper, so lastString holds the six sibling elements in insertion
        // order. Wrapping that string under REQUEST gives <REQUEST><TXCODE>…</TXCODE>…</REQUEST>.
        String lastString = XmlBuilder.buildXml("", lastMap);

        LinkedHashMap<String, String> rootdataMap = new LinkedHashMap<String, String>();
        rootdataMap.put("REQUEST", lastString);
        String rootdataString = XmlBuilder.buildXml("", rootdataMap);
        // Removing the local card info is a precondition for returning the request. If removal
        // reports false, this throws before any XML is handed back.
        if (!PBOCApp.deleteCardInfo(cardno)) {
            throw new Exception("更新本地CCCC失败");
        }

        return rootdataString;
    }

    public void sendUpdateKeyRequest(final Context context, final Handler handler,
            String sendData, final int what) {
        // ready stays true until the callback runs; the callback sets it back to false on both
        // success and failure.
        HceManager.instance.ready = true;
        new LocalDataStore(context).init(context);
        // Keys are loaded only around the encrypt call and cleared straight after. They are loaded
        // again inside the callback for the decrypt.
        cryptoHelper.loadKeys(context);
        String encryptedData = cryptoHelper.encrypt(sendData, "UTF-8");
        cryptoHelper.clearKeys();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("CCB_IBSVersion", "V5"));
        nameValuePairs.add(new BasicNameValuePair("TXCODE", "HCE001"));
        nameValuePairs.add(new BasicNameValuePair("xmlstr", encryptedData));

        // Only a successful call produces a message. The decrypted reply is delivered as obj under
        // the caller's what code.
        PlatformController.callInterface(context, toParamMap(nameValuePairs), "CCB_UPDATEKEY_HCE",
                new PlatformController.Callback() {
                   @Override
                    public void onFinished(boolean success, Object result) {
                        HceManager.instance.ready = false;
                       if (success) {

                            String temp = (String) result;
                            cryptoHelper.loadKeys(context);
                            temp = cryptoHelper.decrypt(temp, "UTF-8");
                            cryptoHelper.clearKeys();
                            Message message = new Message();
                            message.what = what;
                            message.obj = temp;
                            handler.sendMessage(message);
                       }
                   }
                });
    }

    public static void sendMobilePayRequest(final Context context, final Handler handler,
            final int what, final String cardNo) {
        try {
            String busid = "IC5315";

            String log_no = PaymentSettings.generateTraceNo();
            String terminalSn = "0201000000000A62";
            String branchCode = "310744800";


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("terminal_sn", terminalSn));
            nameValuePairs.add(new BasicNameValuePair("TM_LOG_NO", log_no));
            nameValuePairs.add(new BasicNameValuePair("DCRD_NO", cardNo));
            nameValuePairs.add(new BasicNameValuePair("TXCODE", busid));
            nameValuePairs.add(new BasicNameValuePair("open_bran", branchCode));
            nameValuePairs.add(new BasicNameValuePair("trad_bran", branchCode));

            // The signature covers the log number, terminal SN and card number, each followed by
            // "|", for example "L1|T1|C1|". An empty result jumps to the catch block, which
            // reports "Network Error!".
            String signedData = signData(log_no + "|" + terminalSn + "|" + cardNo + "|");
            if (TextUtils.isEmpty(signedData)) {
                throw new Exception("数据签名异常");
            }
            nameValuePairs.add(new BasicNameValuePair("SIGNDATA", signedData));
            HashMap<String, String> requestPamars = toParamMap(nameValuePairs);
            new LocalDataStore(context).init(context);

            HashMap<String, String> params = new HashMap<String, String>();
            StringBuffer data = new StringBuffer("");
            // Builds "key=value&" pairs from every parameter except TXCODE, which is sent in clear
            // alongside. Because this is a HashMap, the pair order is unspecified. The
            // deleteCharAt that follows strips the trailing '&'.
            for (String key : requestPamars.keySet()) {
                if (!key.equals("TXCODE")) {
                    Logger.print("params " + key + " " + requestPamars.get(key));
                    data.append(key).append("=").append(requestPamars.get(key)).append("&");
                }
            }
            data.deleteCharAt(data.length() - 1);
            // The joined string is wrapped by SafeManager and sent as ccbParam. An empty result
            // aborts the same way as a failed signature.
            String result = SafeManager.toSafeString(data.toString().getBytes());

            if (TextUtils.isEmpty(result)) {
                throw new Exception("数据签名异常");
            }
            params.put("ccbParam", result);
            params.put("TXCODE", busid);
            params.put("SYS_CODE", "0130");
            params.put("MP_CODE", "01");
            params.put("APP_NAME", "com.symetor.atms.mobilepay_forsd");
            params.put("SEC_VERSION", "1.0");
            RequestUrlBuilder.buildRequestUrl(params);
            PlatformController.callInterface(context, params, "CCB_MPREQUEST_HCE",
                    new PlatformController.Callback() {
                @Override
                public void onFinished(boolean success, Object result) {
                    if (success) {
                        Logger.print("收到报文：" + result);
                        String response = (String) result;
                        Message message = new Message();
                        message.what = what;
                        message.obj = response;
                        handler.sendMessage(message);

                    } else {
                        Message message = new Message();
                        message.what = what;
                        message.obj = "Network Error!";
                        handler.sendMessage(message);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception raised before or while starting the call reaches the handler with the
            // same what code and "Network Error!" text as a failed call.
            e.printStackTrace();
            Message message = new Message();
            message.what = what;
            message.obj = "Network Error!";
            handler.sendMessage(message);
        }
    }

    /**
     * The input is logged first, then signing is delegated to ConfigReader.getConfig with
     * PaymentSettings.appContext.
     */
    protected static String signData(String data) {
        Logger.print("base之前===" + data);
        return ConfigReader.getConfig(PaymentSettings.appContext, data);
    }

    /**
     * Later pairs with the same name overwrite earlier ones, and the list order is not kept.
     */
    private static HashMap<String, String> toParamMap(List<NameValuePair> nameValuePairs) {
        HashMap<String, String> pamars = new HashMap<String, String>();
        for (NameValuePair nameValuePair : nameValuePairs) {
            pamars.put(nameValuePair.getName(), nameValuePair.getValue());
        }
        return pamars;
    }

}
