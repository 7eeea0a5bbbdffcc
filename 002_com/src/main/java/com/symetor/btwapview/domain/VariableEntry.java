package com.symetor.btwapview.domain;

import java.util.HashMap;

/**
 * 下拉选项(option)的数据：是否选中、显示文字、取值及选中时设置的变量
 */
public class VariableEntry {

	private String name;
	private String text;
	private String value;
	private HashMap<String, String> varMap;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 选中状态即 selected 属性(name) */
	public String getState() {
		return name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** 显示文字(text) */
	public String getLabel() {
		return text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public HashMap<String, String> getVarMap() {
		return varMap;
	}

	public void setVarMap(HashMap<String, String> varMap) {
		this.varMap = varMap;
	}
}
