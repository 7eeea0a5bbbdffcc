/*
 * Exercises a JNI crypto binding by hand, run from main with one chosen test. main first enables
 * debug output, registers the JCE provider that later CertificateFactory calls ask for by name,
 * switches SM2 signing and verification off hard mode, and calls SDFJNI.init before any other
 * SDFJNI call. The tests hash, sign, verify and encrypt on the device, or through an external key
 * loaded from a certificate. Device tests pass raw 32-byte r/s and x/y halves, while the
 * external-key tests pass encoded keys and signatures.
 */
package cn.com.brivotia.oscca;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import cn.com.brivotia.jce.provider.InfosecProvider;
import cn.com.brivotia.jce.provider.JCESM2PublicKey;
import org.bouncycastle.util.encoders.Base64;
import cn.com.brivotia.netsign.crypto.util.CryptoUtil;
import cn.com.brivotia.netsign.crypto.util.SM3;
import cn.com.brivotia.netsign.logger.ConsoleLogger;
import cn.com.brivotia.oscca.sm2.SM2;
import cn.com.brivotia.oscca.sm2.SM2PrivateKey;
import cn.com.brivotia.oscca.sm2.SM2PublicKey;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class TestSDFJNI {

    /**
     * Holds the return code of the last connect, disconnect, session or access-right call, which
     * each of those tests overwrites and prints.
     */
    static int result = 0;

    public static void main(String[] args) throws Exception {
        CryptoUtil.debug = true;
        Security.addProvider(new InfosecProvider());
        SM2.setSM2SignModeHard(false);
        SM2.setSM2VerifyModeHard(false);

        SDFJNI.init();

        // Only this test runs; the other private methods are reached by changing this call.
        testVerify3();

    }

    private static void testVerifyP10() throws Exception {
        byte[] plain = Base64
                .decode("MIHlMIGLAgEAMCsxFzAVBgNVBAMMDnNoYW95bl9zbTJ0ZXN0MRAwDgYDVQQKDAdpbmZvc2VjMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEIwxcJX5E94ZgtvYeih1+H624n12N54kp8hcsBtM/iuqgrptYeu1CatqGVEJRmK8vo1w6jOQE5hxqbLzFVgkzSjAMBggqgRzPVQGDdQUAA0cAMEQCICK4TXD4HCgJj8LlceB1KH1F0BTbr7AoSTr6XcVNw3T9AiAyP3hEHxBGb0+8yyNymWqlckXa/FMEM9ClNOqhQBbhgA==");

    }

    private static void testVerify3() throws Exception {
        String data = "NTM5Nzg2MTgzNA==";
        // The message is the ASCII bytes of the Base64 text itself, not its decoded form.
        byte[] plain = data.getBytes();
        ConsoleLogger.logBinary("plain", plain);
        String cer =  "MEUCIEAgD4arYXPldZR/gdDCW72ykgZderQMK6/RJhw3Uhb4AiEAzI62JIN1fUAR0GzMckJYbOTHxRob85KPq1dB8stok5E=";
        byte[] signed = Base64.decode(cer);
        ConsoleLogger.logBinary("signed", signed);
        FileInputStream fis = new FileInputStream(
                "D:/TEMP/bjb/sm2_20130508/user.cer");
        X509Certificate jcert;
        try {
            // Asks for the provider by the name it was registered under in main; the stream is
            // closed in finally even if parsing throws.
            jcert = (X509Certificate) CertificateFactory.getInstance("X.509", "INFOSEC").generateCertificate(fis);
        } finally {
            fis.close();
        }
        // The cast requires the certificate's key to be the provider's SM2 key class, and a
        // ClassCastException results otherwise.
        byte[] pubk = ((JCESM2PublicKey)jcert.getPublicKey()).getEncoded();

        // This 16-byte value is passed as the SM2 user identity, so the signer must have used the
        // same bytes or verification fails.
        byte[] ident = "1234567812345678".getBytes();
        boolean verify = SDFJNI.SM2VierifyWithExternalKey(plain, "SM3", signed,
                pubk, ident);
        System.out.println("verify result :" + verify);

    }

    private static void testGenerateKeyPair() throws Exception {
        for (int i = 0; true; i++) {
            // Prints progress every hundredth key: i = 99 prints 100, i = 199 prints 200.
            if ((i + 1) % 100 == 0)
                System.out.println("generate sm2 key pair " + (i + 1));
            SM2PrivateKey prk = new SM2PrivateKey();
            SM2PublicKey pulk = new SM2PublicKey();
            SDFJNI.generateSM2SignKeyPair(pulk, prk);
            byte[] keyX = pulk.getX();
            // stop at the first key whose X coordinate starts with a zero byte
            if (keyX[0] == 0) {
                System.out.println(i + 1);
                CryptoUtil.debug(keyX);
                break;
            }
            // A zero last byte is only reported and the loop goes on, unlike a zero first byte,
            // which ends it.
            if (keyX[31] == 0) {
                System.out.println(i + 1);
                CryptoUtil.debug(keyX);
            }
        }

    }

    private static void testAll() throws Exception {
        CryptoUtil.debug = true;
        System.out.println("generate sm2 key pair...");
        SM2PrivateKey prk = new SM2PrivateKey();
        SM2PublicKey pulk = new SM2PublicKey();
        SDFJNI.generateSM2SignKeyPair(pulk, prk);
        CryptoUtil.debug("privatekey", prk.getD());

        CryptoUtil.debug("publickeyx", pulk.getX());
        CryptoUtil.debug("publickeyy", pulk.getY());
        byte[] data = "11111111".getBytes();
        // Signs the same data every 200 ms with no exit, and the loop ends only when the process
        // is stopped.
        while (true) {
            byte[] signed = SDFJNI.SM2SignWithExternalKey(data, "SM3",
                    prk.getD(), pulk, null);

            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void testVerify2() {
        String cer = "MIIBH6ADAgECAgIdsDAKBggqhkjOPQQDAjA7MQswCQYDVQQGEwJDTjEQMA4GA1UECgwHaW5mb3NlYzEaMBgGA1UEAwwRbGl4aWFuZ2ZlbmdUZXN0Q0EwHhcNMDgxMTAxMDIwMDAwWhcNNDkxMTAxMDIwMDAwWjA7MQswCQYDVQQGEwJDTjEQMA4GA1UECgwHaW5mb3NlYzEaMBgGA1UEAwwRbGl4aWFuZ2ZlbmdUZXN0Q0EwWTATBgcqhkjOPQIBBggqgRyBRQGCLQNCAAR4GTwV+Ea/3tGzEF3D9u67aexouZX4HTcYxo4w1TCgOw1U/EYuqTOR8jOCuDJ+Y2TYTG6t0cKsVpTr4FDLrcaYoxMwETAPBgNVHRMBAf8EBTADAQH/";
        byte[] ce = Base64.decode(cer);
        // The digest covers the whole decoded certificate bytes, and that digest is what
        // eccExtVerify checks.
        byte[] toSign = SDFJNI.digest(0x1, ce, ce.length);
        String s = "MEQCIAVfZaLDxWCnfI3u4d8keRP4++ITdC8DEuPuZRNzOCwlAiA/eDDvQV1baixn6g8u3DmVWmUC6NsSJ8Wi6ttlCCXcmg==";
        byte[] signed = Base64.decode(s);
        // The decoded signature is taken as a 64-byte r||s, so r is bytes 0-31 and s bytes 32-63.
        // A shorter array makes arraycopy throw.
        byte[] r = new byte[32];
        System.arraycopy(signed, 0, r, 0, 32);
        byte[] ss = new byte[32];
        System.arraycopy(signed, 32, ss, 0, 32);
        String pk = "eBk8FfhGv97RsxBdw/buu2nsaLmV+B03GMaOMNUwoDsNVPxGLqkzkfIzgrgyfmNk2ExurdHCrFaU6+BQy63GmA==";
        byte[] pubk = Base64.decode(pk);
        // The public key is likewise split as x||y, 32 bytes each.
        byte[] x = new byte[32];
        System.arraycopy(pubk, 0, x, 0, 32);
        byte[] y = new byte[32];
        System.arraycopy(pubk, 32, y, 0, 32);
        int ret = SDFJNI.eccExtVerify(0x20100, 256, x, y, toSign, r, ss);
        System.out.println("verify result :" + ret);
    }

    private static void testSM1Encrypt() throws Exception {
        String s = "1111111ldfjpoirewqjoijri1t43refkj";
        String sharedkey = "1234567890123456";
        // Round trip with a caller-supplied 16-byte key: the same mode and key must be given to
        // SM1Decrypt to get the plaintext back.
        byte[] encrypted = SDFJNI.SM1Encrypt(0x101, sharedkey.getBytes(),
                s.getBytes());
        CryptoUtil.debug("encrypted", encrypted);

        byte[] decrypted = SDFJNI.SM1Decrypt(0x101,
                sharedkey.getBytes(), encrypted);
        CryptoUtil.debug("decrypted", decrypted);

    }

    private static void testInternalSM1Encrypt() throws Exception {
        String s = "11111sadflkjfqpoiwkncihooewqhfokjfsiu111";
        // Same round trip, but the key is the device's internal key at index 1, so no key bytes
        // leave the device.
        byte[] encrypted = SDFJNI.internalSM1Encrypt(0x101, 1, s.getBytes());
        CryptoUtil.debug("encrypted", encrypted);

        byte[] decrypted = SDFJNI.internalSM1Decrypt(0x101, 1, encrypted);
        CryptoUtil.debug("decrypted", decrypted);

    }

    private static byte[] getPubKey(byte[] cer) throws Exception {
        ASN1InputStream aIn = new ASN1InputStream(cer);
        // readObject returns the first object in the bytes, and getInstance requires it to be a
        // SEQUENCE.
        ASN1Sequence seq = ASN1Sequence.getInstance(aIn.readObject());
        // Returns the DER encoding of the seventh element (index 6), and throws if the sequence is
        // shorter.
        byte[] encoded = (seq.getObjectAt(6)).getDERObject().getEncoded();
        CryptoUtil.debug("pubk", encoded);
        return encoded;
    }

    private static void testVerify() {
        byte[] data = "11111111".getBytes();
        byte[] hashed = SDFJNI.digest(0x1, data, data.length);
        // Signs with the device key at index 1, and the result is read as r (bytes 0-31) followed
        // by s (bytes 32-63).
        byte[] r = SDFJNI.eccSignData(0x1, hashed, hashed.length);
        // The code from the native call is fetched separately here, since eccSignData returns only
        // the signature bytes.
        System.out.println("sign return code:" + SDFJNI.getRetureCode());
        byte[] rr = new byte[32];
        System.arraycopy(r, 0, rr, 0, 32);
        byte[] s = new byte[32];
        System.arraycopy(r, 32, s, 0, 32);

        // The exported key from the same index must match the signing key, so that eccExtVerify on
        // the same hash succeeds.
        byte[] pubk = SDFJNI.exportEccSignPublicKey(0x1);
        byte[] x = new byte[32];
        System.arraycopy(pubk, 0, x, 0, 32);
        byte[] y = new byte[32];
        System.arraycopy(pubk, 32, y, 0, 32);
        int ret = SDFJNI.eccExtVerify(0x20100, 256, x, y, hashed, rr, s);
        System.out.println("verify result :" + ret);
    }

    private static void testSign() {
        byte[] data = "11111111".getBytes();
        byte[] hashed = SDFJNI.digest(0x1, data, data.length);
        byte[] sign = SDFJNI.eccSignData(0x1, hashed, hashed.length);
        CryptoUtil.debug("sign", sign);
    }

    private static void testDigest() {
        byte[] data = "11111111".getBytes();
        byte[] hashed = SDFJNI.digest(0x1, data, data.length);
        CryptoUtil.debug("digest", hashed);

    }

    private static void testExportPubKey() {
        byte[] publickey = SDFJNI.exportEccSignPublicKey(0x1);
        CryptoUtil.debug("ecc public key", publickey);
    }

    private static void testConnect() {
        result = SDFJNI.connectDev();
        System.out.println("connect to swcc:" + result);
    }

    private static void testDisConnect() {
        result = SDFJNI.disConnectDev();
        System.out.println("dis connect to swcc:" + result);
    }

    private static void testOpenSession() {
        result = SDFJNI.openSession();
        System.out.println("open session:" + result);

    }

    private static void testCloseSession() {
        result = SDFJNI.closeSession();
        System.out.println("close session:" + result);
    }

    private static void testGetPriKeyAccessRight() {
        // The last argument is the password length and matches the 8 bytes of "11111111".
        result = SDFJNI.getPrivateKeyAccessRight(0x1, "11111111".getBytes(), 8);
        System.out.println("get private key access right:" + result);
    }

    private static void testReleasePriKeyAccessRight() {
        result = SDFJNI.releasePrivateKeyAccessRight(0x1);
        System.out.println("realease private key access right:" + result);
    }

    private static void verifySM2Cert() {
        FileInputStream fis = null;
        FileInputStream fiscata = null;
        try {
            fis = new FileInputStream(
                    "D:/TEMP/bjb/sm2_20130508/user.cer");
            fiscata = new FileInputStream(
                   "D:/TEMP/bjb/sm2_20130508/bjsm2ca.cer");

            // Checks the user certificate against its issuer: the TBS bytes are the signed
            // message, the certificate's signature is verified, and the CA certificate supplies
            // the public key.
            X509Certificate cert = (X509Certificate) CertificateFactory
                    .getInstance("X.509", "INFOSEC").generateCertificate(fis);

            X509Certificate catacert = (X509Certificate) CertificateFactory
                    .getInstance("X.509", "INFOSEC").generateCertificate(
                            fiscata);
            byte[] tbs = cert.getTBSCertificate();
            CryptoUtil.debug("tbs", tbs);
            byte[] signature = cert.getSignature();
            CryptoUtil.debug("signature", signature);

            byte[] pubk = ((JCESM2PublicKey)catacert.getPublicKey()).getEncoded();
            CryptoUtil.debug("pubk", pubk);

            boolean verify = SDFJNI.SM2VierifyWithExternalKey(tbs, "SM3",
                    signature, pubk, "1234567812345678".getBytes());

            System.out.println(verify);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeQuietly skips null, so a stream that was never opened is fine, and it swallows
            // close errors so the second stream is closed even if the first fails.
            closeQuietly(fis);
            closeQuietly(fiscata);
        }
    }

    private static void closeQuietly(FileInputStream in) {
        if (in == null)
            return;
        try {
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void testSM3() {
        // toByteArray gives the minimal two's-complement form, adding a zero byte when the top bit
        // is set. The array lengths, and so tbd's size, follow from each value: 36 hex digits with
        // a leading 0x41 give 18 ID bytes.
        byte[] certID = new BigInteger(
                "414C494345313233405941484F4F2E434F4D", 16).toByteArray();
        byte[] userKeyX = new BigInteger(
                "787968B4FA32C3FD2417842E73BBFEFF2F3C848B6831D7E0EC65228B3937E49863E4C6D3B23B0C849CF84241484BFE48F61D59A5B16BA06E6E12D1DA27C5249A421DEBD61B62EAB6746434EBC3CC315E32220B3BADD50BDC4C4E6C147FEDD43D0680512BCBB42C07D47349D2153B70C4E5D7FDFCBFA36EA1A85841B9E46E09A2",
                16).toByteArray();
        byte[] userKeyY = new BigInteger(
                "0AE4C7798AA0F119471BEE11825BE46202BB79E2A5844495E97C04FF4DF2548A7C0240F88F1CD4E16352A73C17B7F16F07353E53A176D684A9FE0C6BB798E857",
                16).toByteArray();
        byte[] message = "message digest".getBytes();
        byte[] tbd = new byte[2 + certID.length + userKeyX.length
                + userKeyY.length];
        System.out.println(tbd.length);
        // two-byte big-endian bit length of the ID, followed by ID, X and Y
        int bitlen = 8 * certID.length;
        byte[] bitlenbyte = new byte[] { (byte) (bitlen >> 8 & 0xff),
                (byte) (bitlen & 0xff) };
        System.arraycopy(bitlenbyte, 0, tbd, 0, bitlenbyte.length);
        System.arraycopy(certID, 0, tbd, bitlenbyte.length, certID.length);
        // X starts right after the length prefix and ID (2 + 18 = 20 here), and Y follows at 20 +
        // X's length.
        int startIndex = bitlenbyte.length + certID.length;
        System.arraycopy(userKeyX, 0, tbd, startIndex, userKeyX.length);
        System.arraycopy(userKeyY, 0, tbd, startIndex + userKeyX.length,
                userKeyY.length);
        CryptoUtil.debug("tbd", tbd);
        byte[] smed = SM3.SM3Digest(tbd);
        CryptoUtil.debug("digested", smed);
        // The second hash runs over the first digest followed directly by the message bytes.
        byte[] target = new byte[smed.length + message.length];
        System.arraycopy(smed, 0, target, 0, smed.length);
        System.arraycopy(message, 0, target, smed.length, message.length);
        CryptoUtil.debug("tbd", target);
        byte[] smed2 = SM3.SM3Digest(target);
        CryptoUtil.debug("digested", smed2);
    }
}
