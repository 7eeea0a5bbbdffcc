package com.symetor.comm.ui.grid;

import com.symetor.menu.MenuItem;

/**
 * 九宫格中的一个菜单（我的最爱），即 GridMenuItem。
 */
public class MenuGridItem extends GridMenuItem {

	public MenuGridItem(MenuItem menu, boolean deletable) {
		super(menu, deletable);
	}
}
