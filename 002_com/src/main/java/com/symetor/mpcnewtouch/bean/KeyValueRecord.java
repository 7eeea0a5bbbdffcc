/*
 * Serializable record of three strings (id, title and value), each stored exactly as passed to its
 * setter.
 */
package com.symetor.mpcnewtouch.bean;

import java.io.Serializable;

public class KeyValueRecord implements Serializable{

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String value;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
