/*
 * Sends POS packages to the platform and turns its replies back into POS packages. A send method
 * builds flat XML with REQUEST_SN, POS_PKG, POS_NO and, on the branch path, BRANCH_ID.
 * postToPlatform then adds the protocol version, transaction code and CHANNEL_ID, signs the
 * parameters through AppConfig and calls PlatformController. The reply reaches the caller only as
 * a Message on its Handler. The parse methods take such a reply string, check RETURN_CODE and
 * extract POS_PKG, and decryptPayload reverses the encryption that the plain send path applies.
 */
package com.symetor.mobilepay.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.symetor.helper.DialogHelper;
import com.symetor.helper.HexUtil;
import com.symetor.crypto2.PasswordCipher;
import com.symetor.mobile.platform.PlatformController;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.erweima.ErWeiMaOK;
import com.symetor.mobilepay.erweima.ErWeiMa_xiugai;
import com.symetor.payment.PaymentSettings;
import com.symetor.platform.LocalDataStore;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import com.brinolin.main.R;

public class PosRequestSender {

    /**
     * Encrypts posPkg and posts it under IP1001; the outcome arrives later on handler, not as a
     * return value.
     */
    public static void sendPosRequest(final Activity activity, String requestSn, String itemNo,
                                      String posPkg, final Handler handler) {

        sendEncryptedPosRequest(activity, requestSn, itemNo, "IP1001", posPkg, handler);
    }

    /**
     * Uses the same transaction code, but posPkg goes into the XML unencrypted, and the added
     * BRANCH_ID changes the CHANNEL_ID that postToPlatform picks.
     */
    public static void sendPosRequestWithBranch(final Activity activity, String requestSn,
                                                String itemNo, String posPkg, String branchId,
                                                final Handler handler) {

        sendBranchPosRequest(activity, requestSn, itemNo, "IP1001", posPkg, branchId, handler);
    }

    private static void sendEncryptedPosRequest(Activity activity, String requestSn, String itemNo,
                                                String transCode, String posPkg, final Handler handler) {

        String encryptedPosPkg = encryptPayload(posPkg);
        Logger.logError("全报文加密完成");
        String postBody = buildPosXml(requestSn, itemNo, encryptedPosPkg);
        postToPlatform(activity, transCode, postBody, handler);
    }

    /**
     * posPkg must be Base64 text. It is decoded to bytes and turned into hex for PasswordCipher,
     * encrypted with Triple-DES CBC and PKCS7 padding, then turned back from hex into Base64
     * without line breaks. Input that is not valid Base64 makes Base64.decode throw
     * IllegalArgumentException, which is not caught here.
     */
    private static String encryptPayload(String message) {

        byte[] encryptedPayload = HexUtil.hexToBytes(PasswordCipher.encrypt(
                HexUtil.bytesToHex(Base64.decode(message, Base64.NO_WRAP)),
                "DESede/CBC/PKCS7Padding"));
        return Base64.encodeToString(encryptedPayload, Base64.NO_WRAP);
    }

    private static void sendBranchPosRequest(Activity activity, String requestSn,
                                             String deviceNo, String txCode, String posPkg,
                                             String branchId, final Handler handler) {

        String postBody = buildBranchPosXml(requestSn, deviceNo, posPkg, branchId);
        postToPlatform(activity, txCode, postBody, handler);
    }

    private static String buildPosXml(String requestSn, String deviceNo, String posPkg) {

        // LinkedHashMap keeps insertion order, so XmlBuilder receives REQUEST_SN, POS_PKG, POS_NO
        // in that order; the itemNo argument lands in POS_NO.
        LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
        data.put("REQUEST_SN", requestSn);
        data.put("POS_PKG", posPkg);
        data.put("POS_NO", deviceNo);
        return XmlBuilder.buildXml("", data);
    }

    private static String buildBranchPosXml(String requestSn, String deviceNo,
                                            String posPkg, String branchId) {

        // BRANCH_ID is the key that postToPlatform searches the body for when choosing channel 12.
        LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
        data.put("REQUEST_SN", requestSn);
        data.put("POS_PKG", posPkg);
        data.put("POS_NO", deviceNo);
        data.put("BRANCH_ID", branchId);
        String xmlMessage = XmlBuilder.buildXml("", data);

        return xmlMessage;
    }

    private static void postToPlatform(final Activity activity, String transCode,
                                       String postBody, final Handler handler) {

        LocalDataStore dataStore = new LocalDataStore(activity);
        dataStore.init(activity);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("CCB_IBSVersion", PaymentSettings.protocolVersion));
        params.add(new BasicNameValuePair("TXCODE", transCode));
        params.add(new BasicNameValuePair("xmlstr", postBody));

        // QR code screens use their own channel; otherwise the channel depends on the branch field
        if (activity instanceof ErWeiMaOK || activity instanceof ErWeiMa_xiugai) {
            params.add(new BasicNameValuePair("CHANNEL_ID", "15"));
        } else {
            // A plain substring search over the whole body. An encrypted POS_PKG is Base64, whose
            // alphabet has no underscore, so the branch builder's key is what normally triggers
            // 12; output from buildPosXml gives 11.
            if (postBody.contains("BRANCH_ID"))
                params.add(new BasicNameValuePair("CHANNEL_ID", "12"));
            else
                params.add(new BasicNameValuePair("CHANNEL_ID", "11"));
        }

