package com.symetor.scan;

import android.graphics.drawable.Drawable;

/**
 * 应用数据实体类
 * 
 */
class AppItem implements Comparable{
	// 应用程序名
	private String name;
	// 应用图标
	private Drawable icon;
	
	private String label;
	
	@Override
	public int compareTo(Object o) {
		AppItem appItem = (AppItem)o;
		return this.compareByName(appItem);
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the icon
	 */
	public Drawable getIcon() {
		return icon;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}


	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}


	/**
	 * 按名称比较
	 * @param appItem
	 * @return
	 */
    public int compareByName(AppItem appItem) {
        return name.compareTo(appItem.getName());
    }
	
	
}
