/*
 * Serializable base for entities tied to a branch, holding an integer id, a text label and a
 * Branch location. QueueBranch returns this label as its name.
 */
package com.symetor.mbs.wandianditu.model;

import java.io.Serializable;

public abstract class BaseEntity2 implements Serializable {
    private static final long serialVersionUID = 5285578423296291442L;
    private int id;
    private String label;
    private Branch location;

    public int getId() {
        return id;
    }

    public Branch getLocation() {
        return location;
    }

    public String getLabel() {
        return label;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation(Branch location) {
        this.location = location;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
