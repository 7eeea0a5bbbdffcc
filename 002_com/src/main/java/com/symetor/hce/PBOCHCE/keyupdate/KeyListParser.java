/*
 * Turns the key-update reply into a list of BankCard objects: the XML is parsed into a key/value
 * map, the RES_PKG value is checked against the errorCode resource array, and the rest is split
 * into comma-separated records that each become one card. Every rejection is raised as a plain
 * Exception carrying a user-facing message, so callers catch one type. When SWITCH_FLAG is "01",
 * the list is returned only if a local card record of type "09" exists for the terminal.
 */
package com.symetor.hce.PBOCHCE.keyupdate;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.model.BankCard;
import com.symetor.hce.PBOCHCE.storage.CardRecord;
import com.symetor.mobilepay.message.XmlResponseParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.brinolin.main.R;

/**
 * 密钥更新返回报文解析
 */
public final class KeyListParser {

    public static boolean loaded = false;

    public List<BankCard> parseResponse(Context context, String response, String terminalID)
            throws Exception {

        // Each entry of errorCode is compared with the whole RES_PKG value below.
        String[] costumerExcept = context.getResources().getStringArray(R.array.errorCode);
        String[] nume_retcode = context.getResources().getStringArray(R.array.errorMsg);
        List<BankCard> list = new ArrayList<BankCard>();

        if (TextUtils.isEmpty(response)) {
            throw new Exception("系统繁忙，请重试！");
        }
        XmlResponseParser xmlResponseParser = new XmlResponseParser();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(response.getBytes());
        HashMap<String, String> responseParams1 = xmlResponseParser.parse2(byteArrayInputStream);
        if (responseParams1 == null) {
            throw new Exception("系统繁忙，请重试！");
        }
        if (responseParams1.containsKey("RES_PKG")) {
            String result = responseParams1.get("RES_PKG");
            if (TextUtils.isEmpty(result)) {
                throw new Exception("系统繁忙，请重试！");
            } else {
                // A RES_PKG equal to any errorCode entry is an error reply, not key data. Only
                // "-1003" gets its own message; every other match gets the generic busy message.
                for (int i = 0; i < costumerExcept.length; i++) {
                    if (costumerExcept[i].equals(result)) {
                        if ("-1003".equals(result)) {
                            throw new Exception("交易信息更新频繁，请稍候重试！");
                        }
                        throw new Exception("系统繁忙，请重试！");
                    }
                }
                String[] keyString = result.split(",");
                if (keyString == null || keyString.length == 0) {
                    throw new Exception("系统繁忙，请重试！");
                }
                for (String keyNode : keyString) {
                    // Prefixing the terminal ID makes it element 0, so the record's own fields
                    // start at index 1. For terminal "T1" and record "A#B#C#123", keyInfo is [T1,
                    // A, B, C, 123], giving alias T1, holder A, number B, issuer C and create time
                    // 123.
                    String keyInfoString = terminalID + "#" + keyNode;

                    String[] keyInfo = keyInfoString.split("#");

                    if (keyInfo == null || keyInfo.length == 0) {
                        throw new Exception("系统繁忙，请重试！");
                    } else {
                        BankCard card = new BankCard();
                        String tname = keyInfo[0];
                        String accountname = keyInfo[1];
                        String cardName = keyInfo[2];
                        String imgType = keyInfo[3];
                        String mValidDate = keyInfo[4];

                        // The fifth part is parsed as a decimal long. A non-numeric value throws
                        // NumberFormatException, which reaches the caller as is rather than as the
                        // busy message.
                        long time = Long.parseLong(mValidDate);
                        card.setCardAlias(tname);
                        card.setCardHolder(accountname);
                        card.setCardNumber(cardName);
                        card.setIssuer(imgType);
                        card.setCreateTime(time);

                        list.add(card);
                    }
                }
                // This check runs after every card is built, so a missing type-09 record discards
                // the whole list.
                if (responseParams1.containsKey("SWITCH_FLAG")) {

                    String switchflag = responseParams1.get("SWITCH_FLAG");
                    if ("01".equals(switchflag)) {

                        // 本地不存在类型为09的卡记录时视为失败
                        if (!CardRecord.exists(context, terminalID, "09")) {
                            throw new Exception("系统繁忙，请重试！");
                        }
                    }
                }
                return list;
            }
        } else {
            throw new Exception("系统繁忙，请重试！");
        }
    }
}
