/*
 * Holds one shake menu entry: the row's label and the drawable resource id of its normal icon.
 */
package com.symetor.mobile.shake;

public class ShakeMenuItem {
	private String name;
	private int iconResId;
	
	public ShakeMenuItem(String name,int id){
		this.name = name;
		this.iconResId = id;
	}

	/**
	 * @return the iconResId
	 */
	public int getIconResId() {
		return iconResId;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
}
