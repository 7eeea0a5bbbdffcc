/*
 * Connects application code to a native cryptographic token through the shared ICKCryptImpl
 * singleton. Constructors record a library path, token name and PIN in static fields, then obtain
 * the singleton. Each operation prepares its byte arguments with CryptoUtil helpers, calls the
 * matching native method, and passes any returned buffer through CryptoUtil.clearHardData.
 * Signing, verification, digest recovery, key pair generation for PKCS#10 requests and hybrid
 * RSA/symmetric encryption all follow this path. Because the ICKCryptImpl reference and the
 * configuration are static, every HardCryptoImpl instance works on one shared native object.
 */
package cn.com.brivotia.netsign.crypto.util;

import org.bouncycastle.asn1.ASN1Sequence;
import cn.com.brivotia.asn1.DERInputStream;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.X509Name;
import cn.com.brivotia.netsign.crypto.exception.CryptoException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Properties;

/**
 * CA加解密通用实现
 */
public class HardCryptoImpl {
    /**
     * Shared by all instances; each constructor assigns it from ICKCryptImpl.getInstance, which
     * hands back the same object after the first successful call.
     */
    private static ICKCryptImpl ick = null;

    public static final String LIBNAME = "libname";

    public static final String TOKENNAME = "tokenname";

    /**
     * The key text is spelled exactly as shown, so Properties passed to the constructor must use
     * that same spelling or ConfigICK rejects them.
     */
    public static final String TOKENPASSWORD = "tokenpassowrd";

    public static final String AlgConfigFile = "ALGCONFIGFILE";

    private static final String configErrMsg = "Can not Found ";

    public static final int DES = 1;

    public static final int RC2 = 3;

    public static final int RC4 = 2;

    public static final int RC5 = 4;

    /**
     * Mechanism codes returned by getSignALG and forwarded unchanged to the native signing and
     * verification calls as ulMech or sigalg.
     */
    public static final int CKM_MD2_RSA_PKCS = 0x00000004;

    public static final int CKM_MD5_RSA_PKCS = 0x00000005;

    public static final int CKM_SHA1_RSA_PKCS = 0x00000006;

    private static String dllname = null;

    private static String tokenName = null;

    private static String tokenpassword = null;

    /**
     * Default IV used when callers of the two RSA-with-algorithm methods pass null; it is eight
     * bytes long, which the length check there requires.
     */
    public static final byte[] IV = "12345678".getBytes();

    /**
     * ConfigICK assigns all three static fields before it validates them, so a missing key throws
     * after earlier static values have already been overwritten, and getInstance is then never
     * reached.
     */
    public HardCryptoImpl(Properties icklibConfig) throws CryptoException {
        ConfigICK(icklibConfig);
        ick = ICKCryptImpl.getInstance(dllname, tokenName, tokenpassword);
    }

	/**
	 * 获得或者完成ICKCryptImpl单例对象<br>
	 * dllname, tokenName, tokenpassword都不可为空<br>
	 * dllname：硬件算法库路径<br>
	 * tokenname：算法库项目名<br>
	 * tokenpassword：PIN码<br>
	 */
    public HardCryptoImpl(String dllname,String tokenName,String tokenpassword) throws CryptoException {
    	// These statics are overwritten on every construction, but once ICKCryptImpl holds an
    	// instance, getInstance ignores the new arguments and returns the existing object.
    	HardCryptoImpl.dllname = dllname;
        HardCryptoImpl.tokenName = tokenName;
        HardCryptoImpl.tokenpassword = tokenpassword;
        ick = ICKCryptImpl.getInstance(dllname, tokenName, tokenpassword);
    }
    
    /**
     * 获取ICK库配置中的属性
     */
    private static void ConfigICK(Properties proper) throws CryptoException {
        if (proper == null) {
            throw new CryptoException("ICK Config Properties is NULL");
        }
        dllname = proper.getProperty(LIBNAME);
        tokenName = proper.getProperty(TOKENNAME);
        tokenpassword = proper.getProperty(TOKENPASSWORD);
        if (dllname == null) {
            throw new CryptoException(configErrMsg + LIBNAME);
        }
        if (tokenName == null) {
            throw new CryptoException(configErrMsg + TOKENNAME);
        }
        if (tokenpassword == null) {
            throw new CryptoException(configErrMsg + TOKENPASSWORD);
        }
    }

    /**
     * Case-sensitive: for example "SHA1" yields 6 and "sha1" falls through to 0; a null name
     * throws NullPointerException from equals.
     */
    public static int getSignALG(String sigAlg) {
        if (sigAlg.equals("SHA1")) {
            return CKM_SHA1_RSA_PKCS;
        } else if (sigAlg.equals("MD5")) {
            return CKM_MD5_RSA_PKCS;
        } else if (sigAlg.equals("MD2")) {
            return CKM_MD2_RSA_PKCS;
        } else {
            return 0;
        }
    }

