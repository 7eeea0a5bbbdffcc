/*
 * Pairs each gender with a display label and a two-character code, "01" or "02"; both are set once
 * per constant and only read.
 */
package com.solvodor.business.life.bankmedical;

public enum Gender {
    MAN("男","01"), WOMAN("女","02");

    private String label;
    private String code;

    Gender(String label, String code) {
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
