/*
 * lookup ignores its response argument and returns a freshly constructed ResponseResult.
 */
package com.vellarex.mobilepayment.ysh.config.util;

import com.edog.ELibrary;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;

public class ConfigLookup
{
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4OTQw");
	}

	public static ResponseResult lookup(String response)
	{
		 return new ResponseResult();
	}
}
