/*
 * Serializable name/value pair of two strings, with a no-argument constructor and plain getters
 * and setters.
 */
package com.symetor.openservice;

import java.io.Serializable;

public class KeyValueParcel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public KeyValueParcel() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
