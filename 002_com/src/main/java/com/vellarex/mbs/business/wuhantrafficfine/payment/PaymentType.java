/*
 * Fixed set of fine payment kinds, each pairing a two-digit code string with a display label, read
 * through getCode and getLabel.
 */
package com.vellarex.mbs.business.wuhantrafficfine.payment;

public enum PaymentType {

    ELECTRONIC_POLICE("01", "电子警察处理罚款缴款"),

    WRITTEN_DECISION("02", "处罚决定书罚款缴款"),

    ORDER("03", "订单罚款缴款");

    private String code;

    private String label;

    PaymentType(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
