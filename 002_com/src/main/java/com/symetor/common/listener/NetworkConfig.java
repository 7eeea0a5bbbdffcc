/*
 * Holds one static SessionController for header access and configured-state checks. It also uses
 * the P1URL and P1TXCODES values from ConfigStore to send request URLs to another host.
 * replaceHost is the entry point: it checks that both values exist, then asks getUrlFor whether
 * the key appears in the code list. If it does, replaceHost keeps the URL's path and replaces
 * everything before it with the configured URL.
 */
package com.symetor.common.listener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkConfig {

    private static SessionController provider;

    public static void setProvider(SessionController session) {
        provider = session;
    }

    public static void setHeaders(Map<String, List<String>> headers) {
        if (provider != null) {
            provider.setHeaders(headers);
        }
    }

    public static HashMap<String, String> getParams() {
        if (provider == null) {
            return null;
        }
        return provider.getHeaders();
    }

    public static boolean isConfigured() {
        if (provider == null) {
            return false;
        }
        return provider.isConfigured();
    }

    // 检测P1配置是否存在
    public static boolean hasP1Config() {
        boolean rvb = true;

        // URL地址
        String rvs1 = ConfigStore.getValueWithFlag("P1URL", true);
        if (rvs1 == null || "".equals(rvs1)) {
            rvb = false;
        } else {
            // 交易码
            String rve1 = ConfigStore.getValueWithFlag("P1TXCODES", true);
            if (rve1 == null || "".equals(rve1)) {
                rvb = false;
            }

        }
        return rvb;
    }

    public static String getUrlFor(String key) {
        String rvs1 = "";
        if (key != null && !"".equals(key)) {
            // URL地址
            rvs1 = ConfigStore.getValueWithFlag("P1URL", true);

            // 交易码
            String rve1 = ConfigStore.getValueWithFlag("P1TXCODES", true);
            // Matching is by substring, so the key only has to occur somewhere in the code list.
            if (!rve1.contains(key)) {
                rvs1 = "";
            }
        }
        return rvs1;
    }

    // 域名替换
    public static String replaceHost(String key, String urlStr, String str) {
        String rvs = urlStr;
        if (hasP1Config()) {// 配置表已经配置
            if (urlStr != null && !"".equals(urlStr)) {
                // Key NP0013 is redirected only when str is exactly isRepalceNewUrl; any other key
                // is always eligible.
                if (!"NP0013".equals(key)
                        || "isRepalceNewUrl".equals(str)) {
                    String urlq = getUrlFor(key);
                    if (urlq != null && !"".equals(urlq)) {// 需要走新域名
                        int startf = rvs.indexOf("//");
                        if (startf != -1) {
                            startf = startf + 2;
                            int endf = rvs.indexOf("/", startf);
                            if (endf != -1) {
                                String aa = rvs.substring(endf);
                                rvs = urlq + aa;
                            }
                        }
                    }
                }
            }
        }
        return rvs;
    }

    public static SessionController getProvider() {
        return provider;
    }
}
