package com.solvodor.business.life.bankmedical.claim;

import java.io.Serializable;

import java.util.List;

/**
 * 参保信息及参保地区列表
 */
public class ClaimGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    private List<ClaimItem> items;
    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setItems(List<ClaimItem> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

}
