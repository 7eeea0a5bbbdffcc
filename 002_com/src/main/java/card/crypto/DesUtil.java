/*
 * Hex-string wrappers around JCA triple DES and SHA-1. tripleDes uses CBC with a zero IV or ECB,
 * pads input on encryption with 0x80 and zeros up to the next 8-byte boundary, and on decryption
 * strips such padding from the last bytes. sha1Hex hashes hex input and toHex turns the digest
 * into lowercase hex.
 */
package card.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.symetor.helper.HexUtil;

public class DesUtil {

    /**
     * All-zero 8-byte IV for CBC; tripleDes has a local of the same name, so it refers to this one
     * as DesUtil.zeroIv.
     */
    private static final byte[] zeroIv = { 0, 0, 0, 0, 0, 0, 0, 0 };
    
    /**
     * Returns null when the output length is zero or any cipher step throws; ivzero is unboxed, so
     * it must not be null.
     */
    public static String tripleDes(String key_hex, String data_hex,
             boolean encrypt, Boolean ivzero) {
        String Algorithm = null;
        IvParameterSpec zeroIv = null;
        if (ivzero == true) {
            zeroIv = new IvParameterSpec(DesUtil.zeroIv);
            Algorithm = "DESede/CBC/NoPadding";
        } else {
            Algorithm = "DESede/ECB/NoPadding";
        }
        String result_hex = "";
        int mode = 0;
        byte[] data = null;
        if (encrypt) {
            mode = Cipher.ENCRYPT_MODE;
            // Padding always adds 1 to 8 bytes: 5 bytes become 8 (0x80 then two zeros), and 8
            // bytes become 16, the second block starting with 0x80.
            int data_len = data_hex.length() / 2;
            int additionNum = 8 - data_len % 8;
            int newBlockLen = data_len + additionNum;
            data = new byte[newBlockLen];
            // Empty input encrypts one block made only of padding.
            if (data_len == 0) {
                data = HexUtil.hexToBytes("8000000000000000");
            } else {
                byte[] data_Unalignedbyte = HexUtil.hexToBytes(data_hex);
                System.arraycopy(data_Unalignedbyte, 0, data, 0, data_len);
                data[data_len] = (byte) 0x80;
            }

        } else {
            mode = Cipher.DECRYPT_MODE;
            data = HexUtil.hexToBytes(data_hex);
        }
        // NoPadding keeps output as long as the input, so a buffer of data.length holds the whole
        // doFinal result.
        byte[] sessionKey = new byte[data.length];
        try {
            Cipher cipher = Cipher.getInstance(Algorithm);
            
            byte[] key = HexUtil.hexToBytes(key_hex);

            SecretKeySpec k2 = new SecretKeySpec(key, Algorithm);
            if (ivzero) {
                cipher.init(mode, k2, zeroIv);
            } else {
                cipher.init(mode, k2);
            }
            int resultLen = cipher.doFinal(data, 0, data.length, sessionKey);
            int deleteNum=0;
            if(mode==Cipher.ENCRYPT_MODE){
                
            }else{             
                int i;
                // Scans back at most 8 bytes: zeros are passed over, the first 0x80 sets deleteNum
                // to its distance from the end, and any other byte stops with nothing removed. A
                // result ending 41 80 00 00 gives deleteNum 3; eight zeros leave i at 9 and also
                // remove nothing.
                for(i=1;i<9;i++){
                    if(sessionKey[resultLen-i]==((byte)0x80)||sessionKey[resultLen-i]==0x00)
                    {
                        if(sessionKey[resultLen-i]==((byte)0x80)){
                            deleteNum=i;
                            //无需再比较算法可以执行了。;
                            break;
                        }                   
                    }else{
                        //出现哪一位都不是 0x80 ,符合加密规则。无需再比较
                      break; 
                    }
                }
                //全部对比后，sessionKey没有要去除的
                if(i==9) {
                    
                }else{
                    resultLen=resultLen-deleteNum;
                }
            }
            // Zero-length output gives null rather than an empty string.
            if (resultLen == 0) {
                return null;
            } else {
                result_hex = HexUtil.bytesToHex(sessionKey, resultLen);
            }            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result_hex;
    }
    
    /**
     * Parses the hex into bytes and returns the SHA-1 digest as 40 lowercase hex chars, or null if
     * SHA-1 is unavailable.
     */
    public static String sha1Hex(String hex) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
            digest.update(HexUtil.hexToBytes(hex));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        return toHex(digest.digest());
    }
    /**
     * & 0xff maps negative bytes to 0..255 and single digits get a leading zero, so 0x0a gives
     * "0a" and -1 gives "ff"; null input returns null.
     */
    public static String toHex(byte[] bytes){
        if( bytes==null )return null;
        StringBuilder ret = new StringBuilder(2*bytes.length);
        for (int i=0 ; i<bytes.length ; i++) {
            String tmp;
            tmp= Integer.toString(bytes[i] & 0xff, 16);
            
            if(tmp.length() ==1)
            {
                tmp="0"+tmp;
            }
            
            ret.append(tmp);
            
        }
        return ret.toString();
    }
}
