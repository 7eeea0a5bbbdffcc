/*
 * Serializable holder for a titled group of swap items; only the item list has a getter, and
 * SwapAdapter displays the items of the first group.
 */
package com.symetor.account_commodity.swap;

import java.io.Serializable;
import java.util.List;

/**
 * 自动换货pojo
 */
public class SwapGroup implements Serializable {

	private static final long serialVersionUID = -8190193638458181724L;

	private String title;
	private String summary;
	private List<SwapItem> items;

	public SwapGroup() {
		super();
	}

	public SwapGroup(String title, String summary, List<SwapItem> items) {
		super();
		this.title = title;
		this.summary = summary;
		this.items = items;
	}

	public List<SwapItem> getItems() {
		return items;
	}
}
