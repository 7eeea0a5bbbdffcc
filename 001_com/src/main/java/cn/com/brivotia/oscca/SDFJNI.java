package cn.com.brivotia.oscca;

import cn.com.brivotia.netsign.base.util.VerifySignatureException;
import cn.com.brivotia.netsign.crypto.exception.CryptoException;
import cn.com.brivotia.netsign.crypto.util.CryptoUtil;
import cn.com.brivotia.netsign.der.util.DERSegment;
import cn.com.brivotia.oscca.sm2.SM2;
import cn.com.brivotia.oscca.sm2.SM2Cache;
import cn.com.brivotia.oscca.sm2.SM2Gear;
import cn.com.brivotia.oscca.sm2.SM2PrivateKey;
import cn.com.brivotia.oscca.sm2.SM2PublicKey;
import cn.com.brivotia.oscca.sm2.SM2Util;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;

/**
 * Static facade over the native crypto-card library; every operation checks the "hard" or "soft"
 * mode from SM2 and most require init() to have run first.
 */
public final class SDFJNI {

    private static boolean inited;
    /**
     * SM2签名及验签结果缓存，未启用时为null
     */
    protected static SM2Cache cache;

    protected static HashMap accessRights;
    protected static final int RETURN_CODE_OK = 0;
    protected static final int ALG_ID_SM2_ENCRYPT = 0x20400;  //ECC/SM2/ENCRYPT
    public static final int ALG_ID_SM2_SIGN = 0x20100;    //ECC/SM2/SIGN
    public static final int ALG_ID_SM3 = 0x01;            //SM3
    public static final int ALG_ID_SHA1 = 0x02;           //SHA1
    public static final int ALG_ID_SHA256 = 0x04;         //SHA256
    protected static final int SGD_SM1_ECB = 0x00000101;  //SM1_ECB算法标识
    protected static final int SGD_SM1_CBC = 0x00000102;  //SM1_CBC算法标识
    protected static final int SGD_SM1_CFB = 0x00000104;  //SM1_CFB算法标识
    protected static final int SGD_SM1_OFB = 0x00000108;  //SM1_OFB算法标识
    static {
        // The native library is loaded only when signing or verifying uses the card; otherwise the
        // native methods here stay unbound.
        if(SM2.isSM2SignModeHard() || SM2.isSM2VerifyModeHard()) {
            // when SignMode is "hard", load the card library and register the shutdown hook.
            System.loadLibrary("sdfjni");
            Runtime.getRuntime().addShutdownHook(new Thread(new SDFJNIShutdownHook()));
        }
        // A provider library is also loaded when at least one direction is soft, so mixed
        // hard/soft setups load both libraries.
        if((!SM2.isSM2SignModeHard() || !SM2.isSM2VerifyModeHard()) && SM2.getSM2Provider() != null){
            System.loadLibrary(SM2.getSM2Provider());
        }

        if(SM2.isCacheSM2()){
            cache=new SM2Cache(SM2.getSm2CacheSize(),new SM2Gear(SM2.getSm2SignGear()),new SM2Gear(SM2.getSm2VerifyGear()));
        }
        // Maps key index to Boolean; an index is added only after its access right was granted,
        // and destroy() releases every index in it.
        accessRights = new HashMap();
        inited = false;
    }

    /**
     * 初始化SDFJNI类加密模型,连接加密机并申请选择加密机
     * @exception CryptoException if 加密机错误
     */
    public static void init() throws CryptoException {
        // In fully soft mode without a provider nothing is connected, yet inited still becomes
        // true so the soft paths can run.
        if(!SM2.isSM2SignModeHard() && !SM2.isSM2VerifyModeHard()) {
            // when SignMode is "soft", connect only if a provider library is configured.
            if(SM2.getSM2Provider() != null) {
                connectDev();
            }
        } else {
            // when SignMode is "hard", connect the crypto card and open a session.
            connectDev();
            // connectDev's own return value is ignored; the status is read from getRetureCode()
            // after each native call.
            int returnCode = getRetureCode();
            if (returnCode != RETURN_CODE_OK) {
                throw new CryptoException("Connect crypto card failed : "+returnCode);
            }

            openSession();
            returnCode = getRetureCode();
            if (returnCode != RETURN_CODE_OK) {
                throw new CryptoException("Crypto card open session failed : "+returnCode);
            }
        }
        inited = true;
    }