        // Signing runs after CHANNEL_ID is added, so the channel is part of the map passed to
        // AppConfig.signParams.
        HashMap<String, String> requestParams = AppConfig.createParams(params);

        AppConfig.signParams(requestParams);
        PlatformController.callInterface(activity, requestParams, "CCB_TSMREQUEST", new PlatformController.Callback() {

            @Override
            public void onFinished(boolean isAliveReq, Object obj) {
                Message msg = new Message();
                // Message codes: 1 with the reply string in obj, 2 for an empty reply, 0 when
                // isAliveReq is false.
                if (isAliveReq) {
                    Logger.logInfo("IP1001:\n收到报文：" + obj);
                    if (((String) obj).equals("")) {
                        msg.what = 2;
                    } else {
                        msg.what = 1;
                        msg.obj = obj;
                    }

                } else
                    msg.what = 0;
                // sendMessage queues the Message on the handler's thread, so the caller handles
                // the result there.
                handler.sendMessage(msg);
            }
        });
        Logger.logError("IP1001 finished");
    }

    /**
     * Returns the decrypted POS_PKG, or "OK" when POS_PKG is empty. It returns "" after showing a
     * dialog for an empty message, a missing or non-"0" RETURN_CODE, or any exception. Example:
     * RETURN_CODE 5 shows RETURN_MSG and returns "".
     */
    public static String parseResponsePkg(Activity activity, String message) {
        String responsePkg = "";
        try {
            if (message.equals("")) {
                DialogHelper.show(activity, activity.getResources().getString(R.string.pos_response_empty));
                return responsePkg;
            }
            XmlResponseParser parser = new XmlResponseParser();

            HashMap<String, String> responseMap = parser.parse2(new ByteArrayInputStream(message.getBytes()));
            if (!responseMap.containsKey("RETURN_CODE")
                    || !responseMap.get("RETURN_CODE").equals("0")) {
                DialogHelper.show(activity, responseMap.get("RETURN_MSG"));
                return responsePkg;
            }

            // If POS_PKG is absent, get returns null and equals throws NullPointerException, which
            // the catch reports as an empty response.
            if (!responseMap.get("POS_PKG").equals("")) {
                responsePkg = decryptPayload(responseMap.get("POS_PKG"));
            } else responsePkg = "OK";
        } catch (Exception e) {
            e.printStackTrace();
            DialogHelper.show(activity, activity.getResources().getString(R.string.pos_response_empty));
        }

        return responsePkg;
    }

    /**
     * Same checks and results as parseResponsePkg, except that POS_PKG is returned as received,
     * without decryption.
     */
    public static String parseResponseField(Activity activity, String message) {
        String responsePkg = "";
        try {
            if (message.equals("")) {
                DialogHelper.show(activity, activity.getResources().getString(R.string.pos_response_empty));
                return responsePkg;
            }

            XmlResponseParser parser = new XmlResponseParser();
            HashMap<String, String> responseMap = parser.parse2(new ByteArrayInputStream(message.getBytes()));
            if (!responseMap.containsKey("RETURN_CODE")
                    || !responseMap.get("RETURN_CODE").equals("0")) {
                DialogHelper.show(activity, responseMap.get("RETURN_MSG"));
                return responsePkg;
            }
            if (!responseMap.get("POS_PKG").equals("")) {
                return responseMap.get("POS_PKG");
            } else return "OK";
        } catch (Exception e) {
            e.printStackTrace();
            DialogHelper.show(activity, activity.getResources().getString(R.string.pos_response_empty));
        }
        return responsePkg;
    }

    /**
     * Same result rules as parseResponsePkg, but each error dialog's button dismisses it and
     * finishes the activity.
     */
    public static String parseResponseWithDialog(final Activity activity, String message) {

        String responsePkg = "";
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        };
        try {
            if (message.equals("")) {
                DialogHelper.showWithCallback(activity, activity.getResources().getString(R.string.pos_response_empty), listener);
                return responsePkg;
            }
            XmlResponseParser parser = new XmlResponseParser();

            HashMap<String, String> responseMap = parser.parse2(new ByteArrayInputStream(message.getBytes()));
            if (!responseMap.containsKey("RETURN_CODE")
                    || !responseMap.get("RETURN_CODE").equals("0")) {
                DialogHelper.showWithCallback(activity, responseMap.get("RETURN_MSG"), listener);
                return responsePkg;
            }
            if (!responseMap.get("POS_PKG").equals("")) {
                responsePkg = decryptPayload(responseMap.get("POS_PKG"));
                return responsePkg;
            } else return "OK";
        } catch (Exception e) {
            e.printStackTrace();
            DialogHelper.showWithCallback(activity, activity.getResources().getString(R.string.pos_response_empty), listener);
        }

        return responsePkg;
    }

    /**
     * Inverse of encryptPayload with the same transformation; the result is Base64 of the plain
     * bytes, not readable text.
     */
    public static String decryptPayload(String message) {

        byte[] decryptedPayload = HexUtil.hexToBytes(PasswordCipher.decrypt(
                HexUtil.bytesToHex(Base64.decode(message, Base64.NO_WRAP)),
                "DESede/CBC/PKCS7Padding"));

        return Base64.encodeToString(decryptedPayload, Base64.NO_WRAP);
    }


}
