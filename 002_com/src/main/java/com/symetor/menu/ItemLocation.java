/*
 * Names the three places a menu item can be shown, each with a readable label that toString
 * returns.
 */
package com.symetor.menu;

/**
 * 菜单项显示位置，在不同位置的点击事件会有不同行为
 */
public enum ItemLocation {

	/** 我的最爱界面 */
	IN_FAVOR("我的最爱主页面中"),


	/** 抽屉栏 */
	IN_DRAWER("抽屉栏中"),

	/** 二级菜单页面 */
	IN_PAGE("二级菜单页面中");



	private String label;

	private ItemLocation(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

}
