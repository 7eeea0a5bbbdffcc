package com.symetor.securekeypad;

import com.edog.ELibrary;

public class DeviceInfo {
    static {
        // Runs once, when the class is loaded, before any instance exists.
        ELibrary.getLibrary().i1("MjY4NDM2NzQx");
    }

    /**
     * Plain code and name pair with getters and setters.
     */
    private int code;

    private String name;

    public int getCode() {
        return 0;
    }

    public void setCode(int code) {
    }

    public String getName() {
        return null;
    }

    public void setName(String name) {
    }
}
