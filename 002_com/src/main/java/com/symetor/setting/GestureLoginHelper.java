/*
 * Reads three decoded values, userToken, secret and isUse, from the gestureSecret PrefsStore to
 * decide whether gesture login is on and which token it belongs to.
 */
package com.symetor.setting;

import android.content.Context;

import com.symetor.btwapview.prefs.PrefsStore;
import com.symetor.btwapview.util.BtwapUtils;

public class GestureLoginHelper {
    public static boolean isGestureLoginEnabled(Context context) {
        PrefsStore store = new PrefsStore(context, "gestureSecret", 0);
        String userToken = store.getDecoded("userToken", "");
        String secret = store.getDecoded("secret", "");
        String isUse = store.getDecoded("isUse", "");
        // Requires both values non-empty, isUse exactly "1" and the token equal to UserToken in
        // the keychain preferences; a token saved under another login fails the last test.
        return !BtwapUtils.isEmpty(userToken) && !BtwapUtils.isEmpty(secret) && "1".equals(isUse) && userToken.equals(context.getSharedPreferences("keychain", Context.MODE_PRIVATE).getString("UserToken", ""));
    }
    public static boolean isGestureEnabled(Context context) {
        return isGestureLoginEnabled(context);
    }

    public static String getGestureUserToken(Context context) {
        PrefsStore store = new PrefsStore(context, "gestureSecret", 0);
        String userToken = store.getDecoded("userToken", "");
        String secret = store.getDecoded("secret", "");
        String isUse = store.getDecoded("isUse", "");
        // Looser than the check above: any non-empty isUse passes and no keychain match is needed;
        // if anything is empty an empty string comes back.
        return BtwapUtils.isEmpty(userToken) || BtwapUtils.isEmpty(secret) || BtwapUtils.isEmpty(isUse) ? "" : userToken;
    }
}
