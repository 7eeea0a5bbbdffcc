/*
 * Keeps static slots for a PayCallback and a configuration Map behind static accessors; loading
 * the class passes a fixed string to the library's i1 method.
 */
package com.symetor.pay;

import com.edog.ELibrary;

import java.util.Map;

public class PayParams {
    private static PayCallback listener;
    private static Map configMap;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MzUw");
    }

    public static Map getConfigMap() {
        return null;
    }

    public static void setConfigMap(Map configMap) {}

}
