/*
 * Converts and formats money and card text with stateless static helpers. Amounts pass between
 * decimal text such as "1,234.50", integer cents (parseCents, centsToYuan, calculateAmount),
 * eight-digit hex cents (toHexCents, hexToAmount) and twelve-digit zero-padded cent strings
 * (toTwelveDigits, toCents). The other helpers group card digits, read an intent extra, stamp a
 * yyMMdd date and fold fullwidth characters to half width.
 */
package com.symetor.helper;

import android.app.Activity;

import com.symetor.utils.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AmountFormat {
    /**
     * Yields "" only when reading fails, for example when the intent has no extras bundle; if the
     * bundle exists but lacks the key, Bundle.getString gives null.
     */
    public static String getIntentExtra(Activity activity, String key) {
        String value = "";
        try {
            value = activity.getIntent().getExtras().getString(key);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Drops all spaces, then puts one space before every fourth character, so "6222021234567"
     * becomes "6222 0212 3456 7"; null and "" come back unchanged.
     */
    public static String formatCardNumber(String c) {
        if (c == null || "".equals(c)) {
            return c;
        }
        c = c.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < c.length(); i++) {
            if (i % 4 == 0 && i != 0) {
                sb.append(" ");
            }
            sb.append(c.charAt(i));
        }
        return sb.toString();
    }

    public static String formatAmount(String amount) {
        if (amount == null || "".equals(amount)) {
            return amount;
        }
        // Removes at most one leading zero, and only from inputs longer than three characters:
        // "0123" becomes "123" and "00.5" becomes "0.5".
        if (amount.equals(".00")) {
            amount = "0.00";
        } else if (amount.length() > 3 && amount.charAt(0) == '0' && amount.charAt(1) <= '9' && amount.charAt(1) > '0') {
            amount = amount.substring(1);
        } else if (amount.length() > 3 && amount.charAt(0) == '0' && amount.charAt(1) == '0') {
            amount = amount.substring(1);
        }
        String temp = amount.replaceAll(" |,|，", "");
        StringBuilder result = new StringBuilder();
        int n = temp.indexOf(".");
        if (n == -1) {
            n = temp.length();
        }
        int t = 0;
        // Walks the integer digits right to left and inserts a comma before each digit that starts
        // a new group of three, so "1234567" yields "1,234,567".
        for (int i = n - 1; i >= 0; i--) {
            if (!(t % 3 != 0 || t == 0)) {
                result.insert(0, ",");
            }
            t++;
            result.insert(0, temp.charAt(i));
        }
        // With no dot, ".00" is appended; otherwise the switch counts the dot with the decimals,
        // so case 1 is a trailing dot: "12." gives "12.00", "12.5" gives "12.50" and "1234567.891"
        // gives "1,234,567.89".
        if (n == temp.length()) {
            result.append(".00");
        } else {
            // More than two decimals are truncated to two.
            switch (temp.length() - n) {
                case 1:
                    result.append(".00");
                    break;
                case 2:
                    result.append(".").append(temp.substring(n + 1)).append("0");
                    break;
                case 3:
                    result.append(".").append(temp.substring(n + 1));
                    break;
                default:
                    result.append(".").append(temp.substring(n + 1, n + 3));
                    break;
            }
        }
        amount = result.toString();
        return amount;
    }

    /**
     * Formats first, then removes the dot and commas and left-pads with zeros to twelve digits:
     * "1234.5" becomes "1,234.50", then "123450", then "000000123450"; longer results are not cut.
     */
    public static String toTwelveDigits(String amount) {
        String amout_temp = formatAmount(amount).replaceAll("\\.", "").replaceAll(",", "");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 12 - amout_temp.length(); i++) {
            result.append("0");
        }
        result.append(amout_temp);
        return result.toString();
    }

    /**
     * Six characters, two each of year, month and day, taken from the device clock in the default
     * time zone.
     */
    public static String getCurrentDate() {
        Date date = new Date();
        return new SimpleDateFormat("yyMMdd").format(date);
    }

    /**
     * Values above 1000.0 give ""; otherwise the cent count is left-padded to twelve digits, so
     * 12.34 gives "000000001234".
     */
    public static String toCents(double dData) {
        if (dData > 1000.0d) {
            return "";
        }
        // Rounds the double product to the nearest cent, e.g. 0.29 * 100 is 28.999..., giving 29.
        String str = Long.toString(Math.round(100.0d * dData));
        int index = str.indexOf(".");
        if (index != -1) {
            str = str.substring(0, index);
        }
        while (str.length() < 12) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Accepts only text that Double.valueOf can parse, so comma-grouped output of formatAmount
     * throws NumberFormatException.
     */
    public static String parseAmountToCents(String amount) {
        return toCents(Double.valueOf(amount).doubleValue());
    }

    public static String convertString(String identityCard) {
        return AppHelper.maskMiddleDigits(identityCard);
    }

    /**
     * Works in integer cents, so no floating-point rounding enters; a sign other than "+" or "-"
     * leaves the result at 0, shown as "0.00". Example: "10.5" minus "12.25" is 1050 - 1225 = -175
     * cents, shown as "-1.75".
     */
    public static String calculateAmount(String arg1, String arg2, String sign) {
        int reusltCents = 0;
        int a = parseCents(arg1);
        int b = parseCents(arg2);
        if (sign.equals("+")) {
            reusltCents = a + b;
        }
        if (sign.equals("-")) {
            reusltCents = a - b;
        }
        String result = Math.abs(reusltCents) + "";
        // Negative results are formatted by magnitude and the minus sign is prefixed afterwards.
        if (result.length() >= 3) {
            result = result.substring(0, result.length() - 2) + "." + result.substring(result.length() - 2);
        } else if (result.length() == 2) {
            result = "0." + result;
        } else {
            result = "0.0" + result;
        }
        if (reusltCents < 0) {
            result = "-" + result;
        }
        return result;
    }

    /**
     * Without a dot the number is multiplied by 100; "12." and "12.5" lose the dot and give 1200
     * and 1250, while "12.345" keeps n + 2 digits of "12345", giving 1234, so extra decimals are
     * cut, not rounded. Commas or other non-digits make parseInt throw.
     */
    public static int parseCents(String amount) {
        int cents = 0;
        int n = amount.indexOf(".");
        if (n == -1) {
            cents = Integer.parseInt(amount) * 100;
        } else {
            int pos = amount.length();
            if (pos - n == 1) {
                cents = Integer.parseInt(amount.replace(".", "")) * 100;
            } else if (pos - n == 2) {
                cents = Integer.parseInt(amount.replace(".", "")) * 10;
            } else if (pos - n >= 3) {
                cents = Integer.parseInt(amount.replace(".", "").substring(0, n + 2));
            }
        }
        return cents;
    }

    /**
     * Splits off the last two digits as decimals: 12345 gives "123.45", 42 gives "0.42" and 5
     * gives "0.05".
     */
    public static String centsToYuan(int amount) {
        String result = amount + "";
        if (amount >= 100) {
            return result.substring(0, result.length() - 2) + "." + result.substring(result.length() - 2);
        } else if (amount < 10) {
            return "0.0" + result;
        } else {
            return "0." + result;
        }
    }

    /**
     * Brings the text to exactly two decimals ("12" and "12." get "00", "12.5" gets "0", longer
     * fractions are cut), drops the dot and prints the cents as eight lowercase hex digits: "12.5"
     * is 1250 cents, "000004e2".
     */
    public static String toHexCents(String amountYuan) {
        String amout_cents_temp = "";
        if (amountYuan.indexOf(".") == -1) {
            amout_cents_temp = amountYuan + "00";
        } else {
            switch (amountYuan.length() - amountYuan.indexOf(".") - 1) {
                case 1:
                    amout_cents_temp = amountYuan.replace(".", "") + "0";
                    break;
                case 0:
                    amout_cents_temp = amountYuan + "00";
                    break;
                case 2:
                    amout_cents_temp = amountYuan;
                    break;
                default:
                    amout_cents_temp = amountYuan.substring(0, amountYuan.indexOf(".") + 3);
                    break;
            }
            amout_cents_temp = amout_cents_temp.replace(".", "");
        }
        return String.format("%08x", new Object[]{Integer.valueOf(Integer.parseInt(amout_cents_temp))});
    }

    /**
     * Reverses toHexCents: "000004e2" parses to 1250 and formats as "12.50"; hex above 7fffffff
     * does not fit Integer.valueOf and throws NumberFormatException.
     */
    public static String hexToAmount(String HexYuan) {
        return centsToYuan(Integer.valueOf(HexYuan, 16).intValue());
    }

    /**
     * Maps the ideographic space U+3000 to a plain space and shifts the fullwidth forms U+FF01 to
     * U+FF5E down by 0xFEE0 to ASCII '!' to '~'; other characters are kept.
     */
    public static String toHalfWidth(String in) {
        char[] c = in.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
