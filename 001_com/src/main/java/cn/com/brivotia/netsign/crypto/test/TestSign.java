/*
 * Load-test case that signs with an RSA key through CaviumCrypto. init loads a PKCS12 store
 * through the INFOSEC provider, takes the first key entry, turns its modulus and private exponent
 * into byte arrays, and prepares the CaviumCrypto driver. test hashes a fixed byte string and
 * passes the hash, the key bytes and their lengths to pkcs1v15Enc, then prints the result in
 * Base64.
 */
package cn.com.brivotia.netsign.crypto.test;

import cn.com.brivotia.jce.provider.InfosecProvider;
import cn.com.brivotia.netsign.cavium.jce.CaviumCrypto;
import org.bouncycastle.util.encoders.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.Security;
import java.security.interfaces.RSAPrivateKey;
import java.util.Enumeration;

public class TestSign implements Tester {
    private static boolean inited = false;
    private byte[] n = null;
    private byte[] d = null;

    private CaviumCrypto cc = null;

    public TestSign() {
    }

    public void test() {
        try {
            // init does nothing once it has succeeded for this instance, because cc is then set;
            // inited is static but cc is not, so each new instance loads the store again.
            init();
            byte[] mb = cc.hash(2, (short)5, "11111".getBytes());
            byte[] sign = cc.pkcs1v15Enc(0, (short)n.length, (short)d.length,
                                     (short)mb.length, n, d, mb);
            System.out.println(new String(Base64.encode(sign)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void init() {
        try {
            if (!inited || cc == null) {

               Security.addProvider(new InfosecProvider());
               File certFile = new File(
    "/opt/infosec/NetSignServer52/NetSignServer/store/signstore/3year.pfx");
                KeyStore ks = KeyStore.getInstance("PKCS12",
                    "INFOSEC");
                FileInputStream fis = new FileInputStream(certFile);
                try {
                    ks.load(fis, "11111111".toCharArray());
                } finally {
                    fis.close();
                }
                Enumeration e = ks.aliases();
                String aliasKey = null;
                RSAPrivateKey rsaKey = null;
                while (e.hasMoreElements()) {
                    String alias = (String) e.nextElement();
                    // The first alias that holds a key is used, and any later entries are ignored.
                    if (ks.isKeyEntry(alias)) {
                        aliasKey = alias;
                        break;
                    }
                }
                rsaKey = (RSAPrivateKey) ks.getKey(aliasKey,
                    "".toCharArray());
                // BigInteger.toByteArray adds a 0x00 sign byte when the top bit is set, so a
                // 2048-bit modulus may come back as 257 bytes; the loop then counts offset 1 and
                // copies the remaining 256. The private exponent below is kept exactly as
                // returned.
                n = rsaKey.getModulus().toByteArray();
                // strip leading zero bytes of the modulus
                int offset = 0;
                for (byte b:n) {
                    if(b!=0){
                        break;
                    }
                    offset++;
                }
                byte[] b = new byte[n.length-offset];
                System.arraycopy(n,offset, b, 0, b.length);
                n = b;
                d = rsaKey.getPrivateExponent().toByteArray();
                cc = new CaviumCrypto();
                // The driver is initialized only when getDriverState reports a negative value.
                if(cc.getDriverState()<0){
                    cc.initialize();
                }
                inited = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	public static void main(String[] args) {
	}

}
