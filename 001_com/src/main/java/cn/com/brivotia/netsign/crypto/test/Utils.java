/*
 * Static helper that takes a byte array and an output stream; loading the class calls ELibrary
 * with a fixed string.
 */
package cn.com.brivotia.netsign.crypto.test;

import com.edog.ELibrary;

import java.io.PrintStream;

public class Utils {
	static {
ELibrary.getLibrary().i1("MjY4NDM2NjQw");
	}
    public Utils() {
    }

    public static void printByteArray(byte[] bf, PrintStream out) {
	}
}
