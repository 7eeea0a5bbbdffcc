/*
 * Key and value pair with a mutable selected flag; key and value cannot change after construction,
 * and the two-argument constructor leaves the pair unselected. Unlike the other model classes it
 * is not Serializable.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

public class KeyValue {
    private String key;
    private Object value;
    private boolean selected;

    public KeyValue(String key, Object value) {
        this(key, value, false);
    }

    public KeyValue(String key, Object value, boolean selected) {
        super();
        this.key = key;
        this.value = value;
        this.selected = selected;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
