/*
 * Keeps shared, ready-made ViewGroup.LayoutParams objects for the four combinations of
 * MATCH_PARENT and WRAP_CONTENT. Many fields are extra names for the same object, so a change made
 * through any one name shows through all of them. The one method builds a fresh object with full
 * width and a caller-given height.
 */
package com.symetor.comm.ui;

import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.symetor.utils.DeviceInfo;

public class ViewLayoutParams {
	public static final LayoutParams wrapWrap = new LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	public static final LayoutParams wrapMatch = new LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	public static final LayoutParams matchWrap = new LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	public static final LayoutParams matchMatch = new LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * ROW_PARAMS and every row alias below hold the same reference as matchWrap, not copies, so
	 * they are equal under ==.
	 */
	public static final LayoutParams ROW_PARAMS = matchWrap;

	/** 列表行、分隔线等：宽度填满、高度自适应 */
	public static final LayoutParams rowParams = ROW_PARAMS;
	public static final LayoutParams ITEM_PARAMS = ROW_PARAMS;
	public static final LayoutParams ITEM_LAYOUT_PARAMS = ROW_PARAMS;
	public static final LayoutParams itemParams = ROW_PARAMS;
	public static final LayoutParams defaultParams = ROW_PARAMS;
	public static final LayoutParams layoutParams = ROW_PARAMS;
	public static final LayoutParams defaultLayout = ROW_PARAMS;
	public static final LayoutParams LIST_ITEM = ROW_PARAMS;
	public static final LayoutParams FF = ROW_PARAMS;
	public static final LayoutParams DIVIDER_PARAMS = ROW_PARAMS;
	public static final LayoutParams dividerParams = ROW_PARAMS;
	public static final LayoutParams containerParams = ROW_PARAMS;
	public static final LayoutParams panelParams = ROW_PARAMS;
	public static final LayoutParams DEFAULT = ROW_PARAMS;
	/** 网格、转盘中的子控件：宽高自适应 */
	public static final LayoutParams params = wrapWrap;
	public static final LayoutParams childParams = wrapWrap;

	/**
	 * Unlike the static fields, this returns a new object on each call, so changing it affects no
	 * other caller. The height is either a pixel count or one of the MATCH_PARENT or WRAP_CONTENT
	 * constants.
	 */
	public static final LayoutParams matchWidthWithHeight(int height) {
		DeviceInfo.init();
		return new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
	}

}
