/*
 * Names the two kinds of medical payment signing, for oneself or on behalf of another, each with a
 * display label and a code, "0" or "1".
 */
package com.solvodor.business.life.bankmedical;

public enum PaymentSignType {
    OWNER("本人医疗支付签约","0"), AGENT("代他人医疗支付签约","1");

    private String label;
    private String code;

    PaymentSignType(String label, String code) {
        this.label = label;
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }
}
