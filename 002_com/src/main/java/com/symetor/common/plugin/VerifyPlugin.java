package com.symetor.common.plugin;

import CCB.NETBANK.SAFE.SafeManager;

import android.content.Context;
import android.view.View;

// 视图验证插件抽象
public abstract class VerifyPlugin {
    /**
     * Implementations return an int status for the given view checked against the host context.
     */
    public abstract int verifyView(View targetView, Context hostContext);
    public abstract String getPluginName();
    public abstract SafeManager getSafeManager();
}
