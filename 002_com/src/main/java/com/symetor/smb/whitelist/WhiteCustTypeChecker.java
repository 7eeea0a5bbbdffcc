/*
 * Tests one character of the whiteCustType config string.
 */
package com.symetor.smb.whitelist;

import com.symetor.base.CcbApplication;
import com.symetor.utils.AppHelper;

/**
 * 白名单客户判断：从 whiteCustType 取第 index 位是否为 "1"。
 */
public class WhiteCustTypeChecker {

    /** 判断当前客户 whiteCustType 第 index 位是否为 1（1 = 白名单） */
    public static boolean isWhiteCustTypeAt(int index) {
        boolean ret = false;
        String whiteCustType = CcbApplication.jsonResults().getConfig("whiteCustType");
        // Positions beyond the string return false rather than an error; for example, "010" gives
        // true at index 1 and false at index 3, since index 3 needs length 4.
        if (!AppHelper.isNullOrEmpty(whiteCustType) && whiteCustType.length() >= index + 1) {
            String check = whiteCustType.substring(index, index + 1);
            if (check != null && check.equals("1")) {
                ret = true;
            }
        }
        return ret;
    }
}
