/*
 * Keeps the last logged-in user's token and phone in an encoded preference store. DAO code reads
 * them back to find the phone of a logged-out user. The saved phone is given out only while the
 * "UserToken" in the "keychain" preferences still equals the saved token.
 */
package com.symetor.localmsg;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.prefs.PrefsEditor;
import com.symetor.btwapview.prefs.PrefsStore;

public class LocalSysMsgUserStore {

    /**
     * Builds a new wrapper over the "localSysMsgUserInfo" preferences on each call; no instance is
     * cached.
     */
    private static PrefsStore getPrefs(Context context) {
        return new PrefsStore(context, "localSysMsgUserInfo", Context.MODE_PRIVATE);
    }

    /**
     * Does nothing when the token or the phone is empty, so an earlier saved pair survives a
     * logged-out call.
     */
    public static void saveCurrentUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("keychain", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("UserToken", "");
        String phoneNum = CcbApplication.jsonResults().getUserPhoneNum();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(phoneNum)) {
            return;
        }
        writeUserInfo(context, token, phoneNum);
    }

    /**
     * Written with putEncoded and read back with getDecoded under the same keys; both keys go in
     * one commit.
     */
    private static void writeUserInfo(Context context, String tokenKey, String phoneNum) {
        PrefsEditor pe = getPrefs(context).getEditor();
        pe.putEncoded("userTokenKey", tokenKey);
        pe.putEncoded("phoneKey", phoneNum);
        pe.commit();
    }

    private static String readUserTokenKey(Context context, String defValue) {
        return getPrefs(context).getDecoded("userTokenKey", defValue);
    }

    private static String readPhoneKey(Context context, String defValue) {
        return getPrefs(context).getDecoded("phoneKey", defValue);
    }

    /**
     * 用户未登录时，查看用户登出前一次登录的用户信息，比较token
     * 如果相同，返回用户电话号码，如果不同，返回为空
     */
    public static String getPhoneForToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("keychain", Context.MODE_PRIVATE);
        String currentToken = sharedPreferences.getString("UserToken", ""); //当前的token
        String oldToken = readUserTokenKey(context, "");    //保存的用户token
        // Example: saved token T with phone P. A current token of T returns P; a current token of
        // "" or any other value returns "".
        if (!TextUtils.isEmpty(currentToken) && currentToken.equals(oldToken)) {
            return readPhoneKey(context, "");
        }
        return "";
    }
}
