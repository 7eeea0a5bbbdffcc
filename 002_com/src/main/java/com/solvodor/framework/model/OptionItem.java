package com.solvodor.framework.model;

/**
 * 选项：字典项（代码、名称）或选项窗口中的一项（名称、所代表的对象、是否选中）。
 */
public class OptionItem extends NamedValue {

	/** 代码。 */
	private String code;
	/** 显示名称。 */
	private String name;

	public OptionItem() {
	}

	public OptionItem(String name, Object value, boolean selected) {
		super(name, value, selected);
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 字典项的键即代码。
	 */
	public void setKey(String key) {
		setCode(key);
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 字典项的值即显示名称。
	 */
	public void setValue(String value) {
		setName(value);
	}

	public String getText() {
		return name;
	}

}
