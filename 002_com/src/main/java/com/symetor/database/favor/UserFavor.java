/*
 * Holds one favorited menu entry: its menu source, menu id and a database row id. A source given
 * as an integer is converted with MenuSource.fromCode, and getSourceCode turns it back into a
 * code, giving -1 when the source is null.
 */
package com.symetor.database.favor;

import com.symetor.menu.MenuItem;
import com.symetor.menu.MenuSource;

public class UserFavor {
	private MenuSource source;
	private String menuId;
	private int id;

	public UserFavor() {
	}

	/**
	 * Takes source and id from the menu item; the row id stays 0.
	 */
	public UserFavor(MenuItem item) {
		this.source = item.getSource();
		this.menuId = item.getId();
	}

	public UserFavor(MenuSource source, String menuId, int id) {
		this.source = source;
		this.menuId = menuId;
		this.id = id;
	}

	public UserFavor(int source, String menuId, int id) {
		this.source = MenuSource.fromCode(source);
		this.menuId = menuId;
		this.id = id;
	}

	public UserFavor(int source, String menuId) {
		this.source = MenuSource.fromCode(source);
		this.menuId = menuId;
	}

	public MenuSource getSource() {
		return source;
	}

	/** Code of the source, or -1 when the source is unknown. */
	public int getSourceCode() {
		return source != null ? source.getCode() : -1;
	}

	public String getMenuId() {
		return menuId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The "id" label shows menuId, not the row id.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UserFavor [");
		builder.append("src=").append(source).append(", ");
		builder.append("id=").append(menuId);
		builder.append("]");
		return builder.toString();
	}
}
