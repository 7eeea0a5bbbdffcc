/*
 * Little-endian read and write helpers over Java's big-endian DataInputStream and
 * DataOutputStream, used in matching pairs.
 */
package com.symetor.mpcnewtouch.util;

import com.edog.ELibrary;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataStreams {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3MDc5");
    }

    public static String readString(DataInputStream stream) throws IOException {
        // The 2-byte length is masked to unsigned, so 0 to 65535 bytes of UTF-8 follow.
        int length = readShort(stream) & 0xFFFF;
        byte[] bytes = new byte[length];
        stream.readFully(bytes);
        return new String(bytes, "UTF-8");
    }

    public static int readInt(DataInputStream stream) throws IOException {
        return Integer.reverseBytes(stream.readInt());
    }

    public static short readShort(DataInputStream stream) throws IOException {
        return Short.reverseBytes(stream.readShort());
    }

    public static double readDouble(DataInputStream stream) throws IOException {
        long raw = stream.readLong();
        long reversed = 0L;
        for (int i = 0; i < 8; ++i) {
            // Byte i, counted from the low end of the big-endian read, is shifted in first and
            // ends up highest, which reverses the order before the bits become a double.
            reversed = (reversed << 8) | ((raw >> (8 * i)) & 255);
        }
        return Double.longBitsToDouble(reversed);
    }

    public static long readLong(DataInputStream stream) throws IOException {
        byte[] buf = new byte[8];
        stream.readFully(buf);
        long result = 0L;
        for (int i = 0; i < 8; ++i) {
            // Byte i goes to bits 8i; reading 01 00 00 00 00 00 00 00 returns 1.
            result |= (buf[i] & 255L) << (8 * i);
        }
        return result;
    }

    public static void writeInt(DataOutputStream stream, int value) throws IOException {
        stream.writeInt(Integer.reverseBytes(value));
    }

    public static void writeLong(DataOutputStream stream, long value) throws IOException {
        stream.writeLong(Long.reverseBytes(value));
    }

    public static void writeShort(DataOutputStream stream, short value) throws IOException {
        stream.writeShort(Short.reverseBytes(value));
    }

    public static void writeString(DataOutputStream stream, String value) throws IOException {
        // Null is written as an empty string with length 0. The reader's 0xFFFF mask lets lengths
        // up to 65535 round-trip through the short cast.
        byte[] bytes = (value == null ? "" : value).getBytes("UTF-8");
        writeShort(stream, (short) bytes.length);
        stream.write(bytes);
    }
}
