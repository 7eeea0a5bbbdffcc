/*
 * Converts between hex text and bytes, reads a big-endian short and builds random byte arrays.
 * randomBytes builds hex text and passes it to hexToBytes instead of filling the bytes directly.
 */
package com.symetor.hce.PBOCHCE.settings;

public class HexUtil {
	
     // 将两个十六进制字符经过移位和异或拼成一个字节
    public static byte packNibbles(byte b1,byte b2){ 
    	
    	// Each character is parsed as one hex digit, e.g. 'a' and '7' give 0xa0 ^ 0x07 = 0xa7. A
    	// non-hex character makes Byte.decode throw NumberFormatException.
    	byte oct = (byte) (Byte.decode("0x"+new String(new byte[]{b1})).byteValue() << 4);
         
        return (byte) (oct ^ Byte.decode("0x"+new String(new byte[]{b2})).byteValue());  
    } 
    
    public static byte[] hexToBytes(String hexStr) {  
        // An odd trailing character is ignored, e.g. "abc" gives one byte.
        byte[] result = new byte[hexStr.length()/2];  
        byte[] bs = hexStr.getBytes();  
        for (int i = 0; i < hexStr.length()/2; i++) {  
            result[i] = packNibbles(bs[i*2],bs[i*2+1]);  
        }  
        return result;  
    }  

    public static String bytesToHex(byte[] bytearray) {
    	StringBuilder stringBuilder = new StringBuilder();
    	
    	String intermediate = null;
    	if (bytearray != null && bytearray.length > 0) {
    		final char[] hexChars = new char[2];
    		for (int j = 0; j < bytearray.length; j++) {
                // The unsigned shift of the sign-extended int, followed by the mask, keeps only
                // the high nibble, e.g. (byte)0xA7 gives "a7", which is uppercased to "A7".
                hexChars[0] = Character.forDigit((bytearray[j] >>> 4) & 0x0F,16);  
                hexChars[1] = Character.forDigit(bytearray[j] & 0x0F,16);
                
                stringBuilder.append(hexChars);
    		}
    		
            intermediate = stringBuilder.toString();
            intermediate = intermediate.toUpperCase();
    	}
        
        // Null or empty input returns null, not an empty string.
        return intermediate;
    } 

    public static short bytesToShort(byte[] bytearray) {
    	short result = 0;
		// A one-byte array yields that byte sign-extended, e.g. {0xFF} gives -1. Longer arrays
		// read the first two bytes big-endian, e.g. {0x01,0x02} gives 258. Empty or null input
		// throws.
		if (bytearray.length < 2 && bytearray != null) {
			result |= bytearray[0];
		} else {
			result |= (bytearray[0] & 0xFF) << 8;
			result |= (bytearray[1] & 0xFF);
		}
    	return result;
	}
    
    /**
     * 随机生成指定长度字节数组
     * @param byteLength
     * @return
     */
    public static byte[] randomBytes(int byteLength) {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < byteLength; ++i) {

            // Each byte comes from a new SecureRandom draw in 0..255 and is padded to two hex
            // digits so hexToBytes can pair them, e.g. 5 becomes "05".
            int random = new java.security.SecureRandom().nextInt(256);
            String hex = Integer.toHexString(random);
            if (hex.length() < 2) {

                hex = "0" + hex;
            }
            sb.append(hex);
        }

        String result = sb.toString();
        return hexToBytes(result);

    }
    
}
