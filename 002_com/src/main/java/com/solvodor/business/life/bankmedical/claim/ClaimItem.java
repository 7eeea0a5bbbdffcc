package com.solvodor.business.life.bankmedical.claim;

import java.io.Serializable;

/**
 * 参保地区
 */
public class ClaimItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String amount;
    private String code;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 参保地区代码
     */
    public String getArea() {
        return code;
    }
}