    /**
     * Both inputs are prepared with constructHardData under their own CryptoUtil tag, the
     * mechanism code reaches the native signer unchanged (for example a value from getSignALG),
     * and the raw result goes through clearHardData before it is returned.
     */
    public synchronized byte[] SignWithAlg(byte[] keyname, byte[] plaindata, int ulMech) throws CryptoException {
        byte[] cipher = ick.signwithalg(CryptoUtil.constructHardData(CryptoUtil.JNI_RSA_KEY_NAME, keyname),
                CryptoUtil.constructHardData(CryptoUtil.JNI_RSA_PLAIN_DATA, plaindata),
                ulMech);
        return CryptoUtil.clearHardData(cipher);
    }

    /**
     * Converts each native label with the platform default charset and keeps null entries as null;
     * any Throwable from the native call or the loop, including a null array, is rethrown as
     * CryptoException.
     */
    public String[] getKeyLabels() throws CryptoException {
        try {
            byte[][] temp = ick.getKeyLabels();
            String[] result = new String[temp.length];
            for (int i = 0; i < temp.length; i++) {
                if (temp[i] == null) {
                    result[i] = null;
                } else {
                    result[i] = new String(temp[i]);
                }
            }
            return result;
        } catch (Throwable e) {
            throw new CryptoException("Unsupport get key lables", e);
        }
    }

    /**
     * The public key is converted with constructHardPublicKey and the data and signature are
     * tagged separately; the boolean comes straight from the native verify.
     */
    public synchronized boolean verify(PublicKey pk, byte[] plainData, byte[] signData, int sigalg) throws CryptoException {
        byte[] plainDataResult = CryptoUtil.constructHardData(CryptoUtil.JNI_RSA_PLAIN_DATA, plainData);
        byte[] pc = CryptoUtil.constructHardPublicKey(pk);
        byte[] sc = CryptoUtil.constructHardData(CryptoUtil.JNI_RSA_SIGNATURE, signData);
        return ick.verify(pc, plainDataResult, sc, sigalg);
    }

