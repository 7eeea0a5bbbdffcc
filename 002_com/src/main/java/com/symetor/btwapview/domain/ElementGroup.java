package com.symetor.btwapview.domain;

import java.util.List;

/**
 * 搜索列表中的一个分组：分组名及其条目
 */
public class ElementGroup {

	private String name;
	private List<PageElement> elements;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PageElement> getElements() {
		return elements;
	}

	public void setElements(List<PageElement> elements) {
		this.elements = elements;
	}
}
