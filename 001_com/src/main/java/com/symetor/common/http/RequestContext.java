/*
 * Holds string parameters in a HashMap created for each instance, beside a static instance field;
 * getParams and getInstance return null, and putParam leaves the map unchanged.
 */
package com.symetor.common.http;

import com.edog.ELibrary;

import java.util.HashMap;
import java.util.Map;

public class RequestContext {

	private Map<String, String> params = new HashMap<String, String>();

	static {
		ELibrary.getLibrary().i1("MjY4NDM2Nzgw");
	}

	public Map<String, String> getParams() {
		return null;
	}

	public void putParam(String key, String value) {
	}

	private static RequestContext instance = null;

	public static RequestContext getInstance() {
		return null;
	}
}
