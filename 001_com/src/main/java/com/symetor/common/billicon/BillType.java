package com.symetor.common.billicon;

import java.util.Set;

/**
 * 缴费项目类别（缴费项目列表的第一层）。
 */
public class BillType extends BillItem {

	private static final long serialVersionUID = 1L;

	private boolean pinned;

	/**
	 * 类别不排除地区。
	 */
	public Set<String> getExcludeTags() {
		return null;
	}

	public boolean isPinned() {
		return pinned;
	}
}