    /**
     * 释放私钥访问权限，关闭会话并断开加密机
     */
    static void destroy(){
        if(SM2.isSM2SignModeHard() || SM2.isSM2VerifyModeHard()) {
            // when SignMode is "hard", release the card resources.
            Integer[] keyIndexs = (Integer[]) accessRights.keySet().toArray(new Integer[0]);
            if(keyIndexs != null) {
                for(int i = 0 ; i < keyIndexs.length ; i++) {
                    releasePrivateKeyAccessRight(keyIndexs[i]);
                }
            }
            closeSession();
            disConnectDev();
        }
        inited = false;
    }

    /**
     * 生成SM2签名视乎使用的公私密钥密,并不控制使用
     * @param publicKey 公钥
     * @param privateKey 私钥
     * @exception CryptoException if 加密机错误
     */
    public static void generateSM2SignKeyPair(SM2PublicKey publicKey, SM2PrivateKey privateKey) throws CryptoException {
        // The card generates the key whenever either direction is hard, even if signing itself is
        // soft.
        if(SM2.isSM2SignModeHard() || SM2.isSM2VerifyModeHard()) {
            // when SignMode is "hard", generate the key pair on the crypto card.
            if(!inited) throw new CryptoException("SM2 model have not initialized");
            byte[] key = generateExtECCKeyPair(ALG_ID_SM2_SIGN);
            // The card returns X || Y || D, 32 bytes each; any other length is treated as failure.
            if(key.length != 96) {
                throw new CryptoException("Generate SM2 key pair failed");
            }

            //公开密钥X坐标
            byte[] x = new byte[32];
            System.arraycopy(key,0,x,0,x.length);

            //公开密钥Y坐标
            byte[] y = new byte[32];
            System.arraycopy(key,32,y,0,y.length);

            //私钥D值
            byte[] d = new byte[32];
            System.arraycopy(key,64,d,0,d.length);

            publicKey.setX(x);
            publicKey.setY(y);
            privateKey.setD(d);
        } else {
            // when SignMode is "soft", generate the key pair in software.
            SM2.genKeyPair(privateKey.getD(), publicKey.getX(), publicKey.getY());
        }

    }

    /**
     * 使用加密机内部SM2私钥进行签名
     * @param plainText 明文
     * @param digestAlg 摘要算法，SM3、SHA1、SHA256
     * @param index 私钥索引
     * @param accessPassword 使用私钥密码
     * @param publicKey 摘要中使用的公钥，若无则为null
     * @param id 用户ID如果使用包含id的SM2签名，若无则为null
     * @return 签名后密文
     * @exception CryptoException if 加密机错误
     * @exception NoSuchAlgorithmException if 不支持摘要算法
     * @exception NoSuchProviderException if 不支持SM2签名算法
     */

    public static byte[] SM2SignWithInnerKey(byte[] plainText, String digestAlg,int index,
                                             String accessPassword, SM2PublicKey publicKey, byte[] id)
            throws CryptoException,NoSuchAlgorithmException,NoSuchProviderException {
        // Only the sign mode matters here; an inner key lives on the card, so soft mode cannot use
        // it.
        if(!SM2.isSM2SignModeHard()){
            // when SignMode is "soft", inner keys are not available.
            throw new NoSuchAlgorithmException("Not supported by soft alg");
        } else {
            // when SignMode is "hard", execute the below logic.
            if(!inited) throw new CryptoException("SM2 model have not initialized");
            byte[] digest = digest(plainText, digestAlg,publicKey,id);

            // The map is read without a lock; getAccessRight rechecks under synchronization, so a
            // race costs at most a repeated check, not a second grant.
            Boolean hasAccess = (Boolean) accessRights.get(new Integer(index));
            if(!(hasAccess==null?false:hasAccess.booleanValue())) {
                getAccessRight(index, accessPassword);
            }
            byte[] signed = eccSignData(index, digest, digest.length);
            if(signed == null || signed.length == 0) {
                throw new CryptoException("Crypto card sign failed :"+getRetureCode());
            }
            return signed;
        }

    }

    /**
     * 使用加密机外部SM2私钥进行签名
     * @param plainText 明文
     * @param digestAlg 摘要算法，SM3、SHA1、SHA256
     * @param privateKeyD 私钥D值
     * @param publicKey 摘要中使用的公钥，若无则为null
     * @param id 用户ID如果使用包含id的SM2签名，若无则为null
     * @return 签名后密文
     * @exception CryptoException if 加密机错误
     * @exception NoSuchAlgorithmException if 不支持摘要算法
     * @exception NoSuchProviderException if 不支持SM2签名算法
     */

