/*
 * Implements Tester with empty init and test bodies so TestLoader can drive it; loading the class
 * calls ELibrary with a fixed string.
 */
package cn.com.brivotia.netsign.crypto.test;

import com.edog.ELibrary;

import java.net.URL;

public class Test implements Tester {

    public URL u = null;

    static {
ELibrary.getLibrary().i1("MjY4NDM2NjM4");
    }

    /** Creates a new instance of Test */
    public Test() {
    }

    public static void main(String[] args) {
    }

    public void init() {
    }

    private static void test1() {
    }

    public void test() {
    }
}
