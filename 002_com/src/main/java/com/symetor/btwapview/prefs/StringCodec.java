/*
 * Shifts each character's code up by one to encode and down by one to decode, so "Hi" becomes [73,
 * 106] and back again. Both methods return null for null or empty input.
 */
package com.symetor.btwapview.prefs;

/**
 * 字符串编码/解码器，
 *	编码时每个字符的码值加1，解码时减1，存放于SP文件中的值在不解码的情况下不能直接识别。
 *
 */
public class StringCodec {	
	/** # 字符编码   */
	public static int[] encode(String str){
		if(str == null || str.length()==0) return null;
		
		int[] encodeRets = new int[str.length()];
		char[] chars = str.toCharArray();
		if(chars != null){
			for(int i=0; i<chars.length; i++){
				encodeRets[i] = (int)(chars[i]) + 1;
			}
		}
		
		return encodeRets;
	}
	/** # 字符解码  */
	public static String decode(int[] codes) {
        if(codes == null || codes.length==0) return null;
        
        StringBuffer buff = new StringBuffer();
        for(int i=0; i<codes.length; i++){
        	buff.append((char)(codes[i]-1));
        }
        
        return buff.toString();
    } 
}
