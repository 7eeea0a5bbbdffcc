/*
 * Carries one page of product news parsed by NewsFlashApiImpl.fetchProductPage, with the same
 * shape as NewsPage but its own item type.
 */
package com.symetor.mbs.i_share_core.nt.android.newsflash.model;

import java.io.Serializable;
import java.util.List;

public class NewsProductPage implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String page;
	
	private String countPage;
	
	/**
	 * Set to an empty list, not null, when the response has no txList.
	 */
	private List<ProductNews> items;
	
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

	public List<ProductNews> getItems() {
		return items;
	}

	public void setItems(List<ProductNews> items) {
		this.items = items;
	}

	/**
	 * One txList entry. opdate has no getter, so outside code reads only productId and content.
	 */
	public static class ProductNews{
		private String productId;
		private String content;
		private String opdate;
		
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		
		public String getProductId() {
			return productId;
		}
		public void setProductId(String productId) {
			this.productId = productId;
		}
		public void setOpdate(String opdate) {
			this.opdate = opdate;
		}
	}
}
