/*
 * Stores fingerprint state (device support, last login method, bind flag) in an encoded preference
 * file tied to the current user token. Each save first copies the keychain's UserToken into the
 * file. Each guarded read checks that the keychain token is non-empty and still equals that copy,
 * and returns a default otherwise. Values saved under one token therefore read as unset once the
 * keychain token changes or is cleared.
 */
package com.symetor.touchID.fingerprintManager.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.prefs.PrefsEditor;
import com.symetor.btwapview.prefs.PrefsStore;

public class FingerprintPreferences {
    private static PrefsStore getPrefs(Context context) {
        // A new store over the same file is built on each call; nothing is cached.
        return new PrefsStore(context, "FPLoginSharePreferenceUtils", Context.MODE_PRIVATE);
    }

    private static void saveUserToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("keychain", Context.MODE_PRIVATE);
        String userToken = prefs.getString("UserToken", "");

        PrefsEditor editor = getPrefs(context).getEditor();
        editor.putEncoded("userTokenKey", userToken);
        editor.commit();
    }

    private static String readPref(Context context, String defaultValue) {
        PrefsStore prefs = FingerprintPreferences.getPrefs(context);
        return prefs.getDecoded("userTokenKey", defaultValue);
    }

    private static boolean isUserTokenValid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("keychain", Context.MODE_PRIVATE);
        String savedToken = prefs.getString("UserToken", "");
        String currentToken = readPref(context, "");

        // An empty keychain token fails the check even when the saved copy is also empty.
        return !TextUtils.isEmpty(savedToken) && savedToken.equals(currentToken);
    }

    public static void saveFingerprintSupported(Context context, boolean supported) {
        // The token is saved first, so a value written now passes the token check on the next
        // read.
        saveUserToken(context);

        PrefsEditor editor = getPrefs(context).getEditor();
        editor.putEncoded(
                "lastTimeSupportFingerOrNot",
                supported ? "lastTimeSupportFinger" : "lastTimeNotSupportFinger"
        );
        editor.commit();
    }

    public static boolean isFingerprintSupported(Context context) {
        if (!isUserTokenValid(context)) return false;

        String predefined = "lastTimeSupportFingerOrNot";
        PrefsStore prefs = FingerprintPreferences.getPrefs(context);
        // A missing entry defaults to not supported, so the result is false.
        String supported = prefs.getDecoded(predefined, "lastTimeNotSupportFinger");
        return "lastTimeSupportFinger".equals(supported);
    }

    public static void saveFingerprintUse(Context context, boolean fingerprint) {
        saveUserToken(context);

        String predefined = "lastTimeUseFingerOrPassword";
        PrefsEditor editor = getPrefs(context).getEditor();
        editor.putEncoded(predefined, fingerprint ? "lastTimeUseFinger" : "lastTimeUsePassword");
        editor.commit();
    }

    public static boolean isPrefsAvailable(Context context) {
        // Always true; the context is ignored.
        return true;
    }

    public static void saveBindFlag(Context context) {
        saveUserToken(context);

        String predefined = "bindFlag";
        // The value is copied from the current jsonResults bindFlag, not passed in.
        String newValue = CcbApplication.jsonResults().getValue(predefined);
        PrefsEditor editor = getPrefs(context).getEditor();
        editor.putEncoded(predefined, newValue);
        editor.commit();
    }

    public static String getBindFlag(Context context) {
        if (!isUserTokenValid(context)) return "";

        String predefined = "bindFlag";
        PrefsStore prefs = FingerprintPreferences.getPrefs(context);
        return prefs.getDecoded(predefined, "");
    }
}
