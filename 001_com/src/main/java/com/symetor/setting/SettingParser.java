/*
 * Declares parsing of a string into a list of PageItem objects. A private helper reads one named
 * field from a JSONObject.
 */
package com.symetor.setting;

import com.edog.ELibrary;

import java.util.ArrayList;

import org.json.JSONObject;

public class SettingParser {
	static {

		ELibrary.getLibrary().i1("MjY4NDM3NTA3");
	}

	public SettingParser() {
	}

	public ArrayList<PageItem> parseItems(String s) {
		return null;
	}
	
	private String parseField(JSONObject jsonobject, String s) {
		return null;
	}

}
