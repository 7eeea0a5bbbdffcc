package com.vellarex.accountpayment.pay.utils;

import com.edog.ELibrary;

/**
 * Builds and encodes request parameters.
 */
public class PayParams
{

	public PayParams()
	{
	}

	/**
	 * Returns null as written; check before use.
	 */
	public String joinParams(String s, String s1)
	{
		return null;
	}

	public String encodeValue(String s)
	{
		return null;
	}

	/**
	 * Static, so one value is shared by every instance.
	 */
	public static String apiBaseUrl;
	public static String apiVersion;

	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODI5");
	}
}
