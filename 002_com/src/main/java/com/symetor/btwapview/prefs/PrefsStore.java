/*
 * Opens a named SharedPreferences file and reads values written by PrefsEditor, turning their
 * comma-separated codes back into text. getDecoded returns the default when the key is missing and
 * also when the stored text cannot be parsed as numbers.
 */
package com.symetor.btwapview.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 实现一个带编码功能的PrefsStore实现类
 *	1/封装Context.getSharedPreferences()系统实现;
 *	2/实现透明的编码/解码功能。
 *
 */
public class PrefsStore {	
	protected SharedPreferences prefs;	
	public PrefsStore(Context context, String name, int mode){		
		prefs = context.getSharedPreferences(name, mode);
	}	
	public PrefsEditor getEditor(){
		return prefs == null ? null : new PrefsEditor(prefs); 
	}
	
	public String getDecoded(String key, String defaultValue){
		if(prefs == null) return null;
		
		String encodedValue = prefs.getString(key, defaultValue);
		if(encodedValue == null) return null;
		// A stored value equal to the default is returned without decoding, for example the
		// default "true" when DeleteFlag is missing.
		if(encodedValue.equals(defaultValue)) return defaultValue;
		
		try{
			String[] values = encodedValue.split(",");
			if(values == null || values.length <= 0) return null;
			
			int[] intValues = new int[values.length];
			for(int i=0; i<values.length; i++){
				// A part that is not a number throws here; the exception is swallowed and the
				// default is returned.
				intValues[i] = Integer.parseInt(values[i]);
			}
			
			return StringCodec.decode(intValues);
		}catch(Exception e){
		}
		return defaultValue;
	}
}
