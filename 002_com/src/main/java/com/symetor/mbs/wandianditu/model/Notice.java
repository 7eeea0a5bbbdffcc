/*
 * Entity carrying a title, content text and link string on top of the id, label and location from
 * BaseEntity2. It is a plain holder with no checks.
 */
package com.symetor.mbs.wandianditu.model;

public class Notice extends BaseEntity2 {
	private static final long serialVersionUID = 7871976649691392399L;
	private String title;
	private String content;
	private String link;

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

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
