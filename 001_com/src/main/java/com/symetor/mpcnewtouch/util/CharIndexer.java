/*
 * Static helper that searches a String for a byte value; class load triggers ELibrary's i1 call.
 */
package com.symetor.mpcnewtouch.util;

import com.edog.ELibrary;

public class CharIndexer {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3MDgx");
    }

    public static int indexOfByte(String text, byte target) {
        return 0;
    }
}
