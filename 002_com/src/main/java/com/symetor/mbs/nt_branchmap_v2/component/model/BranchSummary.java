/*
 * Short branch entry that adds a name, a code and an integer sort value to the inherited location,
 * label and sequence, with no logic beyond getters and setters.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

public class BranchSummary extends BranchEntry {
    private static final long serialVersionUID = 6254825527366585562L;
    private String name;
    private String code;
    private int sort;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
