/*
 * A name and integer value pair, set only through the two-argument constructor.
 */
package com.symetor.setting;

import com.edog.ELibrary;

public class SettingOption {

	static {

		ELibrary.getLibrary().i1("MjY4NDM3NTA2");
	}

	/**
	 * Leaves name null and value 0.
	 */
	public SettingOption() {

	}

	public SettingOption(String s, int i) {

		name = s;
		value = i;
	}
	public int getValue() {
		return 0;
	}

	public String getName() {
		return null;
	}


	private int value;
	private String name;
}
