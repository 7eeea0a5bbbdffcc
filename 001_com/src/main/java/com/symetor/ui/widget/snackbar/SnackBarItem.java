package com.symetor.ui.widget.snackbar;

import java.io.Serializable;

/**
 * 滚动提示条的一条内容（本地提示或千人千面消息），随 Intent 传给详情页。
 * 消息的 picurl/subtype 即详情页打开的地址与按钮类型。
 */
public class SnackBarItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private int type;
	private String url;
	private int actionType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setPicUrl(String url) {
		this.url = url;
	}

	public int getActionType() {
		return actionType;
	}

	public void setSubType(int actionType) {
		this.actionType = actionType;
	}
}
