/*
 * Holds the class URL, type, id and string parameters of an external "mbsgo" launch. StartActivity
 * builds it from the intent extras named by the KEY_ constants, and ActivityRouter reads it.
 */
package com.symetor.mbs.main;

import java.util.Map;

public class LaunchRequest {
	public static final String ACTION_MBSGO = "com.mbs.go";
	public static final String SCHEME_MBSGO = "mbsgo";
	public static final String KEY_TYPE = "type";
	
	public static final String KEY_ID = "id";

	public static final String KEY_CLASSURL = "classUrl";

	public static final String KEY_ATTACH_PARAMS = "attachParams";
	
	public static final String KEY_REQUEST_TIMESTAMP = "requestTime";
	
	private String type;

	private String classUrl;

	private Map<String, String> attachParams;
	
	private String id;

	LaunchRequest(){
	}

	/**
	 * Keeps the given map as is; attachParams is null when the extra was absent or not a map.
	 */
	LaunchRequest(String classUrl, Map<String, String> attachParams,String type,String id) {
		this.classUrl = classUrl;
		this.attachParams = attachParams;
		this.type = type;
		this.id = id;
		
	}

	public String getType() {
		return type;
	}

	public String getClassUrl() {
		return classUrl;
	}

	public Map<String, String> getAttachParams() {
		return attachParams;
	}
}
