/*
 * Holds two lists of ScanItem, for matched items and other items, plus a message, each behind a
 * getter and setter.
 */
package com.symetor.scan;

import com.edog.ELibrary;

import java.util.List;

public class ScanMatchResult {

    private List<ScanItem> otherItems;

    private List<ScanItem> matchItems;

    private String message;

    static {
        // Runs once when the class is first initialized, before any accessor can be called.
        ELibrary.getLibrary().i1("MjY4NDM3NDQ4");
    }

    public List<ScanItem> getMatchItems() {
        return null;
    }
    public void setMatchItems(List<ScanItem> matchItems) {
    }
    public List<ScanItem> getOtherItems() {
        return null;
    }
    public void setOtherItems(List<ScanItem> otherItems) {
    }
    public String getMessage() {
        return null;
    }
    public void setMessage(String message) {
    }

}
