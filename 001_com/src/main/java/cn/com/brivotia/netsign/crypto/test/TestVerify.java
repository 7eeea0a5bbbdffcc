/*
 * Load-test case that applies an RSA public key to a stored signature through CaviumCrypto. init
 * reads an X.509 certificate through the INFOSEC provider, takes the modulus and public exponent
 * as byte arrays, and Base64-decodes a signature file. test passes these, with their lengths, to
 * pkcs1v15Dec.
 */
package cn.com.brivotia.netsign.crypto.test;

import cn.com.brivotia.jce.provider.InfosecProvider;
import cn.com.brivotia.netsign.cavium.jce.CaviumCrypto;
import org.bouncycastle.util.encoders.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

public class TestVerify implements Tester {
    private static boolean inited = false;
    private byte[] n = null;
    private byte[] publicExponent = null;

    private CaviumCrypto cc = null;
    private byte[] sign = null;

    public TestVerify() {
    }

    public void test() {
        try {
            init();
            // this.sign holds the decoded file content from init, and the lengths of n and the
            // exponent are cast to short for the call.
            byte[] sign = cc.pkcs1v15Dec(0, (short)n.length,
                                   (short)publicExponent.length, n,
                                   publicExponent, this.sign);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void init() {
        try {
            if (!inited || cc == null) {
               Security.addProvider(new InfosecProvider());
               File certFile = new File(
    "/opt/infosec/NetSignServer52/NetSignServer/cert/enccert/3year.cer");
                FileInputStream fis = new FileInputStream(certFile);
                java.security.cert.CertificateFactory certFactory
                = java.security.cert.CertificateFactory.getInstance("X.509",  "INFOSEC");
                RSAPublicKey rsaPub =
                (RSAPublicKey) ((X509Certificate) certFactory.generateCertificate(fis)).
                getPublicKey();
                fis.close();
                n = rsaPub.getModulus().toByteArray();
                // Unlike TestSign, only one leading zero byte is removed here, which covers the
                // single sign byte that BigInteger.toByteArray adds when the modulus's top bit is
                // set.
                if (n[0] == 0) {
                        byte[] b = new byte[n.length - 1];
                        System.arraycopy(n, 1, b, 0, b.length);
                        n = b;
                }
                // The public exponent keeps whatever bytes toByteArray returns.
                publicExponent = rsaPub.getPublicExponent().toByteArray();
                File file = new File("/opt/infosec/NetSignServer52/signresult");
                FileInputStream fis1 = new FileInputStream(file);
                // The buffer is sized from the file length and filled by a single read, and its
                // content is then Base64-decoded into the sign field.
                byte[] s = new byte[(int) file.length()];
                fis1.read(s);
                fis1.close();
                sign = Base64.decode(s);
            cc = new CaviumCrypto();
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
