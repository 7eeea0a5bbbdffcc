package com.symetor.netbankphonepay.util;

import android.content.Context;

import com.symetor.touchID.fingerprintManager.settings.FingerprintPreferences;

/**
 * 查询本机的指纹登录绑定状态：取本机保存的 bindFlag（与当前 UserToken 相符时才有效，否则为 ""）。
 */
public class BindStateChecker {

    public interface BindStateCallback {
        void onResult(String bindState);
    }

    private static BindStateChecker instance;

    public static synchronized BindStateChecker getInstance() {
        if (instance == null) {
            instance = new BindStateChecker();
        }
        return instance;
    }

    public void checkBindState(Context context, BindStateCallback callback) {
        callback.onResult(FingerprintPreferences.getBindFlag(context));
    }
}
