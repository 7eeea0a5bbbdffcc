package com.symetor.netbankphonepay.util;

/**
 * 账户类型代码（ACCT_TYPE）的显示名与支付可用性判断。
 */
public class CardTypes {

    /**
     * 账户显示文字："类型名(尾号xxxx)"，例如 12、"6217000010001234567" 显示为 "储蓄卡(尾号4567)"。
     */
    public static String describeCard(int acctType, String accNo) {
        String tail = accNo == null ? "" : accNo.length() > 4 ? accNo.substring(accNo.length() - 4) : accNo;
        return typeName(acctType) + "(尾号" + tail + ")";
    }

    public static String describeCard(String acctType, String accNo) {
        int type;
        try {
            type = Integer.parseInt(acctType.trim());
        } catch (Exception e) {
            type = -1;
        }
        return describeCard(type, accNo);
    }

    /**
     * 账户能否用于手机银行支付：交易状态 TRANSTATUS 为 "1"（已开通）时可用，与类型和卡号无关。
     */
    public static boolean isCheckRequired(String acctType, String accNo, String tranStatus) {
        return "1".equals(tranStatus);
    }

    private static String typeName(int acctType) {
        switch (acctType) {
        case 11:
            return "活期存折";
        case 12:
        case 13:
        case 15:
            return "储蓄卡";
        case 14:
        case 16:
            return "理财卡";
        case 30:
            return "信用卡";
        case 61:
            return "结算卡";
        case 70:
            return "准贷记卡";
        default:
            return "账户";
        }
    }
}
