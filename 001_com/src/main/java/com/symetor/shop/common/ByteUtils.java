/*
 * Byte-to-string helper whose only method returns null for any input, empty or not.
 */
package com.symetor.shop.common;

import com.edog.ELibrary;

public class ByteUtils {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3NTI4");
    }

    public static String bytesToString(byte[] value) {
        return null;
    }
}
