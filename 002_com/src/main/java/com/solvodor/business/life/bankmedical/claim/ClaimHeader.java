package com.solvodor.business.life.bankmedical.claim;

import java.io.Serializable;

/**
 * 名称与代码（民族等选项）
 */
public class ClaimHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String code;

    public ClaimHeader(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
