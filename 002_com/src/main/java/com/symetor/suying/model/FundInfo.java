package com.symetor.suying.model;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps one ItemInfo plus display strings and a list of ProfitPoint entries. Every field stays
 * null or false until it is set.
 */
public class FundInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean enabled;

	private ItemInfo item;
	private String title;
	private String subtitle;
	private String content;
	private String note;
	private String extra; 
	private String footer;
	private boolean checked;
	private String link;

	/**
	 * Kept by reference as passed to setEntries, and null until set.
	 */
	private List<ProfitPoint> entries;

	/**
	 * Booleans use get-prefixed getters like the other models, so frameworks look for "enabled"
	 * and "checked" properties.
	 */
	public boolean getEnabled() {
		return enabled;
	}

	public ItemInfo getItem() {
		return item;
	}

	public void setItem(ItemInfo item) {
		this.item = item;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public List<ProfitPoint> getEntries() {
		return entries;
	}

	public void setEntries(List<ProfitPoint> entries) {
		this.entries = entries;
	}
}
