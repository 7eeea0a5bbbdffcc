/*
 * Holds a name and a value as a pair of strings; class initialization first calls
 * ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.scan;

import com.edog.ELibrary;

public class ScanItem {

    private String name;

    private String value;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDQ3");
    }

    public String getName() {
        return null;
    }
    public void setName(String name) {
    }
    public String getValue() {
        return null;
    }
    public void setValue(String value) {
    }

}
