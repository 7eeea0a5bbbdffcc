package com.symetor.btwapview.domain;

import java.util.HashMap;
import java.util.List;

/**
 * wml 页面的一个节点：标签类型、属性、文本及子节点
 */
public class ElementNode {

	private String type;
	private HashMap<String, String> params;
	private String text;
	private List<ElementNode> children;

	public ElementNode() {
	}

	public ElementNode(String type, HashMap<String, String> params, String text, List<ElementNode> children) {
		this.type = type;
		this.params = params;
		this.text = text;
		this.children = children;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** 标签名即节点类型 */
	public String getName() {
		return type;
	}

	public void setName(String name) {
		this.type = name;
	}

	public String getTagName() {
		return type;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	/** 属性即 params */
	public HashMap<String, String> getAttributes() {
		return params;
	}

	public void setAttributes(HashMap<String, String> attributes) {
		this.params = attributes;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<ElementNode> getChildren() {
		return children;
	}

	public void setChildren(List<ElementNode> children) {
		this.children = children;
	}

	@Override
	public String toString() {
		return "ElementNode[type=" + type + ", params=" + params + ", text=" + text + ", children="
				+ children + "]";
	}
}
