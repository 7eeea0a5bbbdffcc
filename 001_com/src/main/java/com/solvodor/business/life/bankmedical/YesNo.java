/*
 * Maps yes and no to a display label and a code, "1" for YES and "0" for NO, fixed once per
 * constant.
 */
package com.solvodor.business.life.bankmedical;

public enum YesNo {
    YES("是","1"), NO("否","0");

    private String label;
    private String code;

    YesNo(String label, String code) {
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
