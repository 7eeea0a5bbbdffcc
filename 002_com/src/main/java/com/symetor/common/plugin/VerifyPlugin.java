/*
 * Abstract base for a view-verification plugin. Subclasses supply verifyView, a name and a
 * SafeManager. attach, decorate and apply all forward to verifyView with the same arguments.
 * getWhitelist returns jsonResults().getEncryptTxCodes(), or an empty string when that value is
 * null.
 */
package com.symetor.common.plugin;

import CCB.NETBANK.SAFE.SafeManager;

import android.content.Context;
import android.view.View;

import com.symetor.base.CcbApplication;

// 视图验证插件抽象
public abstract class VerifyPlugin {
    public abstract int verifyView(View targetView, Context hostContext);
    public abstract String getPluginName();
    public abstract SafeManager getSafeManager();

    // 以下为 verifyView 的别名
    public int attach(View targetView, Context hostContext) {
        return verifyView(targetView, hostContext);
    }

    public int decorate(View targetView, Context hostContext) {
        return verifyView(targetView, hostContext);
    }

    public int apply(View targetView, Context hostContext) {
        return verifyView(targetView, hostContext);
    }

    /**
     * 需加密发送的交易码列表（服务端下发的 txCodes，按子串匹配）
     */
    public String getWhitelist() {
        String codes = CcbApplication.jsonResults().getEncryptTxCodes();
        return codes == null ? "" : codes;
    }
}
