package com.vellarex.accountpayment.pay.utils;

/**
 * 支付密码校验
 */
public class PasswordUtils {

    /**
     * 密码过于简单：全部为同一字符（如 111111），或逐位加一、减一的连续字符（如 123456、654321）
     */
    public static boolean isTooSimple(String pwd) {
        if (pwd == null || pwd.length() < 2) {
            return false;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < pwd.length(); i++) {
            int diff = pwd.charAt(i) - pwd.charAt(i - 1);
            if (diff != 0) {
                same = false;
            }
            if (diff != 1) {
                up = false;
            }
            if (diff != -1) {
                down = false;
            }
        }
        return same || up || down;
    }
}
