/*
 * Static helpers for inflating a whole byte array or a slice given by offset and length, declared
 * to throw IOException; class load runs ELibrary's i1.
 */
package com.symetor.mpcnewtouch.util;

import com.edog.ELibrary;

import java.io.IOException;

public class ByteCompressor {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3MDgz");
    }

    public static byte[] inflate(byte[] compressed) throws IOException {
        return null;
    }

    public static byte[] inflate(byte[] compressed, int offset, int length) throws IOException {
        return null;
    }
}