    public static byte[] SM2SignWithExternalKey(byte[] plainText, String digestAlg,byte[] privateKeyD,
                                                SM2PublicKey publicKey,byte[] id)
            throws CryptoException,NoSuchAlgorithmException,NoSuchProviderException{
        CryptoUtil.debug("SDFJNI SM2SignWithExternalKey plaintext",plainText);
        CryptoUtil.debug("SDFJNI SM2SignWithExternalKey digestAlg:"+digestAlg);
        CryptoUtil.debug("SDFJNI SM2SignWithExternalKey pubk",publicKey.getEncoded());
        CryptoUtil.debug("SDFJNI SM2SignWithExternalKey id",id);
        // With the cache on, a hit skips the card entirely; the key is the digest, algorithm and D,
        // so publicKey and id take part in the lookup through the digest.
        if(cache==null){
            return SM2SignWithExternalKeyImpl(plainText, digestAlg, privateKeyD, publicKey, id);
        }else{
            byte[] digest = digest(plainText, digestAlg, publicKey, id);
            byte[] ret=cache.getSignature(digest, digestAlg, privateKeyD);
            if(ret==null){
                ret=SM2SignWithExternalKeyImpl(plainText, digestAlg, privateKeyD, publicKey, id);
                // The result is cached only after a successful sign; an exception propagates
                // without storing anything.
                cache.putSignatureResult(digest, digestAlg, privateKeyD, ret);
            }
            return ret;
        }
    }

    private static byte[] SM2SignWithExternalKeyImpl(byte[] plainText, String digestAlg,byte[] privateKeyD,
                                                     SM2PublicKey publicKey,byte[] id)
            throws CryptoException,NoSuchAlgorithmException,NoSuchProviderException{
        if(!inited) throw new CryptoException("SM2 model have not initialized");
        byte[] digest =digest(plainText, digestAlg,publicKey,id);
        if(SM2.isSM2SignModeHard()) {
            // when SignMode is "hard", sign on the card and DER-encode r and s.
            byte[] signed = eccExtSignData(ALG_ID_SM2_SIGN, privateKeyD, digest);
            if(signed == null || signed.length < 64) {
                throw new CryptoException("Crypto card sign failed :"+getRetureCode());
            }
            // The card output is taken from its tail: the last 64 bytes are r || s, 32 bytes each.
            byte[] r = new byte[32];
            System.arraycopy(signed, signed.length - 64, r, 0, 32);
            byte[] s = new byte[32];
            System.arraycopy(signed, signed.length - 32, s, 0, 32);
            // new BigInteger(1, byte[]) reads r and s as unsigned, so they stay positive before
            // DER encoding.
            signed = SM2Util.derEncode(new BigInteger(1, r), new BigInteger(1, s));
            return signed;
        } else {
            // when SignMode is "soft", execute the below logic.
            if (SM2.getSM2Provider() == null){
                return SM2.signHash(digest,privateKeyD);
            }else if(SM2.getSM2Provider().equals("osccav3jni")){
                return SM3withSM2Sign(digest, privateKeyD);
            }else{
                throw new NoSuchProviderException(SM2.getSM2Provider());
            }
        }
    }

    /**
     * 使用加密机外部SM2公钥进行验签
     * @param plainText 明文
     * @param digestAlg 摘要算法，SM3、SHA1、SHA256
     * @param signedValue 签名值
     * @param pubKey 公钥NETSIGN模型编码
     * @param id 用户ID如果使用包含id的SM2签名，若无则为null
     * @return 验签结果
     * @exception VerifySignatureException if 验签错误
     * @exception NoSuchAlgorithmException if 不支持摘要算法
     * @exception NoSuchProviderException if 不支持SM2签名算法
     * @exception CryptoException if 加密机错误
     */
    public static boolean SM2VierifyWithExternalKey(byte[] plainText,String digestAlg,byte[] signedValue,
                                                    byte[] pubKey,byte[] id)
            throws VerifySignatureException,NoSuchAlgorithmException,NoSuchProviderException,CryptoException{
        return SM2VierifyWithExternalKey(plainText, digestAlg, signedValue, new SM2PublicKey(pubKey),id);
    }

