/*
 * Serializable name and phone pair, used in the customers list of BranchDetail and as the customer
 * of a QueueRecord.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

import java.io.Serializable;

public class CustomerContact implements Serializable {
    private static final long serialVersionUID = -4675558813798979279L;
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
