/*
 * Carries one page of news items parsed by NewsFlashApiImpl.fetchNewsPage, keeping the current
 * page and the total page count as the strings the response sent.
 */
package com.symetor.mbs.i_share_core.nt.android.newsflash.model;

import java.io.Serializable;
import java.util.List;

public class NewsPage implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String page;
	
	private String countPage;
	
	private List<NewsItem> items;
	
	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getCountPage() {
		return countPage;
	}

	public void setCountPage(String countPage) {
		this.countPage = countPage;
	}

	public List<NewsItem> getItems() {
		return items;
	}

	public void setItems(List<NewsItem> items) {
		this.items = items;
	}

	/**
	 * One txList entry. sequence and opDate can only be set and have no getters, so outside code
	 * reads just itemId and content.
	 */
	public static class NewsItem{
		private String itemId;
		private String content;
		private String sequence;
		private String opDate;
		
		public String getItemId() {
			return itemId;
		}
		public void setItemId(String itemId) {
			this.itemId = itemId;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setSequence(String sequence) {
			this.sequence = sequence;
		}
		public void setOpDate(String opDate) {
			this.opDate = opDate;
		}
	}
}
