/*
 * Wraps a SharedPreferences editor so that string values are saved in the codec's form: each
 * character's code plus one, joined by commas. Values go into one editor created at construction
 * and are written only when commit is called.
 */
package com.symetor.btwapview.prefs;

import android.content.SharedPreferences;

/**
 * 实现一个带编码功能的PrefsEditor实现类
 *
 */
public class PrefsEditor {
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	/**
	 * 初始化一个编辑器
	 * @param prefs
	 */
	public PrefsEditor(SharedPreferences prefs){
		this.prefs = prefs;
		editor = prefs.edit();
	}
	
	public SharedPreferences.Editor putEncoded(String key, String value){
		if(value != null && value.length()>0){
			int[] encodeRets = StringCodec.encode(value); 
			if(encodeRets == null){
				return editor.putString(key, value);					
			} else {
				StringBuffer buff = new StringBuffer();
				for(int i=0; i<encodeRets.length; i++){
					buff.append(encodeRets[i] + ",");
				}
				// Drops the trailing comma, so "ab" is stored as "98,99".
				buff.deleteCharAt(buff.length()-1);
				return editor.putString(key, buff.toString());					
			}				
		} else {
			// Null or empty values are stored as they are, without encoding.
			return editor.putString(key, value);
		}						
	}	
	
	public boolean commit(){
		return editor.commit();
	}
}
