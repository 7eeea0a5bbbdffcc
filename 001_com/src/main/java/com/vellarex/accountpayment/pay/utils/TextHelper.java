package com.vellarex.accountpayment.pay.utils;

import com.edog.ELibrary;

/**
 * Static string formatting helper.
 */
public class TextHelper
{

	public TextHelper()
	{
	}

	public static String formatText(String s)
	{
		// Returns null as written; callers must handle null.
		return null;
	}

	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODI3");
	}
}
