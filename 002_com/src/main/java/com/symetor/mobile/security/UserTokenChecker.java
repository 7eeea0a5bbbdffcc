/*
 * Decides whether the login token saved in the "keychain" preferences still matches this device.
 * It returns false when no token of at least 32 characters is stored. It returns true without
 * checking further when the saved "mode" is empty or differs from the current phone type.
 * Otherwise it compares the token's first 32 characters with CipherUtil.hash of the device ID
 * joined to the saved "PubKey" value. On a mismatch or a failed hash it wipes the whole "keychain"
 * file and returns false.
 */
package com.symetor.mobile.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.symetor.btwapview.crypto.CipherUtil;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

public class UserTokenChecker {

	private Context context;

	public UserTokenChecker(Context context) {
		this.context = context;
	}

    public boolean isLoginValid() {
        SharedPreferences userToken = context.getSharedPreferences("keychain", Context.MODE_PRIVATE);
        String userToken_64byte = userToken.getString("UserToken", null);

        // A token shorter than 32 characters cannot supply the prefix compared below, so it counts
        // as not logged in; the length check also keeps substring(0, 32) from throwing.
        if (userToken_64byte == null || userToken_64byte.length() < 32) {
            return false;
        }

        // userToken中只要前32个byte
        String userToken_32byte = userToken_64byte.substring(0, 32);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = telephonyManager.getPhoneType();
        String mode = userToken.getString("mode", null);

        // mode与当前电话类型不一致时，不做userToken验证
        if (BtwapUtils.isEmpty(mode) || !mode.equals(String.valueOf(phoneType))) {
            return true;
        }
        String deviceID = telephonyManager.getDeviceId();
        if (AppHelper.isNullOrEmpty(deviceID)) {
            deviceID = "00000000000000";
        }

        String p = userToken.getString("PubKey", "");
        String securityDeviceID = "";

        String mn = userToken.getString("MN", "");
        int iMN;
        if (!BtwapUtils.isEmpty(mn)) {
            // A non-numeric MN makes parseInt throw NumberFormatException, which escapes this
            // method because it sits outside the try block.
            iMN = Integer.parseInt(mn);
        } else {
            iMN = 8;
        }
        try {
            // If hashing throws, securityDeviceID stays empty and the check below treats that as a
            // mismatch.
            securityDeviceID = CipherUtil.hash(deviceID + p, iMN);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        if (BtwapUtils.isEmpty(securityDeviceID) || !(securityDeviceID.equals(userToken_32byte))) {
            Logger.info("userToken_32byte does not match securityDeviceID");
            SharedPreferences sp = context.getSharedPreferences("keychain", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // clear() removes every key in the file, not only UserToken, so the next call returns
            // false at the length check.
            editor.clear();
            editor.commit();
            return false;
        }

        return true;
    }
}
