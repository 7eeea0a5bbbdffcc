/*
 * Converts between hex text and bytes: two characters per byte going in, two uppercase digits per
 * byte coming out.
 */
package com.symetor.mobilepay.dependent.tlv;

import java.util.Locale;

public class HexUtil {
    
    public static byte[] hexStringToBytes(String hexString) 
    { 
        byte[] by = hexString.getBytes(); 
        byte[] returnByte = new byte[by.length/2];
    
        // Characters above '9' drop by 7 so their low nibble is the digit value: 'F' (0x46)
        // becomes 0x3F, giving F, so "1F" yields 0x1F. An odd trailing character is ignored.
        for (int i =0;i<returnByte.length;i++)
        {        	
        	by[2*i] = (byte) (( by[2*i] > 0x39 ) ? (by[2*i] - 7) : (by[2*i]));
        	by[2*i+1] = (byte) (( by[2*i+1] > 0x39 ) ? (by[2*i+1] - 7) : (by[2*i+1]));
        	
        	returnByte[i] = (byte)(((by[2*i]<<4) & 0xF0) | (by[2*i+1] & 0x0F));
        }
        
        return returnByte; 
    } 
    public static String bytesToHexString(byte[] b)
    {  
    	String buf = "";  
    	for (int i = 0; i < b.length; i++)
    	{  
    		buf += Integer.toHexString(b[i] >> 0x04 & 0x0F);
    		buf += Integer.toHexString(b[i] & 0x0F);  
    	}  
    	           
    	return buf.toUpperCase(Locale.ENGLISH);  
    } 
}
