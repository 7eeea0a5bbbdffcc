package com.symetor.ui;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Callback that puts a loaded bitmap into a given ImageView.
 */
public interface ImageDrawableSetter {
	
	/**
	 * 设置图片
	 */
	void setImageDrawable(ImageView view, BitmapDrawable drawable);
}
