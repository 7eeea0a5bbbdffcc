/*
 * Binds Java to a native token library through JNI. The class loads the ICKImpl library when it is
 * first initialized. getInstance lazily builds one process-wide object, and its constructor runs
 * the native init with the library path, token name and PIN. Every other operation is a native
 * method taking and returning byte arrays, which callers such as HardCryptoImpl prepare and unpack
 * with CryptoUtil. Once an instance is cached it is never replaced, so the first successful
 * configuration wins.
 */
package cn.com.brivotia.netsign.crypto.util;

import cn.com.brivotia.netsign.crypto.exception.CryptoException;

public class ICKCryptImpl {

    static {
        // System.loadLibrary maps the name to a platform file name, such as libICKImpl.so on
        // Linux; failure throws UnsatisfiedLinkError during class initialization.
        System.loadLibrary("ICKImpl");
    }

    private static ICKCryptImpl ick = null;
    private static final String configErrMsg = "Can not Found ";

    /**
     * Manual check: connects with a fixed library path, token name and PIN, prints every key
     * label, waits 30 seconds and prints them again.
     */
    public static void main(String args[]) throws Exception {
    	ICKCryptImpl impl = ICKCryptImpl.getInstance("/opt/app/server/nativelib/libupkcs11.so", "Sansec HSM", "<token-pin>"); 
    	impl.testGetKeylable();
    	Thread.sleep(30000);
    	impl.testGetKeylable();
    }

    private void testGetKeylable() throws Exception {
    	byte[][] temp = null;
    	temp = getKeyLabels();
    	for (int i = 0, len = temp.length; i < len; i++) {
			// Decodes with the platform default charset; a null label would throw
			// NullPointerException here.
			System.out.println(new String(temp[i]));
		}
    }

    private ICKCryptImpl(String dllname, String tokenName, String tokenPassword) throws CryptoException {
        // Printing happens before init, so a failing init still prints; ick then stays null and a
        // later getInstance tries again.
        System.out.println(new StringBuffer("tokenname:").append(tokenName).toString());
        init(dllname, tokenName, tokenPassword);
    }

    /**
     * Synchronized on the class so concurrent first calls create only one instance; arguments of
     * later calls are ignored once ick is set.
     */
    public static synchronized ICKCryptImpl getInstance(String dllname, String tokenName, String tokenPassword) throws CryptoException {
        //延迟初始化
        if(ick == null) {
            ick = new ICKCryptImpl(dllname, tokenName, tokenPassword);
        }
        return ick;
    }

    private native void init(String dllname, String tokenname, String tokenpassword) throws CryptoException;

    public native void free() throws CryptoException;

    public native byte[][] getKeyLabels() throws CryptoException;

    public native byte[][] genKeyPair(int keyType, int keylen) throws CryptoException;

    public native byte[][] EncryptWithRSAPublicKeyWithAlg(byte[] encpubkey, byte[] plaindata,
                                                          long encalgo, long key_len1, long key_len2, byte[] iv, int option) throws CryptoException;

    public native byte[] DecryptWithRSAPrivateKeyWithAlg(byte[] keyname, byte[] encdata, byte[] encseckey,
                                                         long ulEncalgo, long ulKeyLen1, byte[] iv, int option) throws CryptoException;


    /**
     * 使用密钥对中的公钥加密数据
     *
     * @param pubKey   公钥
     * @param populace 原文数据
     * @return 使用公钥加密后的数据
     * @throws CryptoException
     */
    public native byte[] encryptWithRSAPubkey(byte[] pubKey, byte[] populace) throws CryptoException;

    /**
     * 使用公钥解密原文hash，并返回解密结果
     *
     * @param pubKey 公钥
     * @param enData 加密数据
     * @return 解密后的数据
     * @throws CryptoException
     */
    public native byte[] DecryptWithRSAPublicKey(byte[] pubKey, byte[] enData) throws CryptoException;

    /**
     * 产生用于P10请求的密钥对
     *
     * @param name   keyname
     * @param length 密钥长度
     * @return 公钥数据
     */
    public native byte[] genKeyPair4P10(byte[] name, int length) throws CryptoException;


    public native byte[] sign(byte[] key, byte[] hashdata) throws CryptoException;

    /**
     * Unlike the other native operations, this one declares no CryptoException.
     */
    public native byte[] signwithalg(byte[] key, byte[] hashdata, int ulMech);

    public native boolean verify(byte[] eyPair, byte[] hashdata, byte[] signature, int x) throws CryptoException;

}
