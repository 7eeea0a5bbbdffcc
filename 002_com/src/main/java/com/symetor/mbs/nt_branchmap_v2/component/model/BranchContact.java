/*
 * Branch entry that adds a contact's name, phone and email to the inherited location, label and
 * sequence; it only stores values and has no other logic.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

public class BranchContact extends BranchEntry {
    private static final long serialVersionUID = 7871976649691392399L;
    private String name;
    private String phone;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
