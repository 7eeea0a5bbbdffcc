/*
 * Holds a serializable news entry with a title, a summary, a link and a read flag.
 */
package com.symetor.mbs.i_share_core.nt.android.newsflash.model;

import java.io.Serializable;

public class NewsInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String title;
	
	private String summary;
	
	private String link;
	
	/**
	 * This field is never assigned in this class, so isRead returns the default false.
	 */
	private boolean read;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isRead() {
		return read;
	}

	
}
