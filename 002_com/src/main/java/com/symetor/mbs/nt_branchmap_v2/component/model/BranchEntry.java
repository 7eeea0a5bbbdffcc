/*
 * Abstract serializable base for the branch records in this model. It holds a GeoLocation, a
 * display label and an integer sequence, and BranchDetail reuses the label and sequence as its
 * name and id.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

import java.io.Serializable;

public abstract class BranchEntry implements Serializable {
    private static final long serialVersionUID = 5285578423296291442L;
    /**
     * GeoLocation's GeoPoint is transient, so after deserialization it is rebuilt from latitude
     * and longitude on first access.
     */
    private GeoLocation location;
    private String label;
    private int sequence;

    public int getSequence() {
        return sequence;
    }

    public GeoLocation getLocation() {
        return location;
    }

    public String getLabel() {
        return label;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setLocation(GeoLocation location) {
        this.location = location;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
