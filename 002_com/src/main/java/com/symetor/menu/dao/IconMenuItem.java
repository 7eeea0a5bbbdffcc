package com.symetor.menu.dao;

import android.graphics.drawable.Drawable;

/**
 * 自带图标的菜单项（悦生活菜单）：图标为服务器下发的图片数据，没有数据时为 getIcon()。
 */
public interface IconMenuItem {

	byte[] getImageBytes();

	Drawable getIcon();
}
