/*
 * Computes a keyed signature of the given text. It loads server.properties from the app assets,
 * takes the mobilepay.sign.key property as the HMAC key, and returns the Base64 digest of the
 * text. Callers receive null instead of an exception whenever the digest cannot be made.
 */
package com.symetor.config;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 移动支付请求的签名：用随应用发布的assets/server.properties中终端的签名密钥(mobilepay.sign.key)
 * 对数据做HMAC-SHA1，Base64编码；读不到密钥时为null
 */
public class ConfigReader {

    public static String getConfig(Context context, String key) {
        try {
            Properties settings = new Properties();
            InputStream in = context.getAssets().open("server.properties");
            settings.load(in);
            in.close();
            String signKey = settings.getProperty("mobilepay.sign.key");
            if (signKey == null) {
                return null;
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            // The key is trimmed first, so whitespace around the property value does not change
            // the digest.
            mac.init(new SecretKeySpec(signKey.trim().getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(key.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // A missing asset, an unavailable algorithm or a null text argument all end here, so
            // callers cannot tell a missing key from an error.
            return null;
        }
    }
}
