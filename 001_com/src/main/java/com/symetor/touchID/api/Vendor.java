/*
 * Names two fingerprint vendors, each with a display name and a numeric code (Samsung 1, Huawei
 * 2). Only the name is exposed, through getName.
 */
package com.symetor.touchID.api;

public enum Vendor {
    Samsung("Samsung", 1),
    Huawei("Huawei", 2);
    
    private int code;
    private String name;

    private Vendor(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return this.name;
    }
}
