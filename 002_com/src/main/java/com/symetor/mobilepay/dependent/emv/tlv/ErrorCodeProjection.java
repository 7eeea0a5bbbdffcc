/*
 * Keeps error messages for result codes in an Android SharedPreferences file and looks them up by
 * code. init must run before the instance is used, because putMessage and getMessage read the
 * static preferences it opens. Each call to init rewrites the default entries, replacing any value
 * that putMessage stored earlier under the same key.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import android.content.Context;
import android.content.SharedPreferences;
import com.symetor.mobilepay.dependent.logging.Logger;

public class ErrorCodeProjection {
    /**
     * Null until init runs; shared by all callers through the single instance.
     */
    static SharedPreferences preferences = null;
    /**
     * When true, getMessage looks up only the two-character group key, e.g. "4003" becomes "40";
     * it starts false.
     */
    private static boolean useShortCode = false;
    static ErrorCodeProjection instance = null;

    private ErrorCodeProjection() {
    }

    public static ErrorCodeProjection getInstance() {
        if (instance == null) {
            instance = new ErrorCodeProjection();
        }
        return instance;
    }

    /**
     * Two-character keys name a group and four-character keys a case within it; many case entries
     * are empty strings, so getMessage returns "" for them.
     */
    public static void init (Context context) {
        preferences = context.getSharedPreferences("errorCodeProjection", Context.MODE_PRIVATE);
        Logger.logInfo("处理限制过程=[ErrorCodeProjection,  spf=] " + (preferences == null));
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("40", "处理限制检查失败");
        edit.putString(
                "4001",
                "处理限制-应用版本号检查失败！");
        edit.putString(
                "4002",
                "处理限制-应用还未生效！");
        edit.putString(
                "4003",
                "处理限制-应用已失效！");
        edit.putString("4004", "");

        edit.putString("50", "持卡人验证失败！");
        edit.putString(
                "5001",
                "");
        edit.putString("5002", "");
        edit.putString("5003", "");
        edit.putString("5004", "");
        edit.putString("5005", "");
        edit.putString("5006", "");
        edit.putString("5007", "");
        edit.putString("5008", "");
        edit.putString("5009", "");
        edit.putString("5010", "");
        edit.putString("5011", "");
        edit.putString("5012", "");
        edit.putString("5013", "");
        edit.putString("5014", "");
        edit.putString("5015", "");
        edit.putString("5016", "");
        edit.putString("5017", "");
        edit.putString("5018", "");

        edit.putString("60", "持卡人验证失败！");
        edit.putString("6001", "");
        edit.putString("6002", "");
        edit.putString("6003", "");
        edit.putString("6004", "");
        edit.putString("6005", "");
        edit.putString("6006", "");

        edit.putString("70", "终端行为分析失败！");
        edit.putString("7001", "");
        edit.putString("7002", "");
        edit.putString("80", "终端行为分析失败！");
        edit.putString("8001", "");
        edit.putString("8002", "");

        edit.putString("11", "终端行为分析失败！");
        edit.putString("1101", "联机交易检查失败");
        edit.putString("1102", "联机检查抛异常");
        // commit writes synchronously, so the entries can be read as soon as init returns.
        edit.commit();
    }
    public void putMessage(String key, String value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.commit();
    }
    /**
     * code must not be null; "0000" is answered without reading preferences, and a code that is
     * not stored yields "" because that is the default passed to getString.
     */
    public String getMessage (String code) {
        String message = "";
        if (code.equals("0000")) {
            message = "成功！";
        } else if (preferences.getString(code, "") != null) {
            if (useShortCode) {
                message = preferences.getString(code.substring(0, 2), "");
            } else {
                message = preferences.getString(code, "");
            }
        }
        return message;
    }
}
