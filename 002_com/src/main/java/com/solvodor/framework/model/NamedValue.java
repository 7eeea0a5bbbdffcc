/*
 * A name/value pair with read-only and enabled flags. The public constructors chain to the private
 * one, so new NamedValue(n, v) gives readOnly false and enabled true. The no-arg constructor
 * leaves enabled false.
 */
package com.solvodor.framework.model;

public class NamedValue {
	/** 名称。 */
	private String name;
	
	/** 值。 */
	private Object value;
	
	/** 不可修改标识。 */
	private boolean readOnly;
	
	/** 可选择状态。 */
	private boolean enabled;
	
	public NamedValue() { }
	
	public NamedValue(String name, Object value) {
		this(name, value, false);
	}
	
	public NamedValue(String name, Object value, boolean readOnly) {
		this(name, value, readOnly, true);
	}
	
	private NamedValue(String name, Object value, boolean readOnly, boolean enabled) {
		this.name = name;
		this.value = value;
		this.readOnly = readOnly;
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * getLabel and getText both go through getName, so a subclass that overrides getName changes
	 * them too.
	 */
	public String getLabel() {
		return getName();
	}

	public String getText() {
		return getName();
	}

	/**
	 * 编号：值为字符串或数字时的文字，否则为空串。
	 */
	public String getNo() {
		// A null value fails both instanceof tests and gives ""; 42 gives "42".
		return (value instanceof String || value instanceof Number) ? String.valueOf(value) : "";
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
