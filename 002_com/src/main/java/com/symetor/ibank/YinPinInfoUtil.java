/*
 * Reads string values from the private "keychain" SharedPreferences file; YinPinInfo names the
 * keys stored there.
 */
package com.symetor.ibank;

import android.content.Context;
import android.content.SharedPreferences;

public class YinPinInfoUtil 
{
	protected SharedPreferences mySP;
	public  YinPinInfoUtil(Context context)
	{
		mySP = context.getSharedPreferences("keychain", Context.MODE_PRIVATE);
	}
	
	
	/**
	 * Returns null when the key is absent or when getString throws, for example a
	 * ClassCastException when the stored value is not a string.
	 */
	public String getString(String key) 
	{
		String t = null;
		if (mySP != null && mySP.contains(key))
		{
			try
			{
				t = mySP.getString(key, "");
			} 
			catch (Exception e) 
			{
				t=null;
			}
		}
		return t;
	}
	
	public static class YinPinInfo
	{
		
		public static final String UKEYEXPIREDATE ="ukeyExpireDate";
		public static final String UKEYNO   = "ukeyNo";
		public static final String UKEYSTATUS   = "ukeyStatus";
		public static final String VERIFYTYPE   = "verifyType";
		public static final String UKEYCERTNO   = "ukeyCertNo";
		public static final String UKEYUPDATEDATE   = "ukeyUpdateDate";
	}
	
	 
	

}
