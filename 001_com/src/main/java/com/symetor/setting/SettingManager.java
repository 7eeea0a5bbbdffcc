/*
 * Keeps the Context passed to its constructor. It declares string-keyed setting reads and a write,
 * plus init, release, refresh and apply for a PageItem. Its static initializer calls i1 first.
 */
package com.symetor.setting;

import android.content.Context;

import com.edog.ELibrary;

public class SettingManager {
	private Context context;

	static {

		ELibrary.getLibrary().i1("MjY4NDM3NDg1");
	}

	public SettingManager(Context context) {

		this.context = context;
	}
	public void init() {
	}

	public void release() {
	}
	


	public String readSetting(String s) {

		return null;
	}

	public void refresh() {

	}

	public void writeSetting(String s) {
		
	}
	public String readSettingValue(String s) {
		return null;
	}
	public void apply(PageItem item) {
	
	}

}
