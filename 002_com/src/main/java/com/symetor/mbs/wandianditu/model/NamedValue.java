/*
 * Name and value pair whose name and value are fixed at construction, plus a mutable flag. The
 * two-argument constructor starts the flag false, and the three-argument one takes it from
 * isSelected.
 */
package com.symetor.mbs.wandianditu.model;

public class NamedValue {
	private String name;
	private Object value;
	private boolean flag;

	public NamedValue(String name, Object value) {
		this(name, value, false);
	}

	public NamedValue(String name, Object value, boolean isSelected) {
		this.name = name;
		this.value = value;
		flag = isSelected;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
