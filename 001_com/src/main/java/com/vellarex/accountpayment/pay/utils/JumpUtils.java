package com.vellarex.accountpayment.pay.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.symetor.base.CcbApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 生活缴费的入口参数（typecode、lifeact、citycode 等）的保存、登录会话值（SKEY、USERID ...，
 * 存于应用的会话中）的读写，以及页面跳转
 */
public class JumpUtils {

    private static final Map<String, String> params = new HashMap<String, String>();

    /**
     * 以传入的参数替换已保存的入口参数
     */
    public static synchronized void storeParams(Map<String, String> values) {
        params.clear();
        if (values != null) {
            params.putAll(values);
        }
    }

    /**
     * 以 intent 中的字符串参数替换已保存的入口参数
     */
    public static synchronized void storeIntentParams(Context context, Intent intent) {
        params.clear();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    params.put(key, (String) value);
                }
            }
        }
    }

    /**
     * 把已保存的入口参数加入 intent
     */
    public static synchronized void appendIntentParams(Context context, Intent intent) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 入口参数；未给出时为空串
     */
    public static synchronized String getParam(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    public static String getTypeCode() {
        return getParam("typecode");
    }

    public static String getLifeAct() {
        return getParam("lifeact");
    }

    public static String getRemark1() {
        return getParam("remark1");
    }

    public static String getUserId() {
        return CcbApplication.jsonResults().getValue(CcbApplication.KEY_USERID);
    }

    public static void setUserId(String value) {
        CcbApplication.jsonResults().putValue(CcbApplication.KEY_USERID, value);
    }

    public static String getSkey() {
        return CcbApplication.jsonResults().getValue(CcbApplication.KEY_SKEY);
    }

    public static void setSkey(String value) {
        CcbApplication.jsonResults().putValue(CcbApplication.KEY_SKEY, value);
    }

    public static String getMbsKey() {
        return CcbApplication.jsonResults().getValue(CcbApplication.KEY_MBSKEY);
    }

    public static void setMbsKey(String value) {
        CcbApplication.jsonResults().putValue(CcbApplication.KEY_MBSKEY, value);
    }

    public static String getBranchId() {
        return CcbApplication.jsonResults().getValue(CcbApplication.KEY_BRANCHID);
    }

    public static void setBranchId(String value) {
        CcbApplication.jsonResults().putValue(CcbApplication.KEY_BRANCHID, value);
    }

    /**
     * 已取得网银会话（SKEY）时为真
     */
    public static boolean isSessionValid() {
        return !TextUtils.isEmpty(getSkey());
    }

    /**
     * 在网页中打开
     */
    public static void openUrl(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.symetor.mobile_ccbwebview.CCBWebviewActivity");
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开电子现金圈存
     */
    public static void launchCupmpCircle(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.symetor.nfc_activity.NFCECashChargeXiuGai");
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
