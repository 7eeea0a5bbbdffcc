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
        return null;
    }

    public static int readInt(DataInputStream stream) throws IOException {
        return 0;
    }

    public static short readShort(DataInputStream stream) throws IOException {
        return 0;
    }

    public static double readDouble(DataInputStream stream) throws IOException {
        long raw = stream.readLong();
        long reversed = 0L;
        for (int i = 0; i < 8; ++i) {
            reversed = (reversed << 8) | ((raw >> (8 * i)) & 255);
        }
        return Double.longBitsToDouble(reversed);
    }

    public static long readLong(DataInputStream stream) throws IOException {
        byte[] buf = new byte[8];
        stream.read(buf);
        long result = 0L;
        for (int i = 0; i < 8; ++i) {
            result |= (buf[i] & 255L) << (8 * i);
        }
        return result;
    }

    public static void writeInt(DataOutputStream stream, int value) throws IOException {
    }

    public static void writeLong(DataOutputStream stream, long value) throws IOException {
    }

    public static void writeShort(DataOutputStream stream, short value) throws IOException {
    }

    public static void writeString(DataOutputStream stream, String value) throws IOException {
    }
}