    /**
     * 使用加密机外部SM2公钥进行验签
     * @param plainText 明文
     * @param digestAlg 摘要算法，SM3、SHA1、SHA256
     * @param signedValue 签名值
     * @param publicKey 公钥
     * @param id 用户ID如果使用包含id的SM2签名，若无则为null
     * @return 验签结果
     * @exception VerifySignatureException if 验签错误
     * @exception NoSuchAlgorithmException if 不支持摘要算法
     * @exception NoSuchProviderException if 不支持SM2签名算法
     * @exception CryptoException if 加密机错误
     */
    public static boolean SM2VierifyWithExternalKey(byte[] plainText,String digestAlg,byte[] signedValue,
                                                    SM2PublicKey publicKey,byte[] id)
            throws VerifySignatureException,NoSuchAlgorithmException, NoSuchProviderException,CryptoException {
        CryptoUtil.debug("SDFJNI SM2VierifyWithExternalKey plaintext",plainText);
        CryptoUtil.debug("SDFJNI SM2VierifyWithExternalKey digestAlg:"+digestAlg);
        CryptoUtil.debug("SDFJNI SM2VierifyWithExternalKey pubk",publicKey.getEncoded());
        CryptoUtil.debug("SDFJNI SM2VierifyWithExternalKey id",id);
        if(cache==null){
            return SM2VerifyWithExternalKeyImpl(plainText, digestAlg, signedValue, publicKey, id);
        }else{
            // The cache answers with the strings "nocached", "true" or anything else as false.
            byte[] digest = digest(plainText, digestAlg, publicKey, id);
            String ret= (cache.getVerifyResult(digest, signedValue, publicKey.getX(), publicKey.getY(), digestAlg));
            if(ret.equals("nocached")){
                boolean r=false;
                // On the cached path any failure, including a malformed signature, is logged and
                // stored as a false result instead of being thrown.
                try {
                    r=SM2VerifyWithExternalKeyImpl(plainText, digestAlg, signedValue, publicKey, id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cache.putVerifyResult(digest, signedValue, publicKey.getX(), publicKey.getY(), digestAlg, r);
                return r;
            }else{
                return ret.equals("true");
            }
        }
    }

    private static boolean SM2VerifyWithExternalKeyImpl(byte[] plainText,String digestAlg,byte[] signedValue,
                                                        SM2PublicKey publicKey,byte[] id)
            throws VerifySignatureException,NoSuchAlgorithmException,NoSuchProviderException,CryptoException {
        if(!inited) throw new CryptoException("SM2 model have not initialized");
        byte[] digest = digest(plainText, digestAlg,publicKey,id);
        // This checks the verify mode, not the sign mode, so signing and verifying can run on
        // different back ends.
        if(SM2.isSM2VerifyModeHard()) {
            // when VerifyMode is "hard", verify r and s on the crypto card.
            byte[] tmp = formatSignedMsg(signedValue);
            byte[] r = new byte[32];
            System.arraycopy(tmp, 0, r, 0, 32);
            byte[] s = new byte[32];
            System.arraycopy(tmp, 32, s, 0, 32);
            // The card reports success as 0; 256 is the key length in bits.
            int res = eccExtVerify(ALG_ID_SM2_SIGN, 256, publicKey.getX(),publicKey.getY(), digest, r, s);
            return res == 0;
        } else {
            // when VerifyMode is "soft", execute the below logic.
            if (SM2.getSM2Provider() == null){
                byte[] tmp = formatSignedMsg(signedValue);
                byte[] pub = new byte[64];
                System.arraycopy(publicKey.getX(), 0, pub, 0, 32);
                System.arraycopy(publicKey.getY(), 0, pub, 32, 32);
                return SM2.verifyHash(digest, tmp, pub);
            }else if(SM2.getSM2Provider().equals("osccav3jni")){
                // uncompressed point: 0x04 || X || Y
                byte[] tmp=new byte[65];
                tmp[0]=4;
                System.arraycopy(publicKey.getX(), 0, tmp, 1, 32);
                System.arraycopy(publicKey.getY(), 0, tmp, 33, 32);
                int res = SM3withSM2Verify(signedValue, digest, tmp);
                return res == 0;
            }else{
                throw new NoSuchProviderException(SM2.getSM2Provider());
            }
        }

    }

    /**
     * 签名格式转换，将DER编码的签名转换为64字节的r||s
     * @param signedData 签名值
     * @return 64字节的r||s
     * @throws VerifySignatureException if 签名结构错误
     */
    private static byte[] formatSignedMsg (byte[] signedData) throws VerifySignatureException{
        // A 64-byte input is taken as raw r || s and returned unchanged; any other length is
        // parsed as DER.
        if(signedData.length != 64){
            byte[] signedDataTmp;
            // Leading zero bytes are stripped one at a time; an all-zero input ends with an index
            // out of bounds.
            while(signedData[0] == 0){
                signedDataTmp = new byte[signedData.length - 1];
                System.arraycopy(signedData, 1, signedDataTmp, 0, signedDataTmp.length);
                signedData = signedDataTmp;
            }

            // 48 is 0x30, the DER SEQUENCE tag that must start the signature.
            if(signedData[0] != 48){
                throw new VerifySignatureException("Bad signature structon");
            }

            try {
                signedDataTmp = new byte[64];
                DERSegment ds = (new DERSegment(signedData)).getInnerDERSegment();
                //r
                byte[] r = ds.nextDERSegment().getInnerData();
                // Only the last 32 bytes of each INTEGER are kept, which drops a leading 0x00 sign
                // byte; an INTEGER shorter than 32 bytes is left-padded with zeros.
                System.arraycopy(r, Math.max(0, r.length - 32), signedDataTmp, Math.max(0, 32 - r.length), Math.min(32, r.length));
                //s
                byte[] s = ds.nextDERSegment().getInnerData();
                System.arraycopy(s, Math.max(0, s.length - 32), signedDataTmp, 32 + Math.max(0, 32 - s.length), Math.min(32, s.length));
                signedData = signedDataTmp;
            } catch (Exception e) {
                throw new VerifySignatureException(e);
            }
        }
        return signedData;
    }

    /**
     * 摘要运算
     * @param plainText 明文
     * @param digestAlg 摘要算法，SM3、SHA1、SHA256
     * @param key 公钥，若无则为null
     * @param id 用户ID如果使用包含id的SM2签名，若无则为null
     * @return 摘要值
     * @exception NoSuchAlgorithmException if 不支持摘要算法
     * @exception NoSuchProviderException if 不支持SM2签名算法
     */
    public static byte[] digest(byte[] plainText, String digestAlg,SM2PublicKey key, byte[] id)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        byte[] digest = null;
        // Names are matched case-insensitively by prefix, so "SM3withSM2" selects SM3 and
        // "SHA256withRSA" selects SHA256.
        digestAlg = digestAlg.toUpperCase();
        if (digestAlg.startsWith("SM3")) {
            // With an id, the key coordinates go into the digest, so key must not be null.
            if(id!=null){
                digest = OSCCAMessageDigest.SM3Digest(id,key.getX(),key.getY(),plainText);
            }else{
                digest = OSCCAMessageDigest.SM3Digest(null,null,null,plainText);
            }
        } else if (digestAlg.startsWith("SHA1") || digestAlg.equals("SHA-1")
                || digestAlg.startsWith("SHA256")
                || digestAlg.equals("SHA-256")) {
            if(id!=null){
                digest = OSCCAMessageDigest.SHADigest(digestAlg,id,key.getX(),key.getY(),plainText);
            }else{
                digest = OSCCAMessageDigest.SHADigest(digestAlg,null,null,null,plainText);
            }
        } else {
            throw new NoSuchAlgorithmException("Can not support "+digestAlg+" except SM3,SHA1,SHA256");
        }
        CryptoUtil.debug("digest result",digest);
        // Digests shorter than 32 bytes, such as 20-byte SHA1, are padded on the left to 32 bytes.
        return paddingDigest(digest, new byte[32]);
    }

    private static byte[] paddingDigest(byte[] digest, byte[] padding) {
        if(digest == null) return null;
        if(digest.length >= padding.length) {
            return digest;
        }

        // Example: a 20-byte SHA1 gives nPadding 12, so the result is 0x01, ten 0xFF bytes, one
        // 0x00, then the digest.
        int nPadding = padding.length - digest.length;
        // With one or two bytes of padding, only the leading 0x01 is set and any second byte stays
        // 0x00.
        if(nPadding <= 2) {
            padding[0] = 0x01;
        } else {
            padding[0] = 0x01;
            for(int i = 1 ; i < (nPadding - 1) ; i++)
                padding[i] = -1;
        }

        System.arraycopy(digest, 0, padding, nPadding, digest.length);
        return padding;
    }

    /**
     * 使用加密机SM3算法摘要
     * @param plainText 明文
     * @param id 用户ID，若无则为null
     * @param publicKey 公钥
     * @return 摘要值
     * @exception CryptoException if 加密机错误
     */
    protected static synchronized byte[] SM3Digest(byte[] plainText, byte[] id, SM2PublicKey publicKey) throws CryptoException {
        if(!inited) throw new CryptoException("SM2 model have not initialized");
        return id == null ? digest(ALG_ID_SM3, plainText, plainText.length) :
                digestWithID(ALG_ID_SM3, plainText, id, publicKey.getX(), publicKey.getY());

    }

    /**
     * 获取加密机访问权限
     * @param index 私钥所在索引
     * @param accessPassword 私钥访问密码
     * @exception CryptoException if 加密机错误
     */
    private static synchronized void getAccessRight(int index, String accessPassword) throws CryptoException {
        if(!inited) throw new CryptoException("SM2 model have not initialized");
        Boolean hasAccess = (Boolean) accessRights.get(new Integer(index));
        if(!(hasAccess==null?false:hasAccess.booleanValue())) {
            byte[] pwd = accessPassword.getBytes();
            int returnCode = getPrivateKeyAccessRight(index,
                    pwd, pwd.length);
            if(returnCode != RETURN_CODE_OK) {
                throw new CryptoException("Failed to get private key " + index
                        + " access rigth:" + returnCode);
            }
            // The grant is remembered per index so later signs skip the password exchange until
            // destroy() runs.
            accessRights.put(new Integer(index), new Boolean(true));
        }
    }

    /**
     * 解码公钥
     * @param key 公钥编码
     * @return 公钥X坐标和Y坐标
     */
    private static byte[][] parseKey(byte[] key) {
        byte[][] result = new byte[2][];
        result[0] = new byte[32];
        result[1] = new byte[32];
        // Like the signature, coordinates are taken from the tail: the last 64 bytes are X then Y,
        // so any prefix is skipped.
        System.arraycopy(key, key.length - 64, result[0], 0, 32);
        System.arraycopy(key, key.length - 32, result[1], 0, 32);
        return result;
    }

    /**
     * 导出内部SM2公钥
     * @param index 公钥索引
     * @return 公钥编码
     * @exception CryptoException if 加密机错误
     */
    public static byte[] exportPublicKey(int index) throws CryptoException {
        if(!inited) throw new CryptoException("SM2 model have not initialized");
        return exportEccSignPublicKey(index);
    }

    protected static native int connectDev();

    protected static native int disConnectDev();

    protected static native int closeSession();

    protected static native int openSession();

    protected static native byte[] generateExtECCKeyPair(int keyType);

    protected static native byte[] eccSignData(int index, byte[] data,
                                               int dataLength);

    protected static native byte[] eccExtSignData(int keyType,
                                                  byte[] privateKeyD, byte[] digest);

    protected static native int eccExtVerify(int alg, int keyLen,
                                             byte[] xCoordinate, byte[] yCoordinate, byte[] digest,
                                             byte[] r, byte[] s);

    public static native int getRetureCode();

    protected static native byte[] digestWithID(int algId,
                                                byte[] plainText, byte[] userID, byte[] x, byte[] y);

    protected static native byte[] digest(int algId,
                                          byte[] plainText, int length);

    protected static native byte[] SM3withSM2Sign(byte[] plainText, byte[] prik);

    protected static native int SM3withSM2Verify(byte[] signedValue,
                                                 byte[] plainText, byte[] pubk);

    protected static native byte[] exportEccSignPublicKey(int index);

    protected static native int getPrivateKeyAccessRight(int index,
                                                         byte[] password, int pwdLength);

    protected static native int releasePrivateKeyAccessRight(int index);

    protected static native byte[] SM1Encrypt(int alg, byte[] pllaintext, byte[] key);

    protected static native byte[] SM1Decrypt(int alg, byte[] pllaintext, byte[] key);

    protected static native byte[] internalSM1Encrypt(int index, int alg, byte[] pllaintext);

    protected static native byte[] internalSM1Decrypt(int index, int alg, byte[] pllaintext);

}