    /**
     * Recovers the signed digest: the native layer applies the public key to encData, the cleared
     * result is parsed as a DER DigestInfo, and only its digest bytes are returned, without the
     * algorithm identifier. A parse IOException becomes CryptoException, while a top-level object
     * that is not a sequence fails the cast in derDecode instead.
     */
    public synchronized byte[] DecryptHash(byte[] encData, PublicKey publicKey) throws CryptoException {
        byte[] encDataResult = CryptoUtil.constructHardData(CryptoUtil.JNI_RSA_ENCHASH, encData);
        byte[] resultPubkey = CryptoUtil.constructHardPublicKey(publicKey);
        CryptoUtil.debug("resultPubkey",resultPubkey);
        CryptoUtil.debug("enchash",encData);
        byte[] result= CryptoUtil.clearHardData(ick.DecryptWithRSAPublicKey(resultPubkey, encDataResult));
        try {
            return derDecode(result).getDigest();
        } catch (IOException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Compares only the digest bytes recovered by DecryptHash with hash; errors from DecryptHash
     * propagate as exceptions rather than producing false.
     */
    public synchronized boolean verifyRAWSignature(byte[] rawData,PublicKey publicKey,byte[] hash) throws CryptoException {
        byte[] r = DecryptHash(rawData,publicKey);
        return Arrays.equals(hash,r);
    }

    /**
     * Reads a single DER object from data and casts it to ASN1Sequence for DigestInfo; any bytes
     * after that first object are not read.
     */
    private static DigestInfo derDecode(byte[] data) throws IOException {
        ByteArrayInputStream sai = new ByteArrayInputStream(data);
        DERInputStream dIn = new DERInputStream(sai);
        return new DigestInfo((ASN1Sequence) dIn.readObject());
    }

    /**
     * The native call returns the new public key in one buffer, which splitHardPublicKey divides
     * into the two parts that getPublicKey combines into a PublicKey.
     */
    public PublicKey genKeyPair4P10(byte[] keyname, int keylen) throws CryptoException {
        byte[] name = CryptoUtil.constructHardData(CryptoUtil.JNI_RSA_KEY_NAME,keyname);
        byte[] result = ick.genKeyPair4P10(name,keylen);
        byte[][] temp = CryptoUtil.splitHardPublicKey(result);
        return CryptoUtil.getPublicKey(temp[0], temp[1]);
    }

    /**
     * 获得对称密钥加密后的加密文件内容和基于指定的公开密钥加密后的对称密钥
     *
     * @param pk        基于该公开密钥加密对称密钥
     * @param data      明文
     * @param encalgo   加密算法
     * @param key_len1  密钥长度 1
     * @param key_len2  密钥长度 2
     * @param isSoftKey 是否是软件密钥。true-表示是软件密钥 false-表示非软件密钥
     * @param iv        初始向量，为null时使用默认值，长度必须为8
     * @return 获得加密密钥的加密文件内容和公开密钥加密后的对称密钥的byte数组内容。
     */
    public synchronized byte[][] EncryptWithRSAPublicKeyWithAlg(PublicKey pk, byte[] data, long encalgo, long key_len1, long key_len2, boolean isSoftKey, byte[] iv) throws CryptoException {
        // A null iv falls back to IV; the length check then runs on whichever array is used, so a
        // supplied IV of any length other than 8 is rejected before the native call.
        if(iv == null) {
            iv = IV;
        }
        if(iv.length != 8) {
            throw new CryptoException("IV Length Must 8");
        }
        byte[] pc = CryptoUtil.constructHardPublicKey(pk);
        byte[] dc = CryptoUtil.constructHardData(CryptoUtil.JNI_RSA_PLAIN_DATA,data);
        byte[] ivc = CryptoUtil.constructHardData(CryptoUtil.JNI_SYM_ALG_IV,iv);
        // Soft keys map to option 0 and all others to 1; DecryptWithRSAPrivateKeyWithAlg uses the
        // same mapping.
        int option = 0;
        if(isSoftKey) {
            option = 0;
        } else {
            option = 1;
        }
        // Entries 0 and 1 of the native result are each cleared; a result with fewer than two
        // entries throws ArrayIndexOutOfBoundsException.
        byte[][] temp2 = ick.EncryptWithRSAPublicKeyWithAlg(pc, dc, encalgo, key_len1,key_len2, ivc, option);
        byte[][] result = new byte[2][];
        result[0] = CryptoUtil.clearHardData(temp2[0]);
        result[1] = CryptoUtil.clearHardData(temp2[1]);
        return result;
    }

    /**
     * 私钥解密--自定义算法，模式和填充
     *
     * @param keyname   密钥索引
     * @param encdata   加密文件内容
     * @param enckey    加密后的对称密钥
     * @param encalgo   加密算法
     * @param key_len1  密钥长度 1
     * @param isSoftKey 是否是软件密钥。true-表示是软件密钥 false-表示非软件密钥
     * @param iv        初始向量，为null时使用默认值，长度必须为8
     * @return 经解密的内容（为加密之前的明文）
     * @throws CryptoException
     */
    public synchronized byte[] DecryptWithRSAPrivateKeyWithAlg(
            byte[] keyname, byte[] encdata, byte[] enckey,
            long encalgo, long key_len1, boolean isSoftKey, byte[] iv)
            throws CryptoException {
        // The IV default and length check match EncryptWithRSAPublicKeyWithAlg, so passing null on
        // both sides uses the same IV bytes.
        if(iv == null) {
            iv = IV;
        }
        if(iv.length != 8) {
            throw new CryptoException("IV Length Must 8");
        }
        int option = 0;
        if(isSoftKey) {
            option = 0;
        } else {
            option = 1;
        }
        // Each input gets its own CryptoUtil tag: the key name, the symmetric ciphertext, the
        // encrypted symmetric key and the IV.
        byte[] kc = CryptoUtil.constructHardData(CryptoUtil.JNI_RSA_KEY_NAME,keyname);
        byte[] dc =  CryptoUtil.constructHardData(CryptoUtil.JNI_SYM_ENC_DATA,encdata);
        byte[] enc = CryptoUtil.constructHardData(CryptoUtil.JNI_SYM_ENCSECKEY,enckey);
        byte[] ivc = CryptoUtil.constructHardData(CryptoUtil.JNI_SYM_ALG_IV,iv);
        byte[] result = ick.DecryptWithRSAPrivateKeyWithAlg(kc, dc, enc, encalgo, key_len1,ivc,option);
        return CryptoUtil.clearHardData(result);
    }


    /** 生成以base64编码的PKCS#10请求
     * @param dn       用户DN
     * @param keylen   密钥长度
     * @param keylabel 私钥标签
     * @return base64编码的PKCS#10请求
     * @throws CryptoException
     */
    public String generatePKCS10CSR(String dn, int keylen,byte[] keylabel) throws CryptoException {
        // Any failure, including the label-in-use check below, is caught and wrapped in a new
        // CryptoException, so callers find the original exception as its cause.
        try {
            //检查密钥标签是否可用
            String[] keys = getKeyLabels();
            for(int k = 0; k < keys.length; k++) {
                // Each existing label is encoded with the platform default charset for this
                // comparison, so keylabel must be encoded the same way to be detected as taken.
                if(keys[k] != null && Arrays.equals(keys[k].getBytes(), keylabel)) {
                    throw new CryptoException("The PriveKeyLabel has been used");
                }
            }
            X509Name x509name = new X509Name(dn);
            // This HardCryptoImpl is passed into the request together with the label and key
            // length, and the request is encoded only after its own verify succeeds.
            PKCS10CertificationRequest domreq = new PKCS10CertificationRequest
                    (x509name, keylen, null, keylabel, this, "INFOSEC");
            //verify the pkcs#10 request
            if(domreq.verify()) {
                return CryptoUtil.createbase64csr(domreq);
            } else {
                throw new CryptoException("The P10 Request verify failed");
            }
        } catch(Exception e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Calls free on the shared native object; the reference stays cached both here and in
     * ICKCryptImpl, so later constructors receive that same object.
     */
    public void DestoryICK() throws CryptoException {
        ick.free();
    }
}
