package com.vellarex.mobilepayment.ysh.util;

/**
 * 账号脱敏显示：保留前4位和后4位，中间以*代替
 */
public class StringMasker {

    public static String mask(String accountNo) {
        if (accountNo == null) {
            return "";
        }
        String s = accountNo.trim();
        if (s.length() <= 8) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, 4));
        for (int i = 4; i < s.length() - 4; i++) {
            sb.append('*');
        }
        sb.append(s.substring(s.length() - 4));
        return sb.toString();
    }
}
