/*
 * Holds one page of fund-list results: its items, whether a further page exists, a message, a
 * return code and the key for fetching the next page.
 */
package com.symetor.suying.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the fund list.
 */
public class FundStore implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean hasMore;
	private String message;
	private String returnCode;
	/** 分页关键字，查询下一页时带回 */
	private String queryKey;

	public boolean hasMore() {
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

	public String getQueryKey() {
		return queryKey;
	}

	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}

	/**
	 * Null until setItems is called; the list is stored by reference as passed, so later changes
	 * by the caller show through getItems.
	 */
	private List<FundItem> items;

	public List<FundItem> getItems() {
		return items;
	}

	public void setItems(List<FundItem> items) {
		this.items = items;
	}
}
