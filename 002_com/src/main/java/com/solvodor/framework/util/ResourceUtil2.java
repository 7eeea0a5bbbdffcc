package com.solvodor.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * 按名称查找应用资源（Resources.getIdentifier），找不到时返回 0。
 */
public class ResourceUtil2 {

	/** 资源所在的应用包名。 */
	public static final String PACKAGE_NAME = "com.brinolin.main";

	/** 未指明类型时依次查找的资源类型。 */
	private static final String[] ANY_TYPES = { "id", "drawable", "layout", "string", "style", "dimen", "color", "anim",
			"array", "raw", "xml" };

	private static Resources resources() {
		Context context = AppContext.getContext();
		return context.getResources();
	}

	/**
	 * 取指定类型、名称的资源编号。
	 */
	public static int getIdentifier(String name, String type) {
		return resources().getIdentifier(name, type, PACKAGE_NAME);
	}

	/**
	 * 不限类型按名称查找资源编号。
	 */
	public static int getResId(String name) {
		Resources res = resources();
		for (String type : ANY_TYPES) {
			int id = res.getIdentifier(name, type, PACKAGE_NAME);
			if (id != 0) {
				return id;
			}
		}
		return 0;
	}

	public static int getId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getViewId(String name) {
		return getId(name);
	}

	public static int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getLayout(String name) {
		return getLayoutId(name);
	}

	public static int getDrawableId(String name) {
		return getIdentifier(name, "drawable");
	}

	public static int getStringId(String name) {
		return getIdentifier(name, "string");
	}

	public static int getStyleId(String name) {
		return getIdentifier(name, "style");
	}

	public static int getDimenId(String name) {
		return getIdentifier(name, "dimen");
	}

	public static int getDimensionId(String name) {
		return getDimenId(name);
	}

	public static int getDimen(String name) {
		return getDimenId(name);
	}

	/**
	 * 页面切换动画。
	 */
	public static int getAnim(String name) {
		return getIdentifier(name, "anim");
	}

	/**
	 * 弹出窗口的动画样式（style 资源）。
	 */
	public static int getAnimId(String name) {
		return getStyleId(name);
	}

	/**
	 * 字符串资源的文字。
	 */
	public static String getString(String name) {
		return resources().getString(getStringId(name));
	}

	/**
	 * 尺寸资源换算成的像素值。
	 */
	public static float getDimension(String name) {
		return resources().getDimension(getDimenId(name));
	}

	public static Drawable getDrawable(String name) {
		return resources().getDrawable(getDrawableId(name));
	}

}
