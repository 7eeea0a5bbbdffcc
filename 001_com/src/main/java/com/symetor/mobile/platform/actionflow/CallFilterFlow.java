/*
 * Holds a static excute entry point that takes a map of string keys and values and returns such a
 * map.
 */
package com.symetor.mobile.platform.actionflow;

import com.edog.ELibrary;

import java.util.HashMap;

/**
 * CallFilter 拦截器
 *
 */
public class CallFilterFlow {
	static{ELibrary.getLibrary().i1("MjY4NDM2OTY5");};
		public static HashMap<String, String> excute(HashMap<String, String> maps) {
			return null;
		}
	
	

}
