package com.vellarex.mobilepayment.ysh.util;

import com.vellarex.mobilepayment.ysh.model.OrderInfo;

/**
 * 缴费单位的缴费方式（bill_flag，存于 OrderInfo.status）：
 * 1 先查询账单再缴费，2 直接输入金额缴费，3 无需查询直接支付，4 查询后可修改金额
 */
public class CardType {

    public static final int QUERY = 1;

    /**
     * 取缴费方式；缺省或无法识别时按先查询处理
     */
    public static int getCardKind(OrderInfo orderInfo) {
        int kind = getCardKindStrict(orderInfo);
        return kind < 0 ? QUERY : kind;
    }

    /**
     * 取缴费方式；缺省或无法识别时返回 -1
     */
    public static int getCardKindStrict(OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.getStatus() == null) {
            return -1;
        }
        try {
            return Integer.parseInt(orderInfo.getStatus().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
