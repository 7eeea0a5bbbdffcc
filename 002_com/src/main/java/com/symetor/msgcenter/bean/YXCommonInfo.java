package com.symetor.msgcenter.bean;

import java.io.Serializable;

/**
 * 消息详情中的一行：名称、内容及内容颜色
 */
public class YXCommonInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;// 名称
	private String content;// 内容
	private String color;// 内容颜色，为空时用默认颜色

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
