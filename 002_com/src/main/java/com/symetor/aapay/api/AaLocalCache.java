/*
 * Keeps one customer number in a private preferences file through PrefsStore, writing it with
 * putEncoded and reading it back with getDecoded. saveClientP6Num and cacheCustNo write the same
 * key, so whichever runs last decides what loadClientP6Num returns.
 */
package com.symetor.aapay.api;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.prefs.PrefsEditor;
import com.symetor.btwapview.prefs.PrefsStore;

/**
 * 本地缓存
 */
public class AaLocalCache {
    private static final String PREF_CLIENT_P6_NUM = "clientP6NumFile";

    private static final String KEY_CLIENT_P6_NUM = "clientP6NumKey";

    /**
     * Builds a new PrefsStore on each call instead of keeping one in a field.
     */
    private static PrefsStore getPrefs(Context context) {
        return new PrefsStore(context, PREF_CLIENT_P6_NUM,
                Context.MODE_PRIVATE);
    }

    // 客户P6号
    public static void saveClientP6Num(Context context, String clientP6Num) {
        PrefsStore prefs = getPrefs(context);
        PrefsEditor editor = prefs.getEditor();
        editor.putEncoded(KEY_CLIENT_P6_NUM, clientP6Num);
        editor.commit();
    }

    public static String loadClientP6Num(Context context, String defValue) {
        PrefsStore prefs = getPrefs(context);
        // defValue is passed straight to getDecoded for the case where nothing was stored.
        return prefs.getDecoded(KEY_CLIENT_P6_NUM, defValue);
    }
    
    /**
     * 缓存当前客户号
     */
    public static void cacheCustNo(Context context) {
        String custNo = CcbApplication.getInstance().getSessionValue("ECIFCust_No");
        // Without an "ECIFCust_No" session value nothing is written, and the stored number stays
        // as it was.
        if (!TextUtils.isEmpty(custNo)) {
            AaLocalCache.saveClientP6Num(context, custNo);
        }
    }
}
