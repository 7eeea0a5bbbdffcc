/*
 * Holds one process-wide MapSession that the map screens share through getInstance.
 */
package com.symetor.mbs.wandianditu.app;

import com.symetor.mbs.wandianditu.MapSession;

public class MapStateHolder {
	private final static MapSession instance = new MapSession();
	
	public static MapSession getInstance() {
		return instance;
	}
}
