package com.solvodor.business.life.bankmedical.claim;

import java.io.Serializable;

import java.util.List;

/**
 * 科室（可含下级科室）
 */
public class ClaimNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ClaimNode> children;
    private String label;
    private ClaimNode parent;
    private String value;

    public void setChildren(List<ClaimNode> children) {
        this.children = children;
    }

    public String getCode() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setParent(ClaimNode parent) {
        this.parent = parent;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue2() {
        return label;
    }

    public ClaimNode getParent() {
        return parent;
    }

}
