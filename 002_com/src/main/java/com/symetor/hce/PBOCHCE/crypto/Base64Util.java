/*
 * Converts between raw bytes and Base64 text through one shared Bouncy Castle encoder. Each call
 * writes into a new byte stream sized from the expected output length, and any stream I/O failure
 * is rethrown unchecked.
 */
package com.symetor.hce.PBOCHCE.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.util.encoders.Base64Encoder;
import org.bouncycastle.util.encoders.Encoder;

public class Base64Util {
    private final static Encoder encoder = new Base64Encoder();

    public static byte[] encode(byte[] data) {
        // The output size is four characters for each started three-byte group, e.g. 5 bytes gives
        // (5+2)/3*4 = 8.
        int len = (data.length + 2) / 3 * 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream(len);

        try {
            encoder.encode(data, 0, data.length, out);
        } catch (IOException e) {
            throw new RuntimeException("exception encoding base64 string: " + e);
        }

        return out.toByteArray();
    }

    public static byte[] decode(String base64String) {
        // This is only an initial capacity: 8 characters give 6, and trailing padding makes the
        // real output shorter.
        int len = base64String.length() / 4 * 3;
        ByteArrayOutputStream out = new ByteArrayOutputStream(len);
        try {
            encoder.decode(base64String, out);
        } catch (IOException e) {
            throw new RuntimeException("exception decoding base64 string: " + e);
        }
        return out.toByteArray();
    }

    private static String base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

}
