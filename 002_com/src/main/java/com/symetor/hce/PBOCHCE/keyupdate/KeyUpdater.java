/*
 * Starts a key update for one payment number. It fetches the current card data, has
 * PbocRequestSender turn it into an HCE001 request, and sends that request asynchronously so that
 * the reply reaches the given Handler as message 1008. Any failure while building or sending is
 * rethrown as one generic Exception, and the original cause is dropped.
 */
package com.symetor.hce.PBOCHCE.keyupdate;

import android.content.Context;
import android.os.Handler;

import com.symetor.hce.model.KeyInfo;
import com.symetor.hce.PBOCHCE.BaseActivity.HceManager;
import com.symetor.hce.PBOCHCE.settings.GpoRequest;
import com.symetor.hce.PBOCHCE.settings.Logger;

/**
 * 更新密钥入口
 */
public class KeyUpdater {

    public static void updateKey(final Context context, final Handler handler, String payNum)
            throws Exception {

        try {
            GpoRequest gpoInfo = new GpoRequest();
            KeyInfo keyInfo = gpoInfo.fetchTransactionData(payNum, context);
            String cardNo = keyInfo.getCardNumber();
            String cardSn = keyInfo.getCardSn();
            String field55 = keyInfo.getField55();
            String counter = keyInfo.getCccc();
            PbocRequestSender sender = new PbocRequestSender();
            // The session token from HceManager is passed in the hardwareSn slot of the request.
            String sendData = sender.buildUpdateKeyRequest("HCE001", cardNo, cardSn, field55,
                    counter, HceManager.instance.getSessionToken());
            Logger.print("更新密钥上送报文\n" + sendData);
            sender.sendUpdateKeyRequest(context, handler, sendData, 1008);
        } catch (Exception e) {
            throw new Exception("更新秘钥失败");
        }
    }

}
