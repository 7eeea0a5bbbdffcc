/*
 * Holds a menu entry's code and name; getTitle returns the name, and the no-argument constructor
 * leaves both null.
 */
package com.symetor.model2;

public class AccountMenuItem {
	
	private String code;
	private String name;

	public AccountMenuItem() {
		super();
	}

	public AccountMenuItem(String code, String name) {
		super();
		this.code = code;
		this.name = name;
	}

	public String getCode() {
	    return code;
    }


	public String getTitle() {
		return name;
	}

}
