package com.symetor.suying.model;

import java.io.Serializable;
import java.util.List;

public class FundStore implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A getter named getHasMore rather than isHasMore, so bean-style tools see the property as
	 * "hasMore".
	 */
	private boolean hasMore;
	private String message;
	private String returnCode;

	public boolean getHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	/**
	 * Null until setItems is called. The list is stored as given, so changes the caller makes
	 * later show through.
	 */
	private List<ItemInfo> items;

	public List<ItemInfo> getItems() {
		return items;
	}

	public void setItems(List<ItemInfo> items) {
		this.items = items;
	}
}
