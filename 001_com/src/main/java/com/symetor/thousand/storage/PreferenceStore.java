/*
 * Stores string values in the "thousand" SharedPreferences file and reads them back. Values are
 * encrypted with CryptoUtil2 on write and decrypted on read. Failures are logged, never thrown. A
 * value written by putEncrypted must be read through getDecrypted, because the stored form is the
 * encrypted text.
 */
package com.symetor.thousand.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetor.common.log.Logger;
import com.symetor.common.param.CryptoUtil2;

public class PreferenceStore {
    private static String prefsName = "thousand";

    public static void putEncrypted(Context context, String key, String value) {
        try {
            // Encryption runs first, so if it throws, nothing is written.
            String encryptedValue = CryptoUtil2.encrypt(value);
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, encryptedValue);
            // commit writes synchronously, and its boolean result is ignored.
            editor.commit();
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public static String getDecrypted(Context context, String key) {
        String value = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            value = sp.getString(key, null);
            // A missing or empty entry comes back as is (null or ""), and no decryption is
            // attempted.
            if (value == null || value.length() <= 0 || "".equals(value)) {
                return value;
            }
            // If decryption throws, value still holds the stored encrypted text, and that text is
            // returned instead of null.
            try {
                value = CryptoUtil2.decrypt(value);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return value;
    }
}
