/*
 * Holds a single static VerifyPlugin; getProvider returns null until setProvider is called.
 */
package com.symetor.common.plugin;

// 验证插件提供者持有
public class VerifyPluginRegistry {
    private static VerifyPlugin provider;

    public static VerifyPlugin getProvider() {
        return provider;
    }

    public static void setProvider(VerifyPlugin p) {
        provider = p;
    }
}
