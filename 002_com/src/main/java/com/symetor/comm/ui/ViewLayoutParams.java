package com.symetor.comm.ui;

import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.symetor.utils.DeviceInfo;

public class ViewLayoutParams {
	/**
	 * Shared static instances: a view that changes fields on one of these changes it for every
	 * other view using it.
	 */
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
	public static final LayoutParams ROW_PARAMS = matchWrap;

	/**
	 * DeviceInfo is made ready first, so the caller may compute height from it; width always fills
	 * the parent.
	 */
	public static final LayoutParams matchWidthWithHeight(int height) {
		DeviceInfo.ensureInitialized();
		return new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
	}

}
