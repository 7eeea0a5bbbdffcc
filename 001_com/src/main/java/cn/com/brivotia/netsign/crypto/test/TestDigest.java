/*
 * Load-test case that hashes a file's contents with SHA1 from the INFOSEC provider: init reads the
 * whole file into memory, and each test call digests all of it.
 */
package cn.com.brivotia.netsign.crypto.test;

import cn.com.brivotia.jce.provider.InfosecProvider;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.Security;

public class TestDigest implements Tester {

    private static boolean inited = false;

    private byte[] tbd;

    public TestDigest() {
    }

    public void init() {
        try {
            // tbd belongs to each instance while inited is static, so every new instance still
            // enters this block and reads its own copy of the file.
            if (!inited || tbd == null) {
                Security.addProvider(new InfosecProvider());
                File tbdFile = new File(
                    "/opt/infosec/NetSignServer20/tbd");
                FileInputStream fis = new FileInputStream(tbdFile);
                tbd = new byte[(int) tbdFile.length()];
                fis.read(tbd);
                fis.close();
                inited = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void test() {
        String alg = "SHA1";
        // Exceptions, including those from a null tbd after a failed init, are printed here rather
        // than thrown, so TestLoader.run counts the call as a success.
        try {
            MessageDigest md = MessageDigest.getInstance(
                alg, "INFOSEC");
            md.update(tbd, 0, tbd.length);
            md.digest();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
