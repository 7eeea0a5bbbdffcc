/*
 * Offers getAlgorithmIdentifier, which takes a SymmetricalAlgorithm and returns a raw List; a
 * static block calls ELibrary once when the class loads.
 */
package cn.com.brivotia.netsign.crypto.util;

import cn.com.brivotia.netsign.crypto.algorithm.SymmetricalAlgorithm;

import com.edog.ELibrary;

import java.util.List;

public class PKCS7EnvelopedDataUtil {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2NjQ0");
    }

    public static List getAlgorithmIdentifier(SymmetricalAlgorithm algorithm) {
        return null;
    }

    public static void main(String[] args) {
    }
}
